/*
 * Collects a feedback message and a contact phone number and posts them to the feedback endpoint,
 * together with the user id when someone is logged in. The button handler checks that both fields
 * are filled before it calls commite. The success handler shows a thank-you dialog, and confirming
 * that dialog closes the screen.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 *
 * @ClassName: FanKuiActivity
 * @Description:意见反馈界面
 */
public class FanKuiActivity extends BaseActivity {


    private EditText et_content;
    private EditText et_phone;
    private TextView tv_fankui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fankui);
        showNav(true, "意见反馈");

        et_content = (EditText) findViewById(R.id.et_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_fankui = (TextView) findViewById(R.id.tv_fankui);
        tv_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is checked before the phone number, so when both fields are empty only
                // the content message is shown.
                if (StringUtils.isEmpty(et_content.getText().toString())) {
                    showMsg("意见不能为空");
                } else if (StringUtils.isEmpty(et_phone.getText().toString())) {
                    showMsg("电话号码不能为空");
                } else {
                    commite();
                }
            }
        });
    }

    /**
     * Sends the raw field text; userId stays an empty string when nobody is logged in, and it is
     * sent anyway.
     */
    public void commite() {
        String userId = "";
        if (NotifyCenter.isLogin) {
            userId = NetBarConfig.getUser().getUserId();
        }
        // post() 获取实例
        OkHttpUtils.post()
                // 请求url
                .url(URL.User.feedback)
                .addParams("userId", userId)
                .addParams("contact", et_phone.getText().toString())
                .addParams("content", et_content.getText().toString())
                // 构建
                .build()
                // 执行异步请求
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // finish runs only from the dialog's confirm listener, so the screen stays
                        // open until the user acknowledges the message.
                        DialogHelper.showRemindDialog(activity, "感谢您的反馈，后期我们将更好的完善", "确定", new DialogListener() {
                            @Override
                            public void handleMessage() {
                                finish();
                            }
                        });
                    }
                });
    }
}
