/*
 * Registration screen that collects a phone number, a password and a four-character SMS code,
 * checks them locally, then posts them to the server. The get-code button is enabled only while
 * the phone field passes StringUtils.isPhone. Requesting a code starts a CaptchaTimeCount
 * countdown, which is cancelled and reset if the server rejects the request or the reply is null.
 * A successful registration stores the returned user in NetBarConfig, raises several NotifyCenter
 * flags, connects messaging and closes the host activity. Both requests show and hide the loading
 * view held statically by Login2Activity.
 */
package com.hello.octopus.controller.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.octopus.Constant.Constant;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.UserAgreementActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.CaptchaTimeCount;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.DebugUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import org.json.JSONException;

/**
 * 注册Fragment
 */
public class RegisterFragment extends Fragment implements View.OnClickListener{
    private EditText et_phone_num , et_pwd , et_ver;//手机号输入框 密码输入框 验证码输入框
    private TextView tv_get_code;//获取验证码
    private TextView tv_register;//注册
    private TextView tv_agreement;//用户协议
    private CaptchaTimeCount mTimeCount;//验证码倒计时

    /**
     * Host activity captured in onCreateView; used for toasts, the agreement intent and for
     * finishing after registration.
     */
    Activity activity ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        activity = getActivity();
        initview(view);
        // Built after initview because it is handed tv_get_code, which initview looks up. The
        // total time and tick interval come from Constant.Times.
        mTimeCount   =new CaptchaTimeCount(Constant.Times.MILLIS_IN_TOTAL,Constant.Times.COUNT_DOWN_INTERVAL,tv_get_code,getContext());
        return view;
    }

    public void initview(View view) {
        et_phone_num= (EditText) view.findViewById(R.id.et_phone_num);
        et_phone_num.setInputType(InputType.TYPE_CLASS_PHONE);
        tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        // Stays disabled until the phone watcher sees a valid number.
        tv_get_code.setEnabled(false);
        tv_agreement= (TextView) view.findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_ver= (EditText) view.findViewById(R.id.et_ver);
        tv_register= (TextView) view.findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked after every edit, so deleting one digit from a valid number disables
                // the button again.
                if (StringUtils.isPhone(et_phone_num.getText().toString().trim())){
                    tv_get_code.setEnabled(true);
                }else{
                    tv_get_code.setEnabled(false);
                }
            }
        });

        CheckBox cb_pwd= (CheckBox) view.findViewById(R.id.cb_pwd);
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //默认状态 隐藏密码
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register:
                // The checks run in order and stop at the first failure, so one tap shows at most
                // one toast: phone empty, phone format, password empty, password rule, code empty,
                // code length.
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())){
                    showMsg("手机号码不能为空");
                    return;
                }
                if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())){
                    showMsg("手机号码格式有误");
                    return;
                }
                if (StringUtils.isEmpty(et_pwd.getText().toString().trim())){
                    showMsg("密码不能为空");
                    return;
                }
                if (!StringUtils.isPassword(et_pwd.getText().toString().trim())){
                    showMsg("密码位数有误");
                    return;
                }

                if (StringUtils.isEmpty(et_ver.getText().toString().trim())){
                    showMsg("验证码不能为空");
                    return;
                }
                // Length at least 4 and at most 4 means exactly four characters; "123" and "12345"
                // both fail.
                if((et_ver.getText().toString().trim().length() >= 4 && et_ver.getText().toString().trim().length() <= 4)==false) {
                    showMsg("验证码格式有误");
                    return;
                }

                // Reached only when all six checks pass.
                doRegister();
                break;
            case R.id.tv_get_code:
                // Repeats only the two phone checks; password and code are not needed to request a
                // code.
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())){
                    showMsg("手机号码不能为空");
                    return;
                }
                if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())){
                    showMsg("手机号码格式有误");
                    return;
                }
                getCaptchaRequest();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(activity, UserAgreementActivity.class));
                break;
        }
    }

    /**
     * Short toast shown on the host activity; used for both validation and server messages.
     */
    public void showMsg(String content){
        ToastHelper.shortShow(activity,content);
    }


    /**
     * 获取验证码
     *
     */
    public void getCaptchaRequest() {
        OkHttpUtils.post().url(URL.User.getCode)
                .addParams("mobile",et_phone_num.getText().toString().toString()).build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The countdown starts when the request goes out, not when the server
                        // confirms. onResponse undoes it on a rejection or a null result.
                        Login2Activity.viewloader_load.setVisibility(View.VISIBLE);

                        //开始计时
                        mTimeCount.start();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // onAfter hides the shared loader whether the call succeeded or failed.
                        Login2Activity.viewloader_load.setVisibility(View.GONE);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        // Reads the body once as a string, logs it, and maps it to a
                        // ResponseResult for onResponse.
                        String json = response.body().string();
                        Log.d("AAAA",json);
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, json);
                        return responseResult;
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure only shows a toast.
                        showMsg("网络不给力");
                    }
                    @Override
                    public void onResponse(Object response) {
                        ResponseResult resultResponse = (ResponseResult)response;
                        if (resultResponse != null) {
                            // Code "0" means the code was sent. Any other code shows the server
                            // message, then cancel() and reset() stop the countdown and put it
                            // back to its start.
                            if ("0".equals(resultResponse.getCode())) {
                                ToastHelper.shortShow(activity, activity.getString(R.string.has_send) );
                            } else {
                                ToastHelper.shortShow(activity, resultResponse.getMsg());
                                mTimeCount.cancel();
                                mTimeCount.reset();
                            }
                        } else {
                            // A null parse result gets the same countdown rollback but shows no
                            // message.
                            mTimeCount.cancel();
                            mTimeCount.reset();
                        }
                    }
                });

    }

    /**
     * 注册
     *
     */
    public void doRegister() {
        // The password goes out as the hex MD5 of the untrimmed text, while the captcha is
        // trimmed; deviceType is always "1".
        OkHttpUtils.post().url(URL.User.register)
                .addParams("mobile",et_phone_num.getText().toString().toString())
                .addParams("password", Codec.hexMD5(et_pwd.getText().toString()))
                .addParams("deviceType", "1")
                .addParams("captcha", et_ver.getText().toString().trim()).build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        Login2Activity.viewloader_load.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        Login2Activity.viewloader_load.setVisibility(View.GONE);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        String json = response.body().string();
                        ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, json);
                        return responseResult;
                    }
                    @Override
                    public void onError(Request request, Exception e) {
                        showMsg("网络不给力");
                    }
                    @Override
                    public void onResponse(Object response) {
                        ResponseResult resultResponse = (ResponseResult)response;
                        if (resultResponse != null) {
                            // Only code "0" counts as success; the new user is read from the
                            // "user" object inside result.
                            if ("0".equals(resultResponse.getCode())) {
                                try {
                                    User user = JSONUtils.jsonObjectToBean(User.class, resultResponse.getResult().getJSONObject("user"));
                                    // The user is stored before the flags are raised, and before
                                    // the alias and messaging calls, which both take this same
                                    // user.
                                    NetBarConfig.setUser(user);
                                    NotifyCenter.isChangeInfo = true;
                                    NotifyCenter.isLogin = true;
                                    NotifyCenter.isAdd = true;
                                    NotifyCenter.isHasNew = true;
                                    DebugUtils.setMsgSetAlias(user);
                                    // Connects messaging with the token returned for the newly
                                    // registered user.
                                    RongYunConnectUtils.connect(user.getRongyunToken());

                                    // getInvite is called with the new user's id on a freshly
                                    // constructed BaseActivity.
                                    BaseActivity baseActivity = new BaseActivity() ;
                                    baseActivity.getInvite(user.userId);

                                    // Closes the host activity once registration and the follow-up
                                    // calls have run.
                                    activity.finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A rejection shows the server's message; a null result falls
                                // through and shows nothing.
                                showMsg(resultResponse.getMsg());
                            }
                        }
                    }
                });

    }

}
