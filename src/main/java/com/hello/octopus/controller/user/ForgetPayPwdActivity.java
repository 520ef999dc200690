/*
 * Resets the payment password after an SMS check. The user's stored mobile number is shown masked,
 * a captcha request starts a countdown on the get-code button, and a confirm tap with a
 * four-character code posts it to the server. On success the screen opens ConfirmPwdActivity for a
 * result, and it closes itself when that screen returns RESULT_OK.
 */
package com.hello.octopus.controller.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.octopus.Constant.Constant;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.CaptchaTimeCount;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 *
 * @ClassName: ForgetPayPwdActivity
 * @Description:忘记支付密码界面
 */
public class ForgetPayPwdActivity extends BaseActivity {

    private static final String TAG = "ForgetPayPwdActivity";
    TextView tv_confirm;//确认
    TextView tv_get_code;//获取验证码
    TextView tv_phone;//手机号
    EditText et_ver;    //手机验证码
    EditText card_number;
    private CaptchaTimeCount mTimeCount;
    User user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_paypwd);
        showNav(true, "忘记支付密码");
        tv_confirm = (TextView) findAtyViewById(R.id.tv_confirm);

        tv_get_code = (TextView) findAtyViewById(R.id.tv_get_code);

        tv_phone = (TextView) findAtyViewById(R.id.tv_phone);

        et_ver = (EditText) findAtyViewById(R.id.et_ver);

        card_number = (EditText) findAtyViewById(R.id.card_number);

        // The countdown is attached to tv_get_code; getCaptchaRequest starts it and cancels and
        // resets it when the request fails.
        mTimeCount = new CaptchaTimeCount(Constant.Times.MILLIS_IN_TOTAL, Constant.Times.COUNT_DOWN_INTERVAL, tv_get_code, activity);
        user = NetBarConfig.getUser();
        // Masks the middle of the number by keeping the first three characters and everything from
        // index 7 on; for example, "12345678901" becomes "123****8901". The number must be at
        // least 7 characters long, or substring throws.
        tv_phone.setText("用手机号" + user.mobile.substring(0, 3) + "****" + user.mobile.substring(7) + "验证");
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCaptchaRequest();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(et_ver.getText().toString().trim())) {
                    showMsg("验证码不能为空");
                } else if (et_ver.getText().toString().trim().length() < 4 || et_ver.getText().toString().trim().length() > 4) {
                    showMsg("验证码格式有误");
                } else {
                    doAction();
                }

            }
        });

    }


    /**
     * Reads the user again from NetBarConfig and posts the user id, the mobile number and the
     * trimmed captcha to the forgot-payment-password endpoint.
     */
    private void doAction() {// post() 获取实例
        User user = NetBarConfig.getUser();
        OkHttpUtils.post()
                // 请求url
                .url(URL.User.forgetPayPassword)
                .addParams("userId", user.userId)
                .addParams("mobile", user.mobile)
                .addParams("captcha", et_ver.getText().toString().trim())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // Request code 1789 pairs with the check in onActivityResult, which closes
                        // this screen once the next step succeeds.
                        ActivityUtils.switchToForResult(activity, ConfirmPwdActivity.class, 1789);
                    }
                });
    }

    public void getCaptchaRequest() {

        Log.e(TAG, "getCaptchaRequest");
        // The countdown starts as soon as the button is tapped, before the server has answered.
        mTimeCount.start();

        OkHttpUtils.post().url(URL.User.getCode)
                .addParams("mobile", user.mobile)
                .build()
                .execute(new ResultCallBack(activity) {


                    @Override
                    public void handleMessage(ResponseResult response) {
                        ToastHelper.shortShow(activity, getString(R.string.has_send));
                    }

                    @Override
                    public void onResponse(ResponseResult response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                handleMessage(response);
                            } else {
                                ToastHelper.shortShow(activity, response.getMsg());
                                mTimeCount.cancel();
                                mTimeCount.reset();
                            }
                        } else {
                            mTimeCount.cancel();
                            mTimeCount.reset();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1789 closes the screen; a cancelled password screen leaves
        // the user here to try again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1789) {
                finish();
            }
        }
    }
}
