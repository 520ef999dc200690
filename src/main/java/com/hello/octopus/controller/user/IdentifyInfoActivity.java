/*
 * Binds a real name and ID card number to the current user. bind checks the two fields locally,
 * then posts them with the user id, and onResponse sorts the reply by code. Code "0" stores the
 * returned user, marks the card as bound and moves on to HasIdentifyActivity. Code "2" reveals an
 * error text and a link to UnBindActivity, and any other code shows a toast. The user field is
 * refreshed from NetBarConfig in onResume and supplies the userId for the request.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.ClearEditText;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 未绑定，添加身份信息
 * 判断身份证
 */
public class IdentifyInfoActivity extends BaseActivity {

    TextView tv_bind_card;
    ClearEditText card_name;
    ClearEditText card_number;
    TextView tv_bind_error;
    /**
     * Made visible on a code "2" reply; tapping it leads to UnBindActivity.
     */
    TextView tv_unbind;
    User user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_info);
        showNav(true, "身份认证");
        tv_bind_card = (TextView) findAtyViewById(R.id.tv_bind_card);
        card_name = (ClearEditText) findAtyViewById(R.id.card_name);
        card_number = (ClearEditText) findAtyViewById(R.id.card_number);
        tv_bind_error = (TextView) findAtyViewById(R.id.tv_bind_error);
        tv_unbind = (TextView) findAtyViewById(R.id.tv_unbind);
        tv_bind_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        tv_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.switchTo(activity, UnBindActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, which runs before any click can reach bind, so user.userId is
        // set when the request is built.
        user = NetBarConfig.getUser();

    }

    private void bind() {
        String name = card_name.getText().toString().trim();
        String number = card_number.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty name, then empty number,
        // then the isCardNum format.
        if (StringUtils.isEmpty(name)) {
            showMsg("姓名不能为空");
        } else if (StringUtils.isEmpty(number)) {
            showMsg("身份证号不能为空");
        } else if (!StringUtils.isCardNum(number)) {
            showMsg("身份证号格式有误");
        } else {
            OkHttpUtils
                    .post()
                    .url(URL.User.bindIdCard)
                    .addParams("userId", user.userId)
                    .addParams("realName", name)
                    .addParams("idCardNo", number)
                    .build()
                    .execute(new ResultCallBack(activity) {
                        @Override
                        public void handleMessage(ResponseResult response) {
                            // The reply's "user" object replaces both the local field and the copy
                            // in NetBarConfig, so HasIdentifyActivity reads the new realName and
                            // idCardNo in its onResume.
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult(), "user");
                            NetBarConfig.setUser(user);
                            // Global flag that records the new binding for other screens that read
                            // NotifyCenter.
                            NotifyCenter.isBindCard = true;
                            ToastHelper.shortShow(activity, "身份证绑定成功，可以愉快的选座啦");
                            ActivityUtils.switchTo(IdentifyInfoActivity.this.activity, HasIdentifyActivity.class);
                            // Finishing after the switch removes the form from the back stack, so
                            // pressing back in HasIdentifyActivity skips it.
                            finish();
                        }

                        @Override
                        public void onResponse(ResponseResult response) {
                            if (response != null) {
                                if ("0".equals(response.getCode())) {
                                    handleMessage(response);
                                } else if ("2".equals(response.getCode())) {
                                    tv_bind_error.setVisibility(View.VISIBLE);
                                    tv_unbind.setVisibility(View.VISIBLE);
                                } else {
                                    // The activity null check guards the toast; the null-response
                                    // branch below does the same with a fixed service-error
                                    // message.
                                    if (activity != null)
                                        ToastHelper.shortShow(activity, response.getMsg());
                                }
                            } else {
                                if (activity != null)
                                    ToastHelper.shortShow(activity, "服务异常");
                            }
                        }
                    });
        }
    }
}
