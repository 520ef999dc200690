/*
 * Lets a user link a phone number to the account whose userId came in the launching Intent, using
 * a verification code sent to that number. A watcher on the phone field enables the get-code
 * button only while StringUtils.isPhone accepts the number, and onClick checks the fields again
 * before getCaptchaRequest or doRegister posts to the server. A successful bind stores the
 * returned User in NetBarConfig, raises several NotifyCenter flags, connects the messaging client
 * and then calls getBalance, which is the step that closes the activity. The caller gets RESULT_OK
 * when the bind succeeds and RESULT_CANCELED from the back button. Both requests show and hide the
 * loading view held in the static field Login2Activity.viewloader_load.
 */
package com.hello.octopus.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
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
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.CaptchaTimeCount;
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

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone_num, et_pwd, et_ver;
    private TextView tv_get_code, tv_register;
    /**
     * Countdown bound to tv_get_code; it is started when a code request begins, and cancelled and
     * reset when the server refuses, so the button can be tapped again.
     */
    private CaptchaTimeCount mTimeCount;

    /**
     * Account id from the launching Intent. It is sent as "userId" in the bind request and passed
     * to getInvite. If the extra is missing, getStringExtra returns null and that null replaces
     * this empty default.
     */
    String userId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        showNav(false, "绑定手机号");

        userId=getIntent().getStringExtra("userId");

        initview();
        // Must run after initview, because the countdown takes tv_get_code and that view is only
        // looked up there.
        mTimeCount = new CaptchaTimeCount(Constant.Times.MILLIS_IN_TOTAL, Constant.Times.COUNT_DOWN_INTERVAL, tv_get_code, this);
    }


    public void initview() {

        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        // Shows the phone keypad. The number's format is still checked by StringUtils.isPhone, not
        // by the keyboard.
        et_phone_num.setInputType(InputType.TYPE_CLASS_PHONE);

        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(this);
        // Starts disabled. Only the watcher below turns it on, once the typed number passes
        // isPhone.
        tv_get_code.setEnabled(false);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_ver = (EditText) findViewById(R.id.et_ver);
        tv_register = (TextView) findViewById(R.id.tv_bind_phone);
        tv_register.setOnClickListener(this);

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the whole trimmed field after every edit, so the button turns off again
                // as soon as a character is deleted from a valid number.
                if (StringUtils.isPhone(et_phone_num.getText().toString().trim())) {
                    tv_get_code.setEnabled(true);
                } else {
                    tv_get_code.setEnabled(false);
                }
            }
        });


        // Checked shows the password as plain text; unchecked masks it again.
        CheckBox cb_pwd=(CheckBox)findViewById(R.id.cb_pwd);
        cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                // Checks for an empty field before checking the format, so an empty field gets its
                // own message instead of the format error.
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码不能为空");
                } else if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码格式有误");
                } else {
                    getCaptchaRequest();
                }
                break;
            case R.id.tv_bind_phone:
                if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码不能为空");
                } else if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())) {
                    showMsg("手机号码格式有误");
                } else if (StringUtils.isEmpty(et_ver.getText().toString().trim())) {
                    showMsg("验证码不能为空");
                } else if (et_ver.getText().toString().trim().length() < 4 || et_ver.getText().toString().trim().length() > 4) {
                    showMsg("验证码格式有误");
                }  else {
                    doRegister();
                }
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(activity, UserAgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    public void getCaptchaRequest() {

        // Sends the phone field's text as "mobile". The countdown starts in onBefore, so the
        // button is locked before any reply arrives.
        OkHttpUtils.post()
                .url(URL.User.getCode)
                .addParams("mobile", et_phone_num.getText().toString().toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        Login2Activity.viewloader_load.setVisibility(View.VISIBLE);
                        mTimeCount.start();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        Login2Activity.viewloader_load.setVisibility(View.GONE);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        String data = response.body().string();
                        Log.d("AAAA", data);
                        ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, data);
                        return result;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        showMsg("网络不给力");
                        // A network failure also starts the countdown, so the button stays locked
                        // for the full interval before a retry is possible.
                        mTimeCount.start();
                    }

                    @Override
                    public void onResponse(Object response) {
                        ResponseResult result = (ResponseResult) response;
                        if (result != null) {
                            // Code "0" means the code was sent. Any other code shows the server's
                            // message and cancels and resets the countdown so the user can ask
                            // again at once.
                            if ("0".equals(result.getCode())) {
                                ToastHelper.shortShow(activity, getString(R.string.has_send));
                            } else {
                                ToastHelper.shortShow(activity, result.getMsg());
                                mTimeCount.cancel();
                                mTimeCount.reset();
                            }
                        } else {
                            // A null parse result is handled like a refusal: the countdown is
                            // reset without a message.
                            mTimeCount.cancel();
                            mTimeCount.reset();
                        }

                    }
                });
    }


    /**
     * 绑定手机号请求
     */
    public void doRegister() {
        // Shows the loader right away. onBefore shows it again, and onAfter hides it once the
        // request ends.
        Login2Activity.viewloader_load.setVisibility(View.VISIBLE);
        OkHttpUtils.post()
                .url(URL.User.bindMobilenew)
                .addParams("userId", userId)
                .addParams("mobile", et_phone_num.getText().toString().toString())
                .addParams("captcha", et_ver.getText().toString().trim())
                .build()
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
                        String data = response.body().string();
                        ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, data);
                        return result;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        showMsg("网络不给力");

                    }

                    @Override
                    public void onResponse(Object response) {

                        ResponseResult result = (ResponseResult) response;
                        if (result != null) {
                            if ("0".equals(result.getCode())) {
                                try {
                                    // Takes the "user" object from the result. A JSONException
                                    // here skips every later step in this block, so no RESULT_OK
                                    // is set, getBalance is not called and the activity stays
                                    // open.
                                    User  user = JSONUtils.jsonObjectToBean(User.class, result.getResult().getJSONObject("user"));
                                    NetBarConfig.setUser(user);
                                    // These flags are left set for other screens to read. This
                                    // class only sets them and never clears them.
                                    NotifyCenter.isChangeInfo=true;
                                    NotifyCenter.isLogin=true;
                                    NotifyCenter.isAdd=true;
                                    NotifyCenter.isHasNew=true;
                                    DebugUtils.setMsgSetAlias(user);
                                    // Connects the messaging client with the token taken from the
                                    // freshly parsed user.
                                    RongYunConnectUtils.connect(user.getRongyunToken());
                                    // Sets the result now, but the activity only finishes later,
                                    // when getBalance completes.
                                    setResult(RESULT_OK);

                                    //被邀请的UserId
                                    String isregister=JSONUtils.getJSONString(result.getResult(),"isRegister");
                                    // Only the exact string "1" counts. The id passed to getInvite
                                    // is the one from the Intent, not the id of the returned user.
                                    if(!StringUtils.isEmpty(isregister)&&isregister.equals("1")){
                                        getInvite(userId);
                                    }
                                    // Runs after every successful bind that parsed cleanly,
                                    // whether or not getInvite was called.
                                    getBalance();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A refusal leaves the activity open with the fields filled in, so
                                // the user can correct them and try again.
                                showMsg(result.getMsg());
                            }
                        } else {
                            showMsg("服务异常");
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Going back reports a cancelled bind to the caller instead of finishing with no result.
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Reads the user that doRegister just stored, fetches its balance and saves it back to
     * NetBarConfig. Every branch finishes the activity, either directly or through the red-packet
     * dialog's listener.
     */
    private void getBalance() {
        final User user = NetBarConfig.getUser();
        OkHttpUtils.post()
                .url(URL.User.getBalance)
                .addParams("userId", user.userId)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws IOException {
                        String data = response.body().string();
                        Log.d("AAAA", data);
                        // Returns null when parsing fails. onResponse treats that as a failure.
                        ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, data);
                        return result;
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        showMsg("网络不给力");
                        activity.finish();
                    }

                    @Override
                    public void onResponse(Object response) {
                        ResponseResult result = (ResponseResult) response;
                        if (result != null && "0".equals(result.getCode())) {
                            String mBalance = JSONUtils.getJSONString(result.getResult(), "balance");
                            NotifyCenter.isReCharge = false;
                            // The balance is stored as the string the server returned, with no
                            // number conversion.
                            user.balance=mBalance;
                            NetBarConfig.setUser(user);
                            String isShow= JSONUtils.getJSONString(result.getResult(),"isShow");
                            // When "isShow" is "1", the dialog shows "price", and finish waits
                            // until the dialog's listener runs. Any other value finishes at once.
                            if("1".equals(isShow)) {
                                String price= JSONUtils.getJSONString(result.getResult(),"price");
                                DialogHelper.showRedpacketDialog(activity, price, getResources(), new DialogListener() {
                                    @Override
                                    public void handleMessage() {
                                        activity.finish();
                                    }
                                });
                            }else{
                                activity.finish();
                            }
                        } else {
                            // A null result means the body could not be parsed. It gets a generic
                            // message, and the activity still finishes.
                            showMsg(result == null ? "服务异常" : result.getMsg());
                            activity.finish();
                        }
                    }
                });
    }
}
