/*
 * Resets a forgotten password in two server calls: the user first requests an SMS code for a phone
 * number, then submits the phone, a new password and a four-character code. onClick checks the
 * form fields in a fixed order and shows the first failing message, so only input that passes
 * every check reaches getCaptchaRequest or doRegister. A shared CaptchaTimeCount drives the
 * countdown on the get-code button. It is started before the code request and is cancelled and
 * reset only when that request yields no response. A successful reset closes the screen.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.octopus.Constant.Constant;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.utils.CaptchaTimeCount;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone, new password and verification code fields, read fresh from the widgets on every click
     * rather than cached.
     */
    private EditText et_phone_num, et_pwd, et_ver;
    private TextView tv_get_code;
    private TextView tv_register;
    /**
     * Countdown bound to tv_get_code, shared between the request start and its rollback on a null
     * response.
     */
    private CaptchaTimeCount mTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        showNav(true, "重置密码");
        initview();
        initDate();
        // Built after initview because it takes tv_get_code, which is only assigned there;
        // creating it earlier would hand it a null view.
        mTimeCount = new CaptchaTimeCount(Constant.Times.MILLIS_IN_TOTAL, Constant.Times.COUNT_DOWN_INTERVAL, tv_get_code, ForgetPwdActivity.this);
    }

    public void initview() {
        view_line.setVisibility(View.GONE);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        // The phone input type brings up a numeric keyboard, but the format is still checked by
        // StringUtils.isPhone on click.
        et_phone_num.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_ver = (EditText) findViewById(R.id.et_ver);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        final CheckBox cb_pwd = (CheckBox) findViewById(R.id.cb_pwd);
        // Swaps the transformation on the password field: HideReturnsTransformationMethod shows
        // plain text and PasswordTransformationMethod masks it.
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {    //如果选中，显示密码
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {    //否则隐藏密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    public void initDate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Only a non-empty phone that passes isPhone triggers the code request, so the
                // countdown never starts for bad input.
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim()))
                    showMsg("手机号码不能为空");
                else if (!StringUtils.isPhone(et_phone_num.getText().toString().trim()))
                    showMsg("手机号码格式有误");
                else
                    getCaptchaRequest();

                break;
            case R.id.tv_register:  //点击注册按钮
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim()))
                    showMsg("手机号码不能为空");
                else if (!StringUtils.isPhone(et_phone_num.getText().toString().trim()))
                    showMsg("手机号码格式有误");
                else if (StringUtils.isEmpty(et_pwd.getText().toString().trim()))
                    showMsg("密码不能为空");
                else if (!StringUtils.isPassword(et_pwd.getText().toString().trim()))
                    showMsg("密码位数有误");
                else if (StringUtils.isEmpty(et_ver.getText().toString().trim()))
                    showMsg("验证码不能为空");
                else if (et_ver.getText().toString().trim().length() < 4 || et_ver.getText().toString().trim().length() > 4)
                    showMsg("验证码格式有误");
                else
                    doRegister();
                break;
        }
    }

    /**
     * 申请验证码请求
     */
    public void getCaptchaRequest() {
        //开始获取验证码并启动计时线程
        mTimeCount.start();
        // The countdown starts before the request is sent, so the button is locked at once; a
        // non-"0" code only shows the server message and leaves the countdown running.
        OkHttpUtils
                .post()
                .url(URL.User.getCode)
                .addParams("mobile", et_phone_num.getText().toString().toString())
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
                            }
                        } else {
                            // A null response rolls the countdown back so the user can ask for a
                            // code again right away.
                            mTimeCount.cancel();
                            mTimeCount.reset();
                        }
                    }
                });
    }

    /**
     * 点击注册按钮后对应的响应
     */
    public void doRegister() {
        // The password is sent as a hex MD5 digest of the field text as typed, not the trimmed
        // text checked in onClick, so surrounding spaces change the digest; the phone and code are
        // sent as plain text.
        OkHttpUtils
                .post()
                .url(URL.User.resetPassword)
                .addParams("mobile", et_phone_num.getText().toString())
                .addParams("password", Codec.hexMD5(et_pwd.getText().toString()))
                .addParams("captcha", et_ver.getText().toString())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // The screen closes only on code "0"; any other code keeps the form filled
                        // so the user can correct it and retry.
                        if ("0".equals(response.getCode())) {
                            finish();
                        } else {
                            showMsg("重置密码失败");
                        }
                    }
                });


    }


}
