/*
 * Shows the bound real name and ID number of the current user and, when the server allows it, a
 * link to IdentifyInfoActivity for changing them. The permission is requested once in onCreate,
 * while the displayed fields are reloaded from NetBarConfig on every onResume.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 已绑定卡
 */
public class HasIdentifyActivity extends BaseActivity {
    private TextView tv_change_info;
    private TextView tv_name, tv_card_num;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_has_identify);
        showNav(true, "身份已认证");
        tv_change_info = (TextView) findAtyViewById(R.id.tv_change_info);
        tv_name = (TextView) findAtyViewById(R.id.tv_name);
        tv_card_num = (TextView) findAtyViewById(R.id.tv_card_num);
        initBtn();
        tv_change_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.switchTo(activity, IdentifyInfoActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so coming back from IdentifyInfoActivity after a new binding
        // shows the updated name and number.
        user = NetBarConfig.getUser();
        tv_name.setText(user.realName);
        tv_card_num.setText(user.idCardNo);
    }

    /**
     * Asks the server whether the ID number may still be changed; until the reply arrives, the
     * link keeps the visibility set in the layout.
     */
    private void initBtn() {
        OkHttpUtils
                .post()
                .url(URL.User.getIsUpdateIdCardNo)
                .addParams("userId", NetBarConfig.getUser().userId)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        String isCanUpdateIdCardNo = JSONUtils.getJSONString(response.getResult(), "isCanUpdateIdCardNo");
                        // Only the string "1" shows the change link; any other value hides it, and
                        // the null-safe equals call also hides it when no value comes back.
                        if ("1".equals(isCanUpdateIdCardNo)) {
                            tv_change_info.setVisibility(View.VISIBLE);
                        } else {
                            tv_change_info.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
