/*
 * Runs a login screen that signs in with a phone number and an SMS code. In onCreateView, the code
 * button is enabled only while the typed number passes StringUtils.isPhone. Tapping that button
 * posts the number and starts a countdown; tapping login checks the number and a four-character
 * code, then posts both. A successful login stores the returned user in NetBarConfig, raises
 * NotifyCenter flags and connects to RongYun, then requests the balance. That balance callback
 * finishes the hosting activity, either directly or through the red-packet dialog's listener. Both
 * requests show and hide Login2Activity's shared loading view around each call, and third-party
 * login is handed to the static Login2Activity instance.
 */
package com.hello.octopus.controller.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import android.widget.ImageView;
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
import com.hello.octopus.utils.ActivityUtils;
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

/**
 * Every tappable view registers this fragment as its listener, so all clicks go through the one
 * onClick switch on view id.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

	private TextView tv_login;
	private TextView tv_get_code;
	private TextView tv_forget_pwd;
	private EditText et_pwd;
	private EditText et_ver;
	CheckBox cb_pwd;
	/**
	 * These are static, so each view creation replaces them; onClick makes them unclickable, and
	 * nothing in this fragment makes them clickable again.
	 */
	public static ImageView tv_weixin; // 微信登录
	public static ImageView tv_weibo; // 微博登录

	private EditText et_phone_num;
	private TextView tv_agreement; // 协议

	Activity activity;
	/**
	 * Started in the code request's onBefore, then cancelled and reset when the server rejects the
	 * request or the body cannot be parsed.
	 */
	private CaptchaTimeCount mTimeCount;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		activity = getActivity();
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);

		tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(this);

		et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);

		tv_weibo = (ImageView) view.findViewById(R.id.tv_weibo);
		tv_weixin = (ImageView) view.findViewById(R.id.tv_weixin);
		tv_weibo.setOnClickListener(this);
		tv_weixin.setOnClickListener(this);

		cb_pwd = (CheckBox) view.findViewById(R.id.cb_pwd);
		cb_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text through
				// HideReturnsTransformationMethod; unchecked masks it again.
				if (isChecked) {
					et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		// The watcher refers to tv_get_code, which is looked up further down; afterTextChanged
		// only fires on edits made after onCreateView has assigned it.
		et_phone_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isPhone(et_phone_num.getText().toString().trim())) {
					tv_get_code.setEnabled(true);
				} else {
					tv_get_code.setEnabled(false);
				}
			}
		});

		tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
		tv_get_code.setOnClickListener(this);
		// Starts disabled because an empty number field never passes isPhone; the watcher above
		// enables it once the number is valid.
		tv_get_code.setEnabled(false);
		// The countdown takes the total and interval constants and drives tv_get_code's state
		// while it runs.
		mTimeCount = new CaptchaTimeCount(Constant.Times.MILLIS_IN_TOTAL, Constant.Times.COUNT_DOWN_INTERVAL, tv_get_code,getContext());

		tv_agreement = (TextView) view.findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);

		et_ver = (EditText) view.findViewById(R.id.et_ver);
		return view;
	}

	public void showMsg(String msg){
		ToastHelper.shortShow(activity, msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_get_code:
				// The watcher already disables the button for invalid numbers, but these checks
				// still give separate messages for an empty number and a malformed one.
				if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())){
					showMsg("手机号码不能为空");
					break;
				}
				if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())){
					showMsg("手机号码格式有误");
					break;
				}
				getCaptchaRequest();
				break;

			case R.id.tv_forget_pwd:
				ActivityUtils.switchTo(activity, ForgetPwdActivity.class);
				break;

			case R.id.tv_login:
				if (StringUtils.isEmpty(et_phone_num.getText().toString().trim())){
					showMsg("手机号码不能为空");
					break;
				}
				if (!StringUtils.isPhone(et_phone_num.getText().toString().trim())){
					showMsg("手机号码格式有误");
					break;
				}
				if (StringUtils.isEmpty(et_ver.getText().toString().trim())){
					showMsg("验证码不能为空");
					break;
				}
				// Together the two bounds accept exactly four characters after trimming: "1234"
				// goes on to doLogin, while "123" or "12345" shows the format message.
				if (et_ver.getText().toString().trim().length()>=4 && et_ver.getText().toString().trim().length()<=4){
					//调取登录接口
					doLogin();
				} else {
					showMsg("验证码格式有误");
					break;
				}

				break;
			case R.id.tv_agreement:
				startActivity(new Intent(activity, UserAgreementActivity.class));
				break;
			case R.id.tv_weixin: // 微信登录
				// Turning clickable off first means further taps on the icon do not call
				// loginByThird again.
				tv_weixin.setClickable(false);
				Login2Activity.login2Activity.loginByThird(2);

				break;
			case R.id.tv_weibo: // 微博登录
				tv_weibo.setClickable(false);
				Login2Activity.login2Activity.loginByThird(3);
				break;
		}
	}

	/**
	 * 请求验证码
	 */
	private void getCaptchaRequest() {

		OkHttpUtils.post().url(URL.User.getCode)
				.addParams("mobile", et_phone_num.getText().toString().toString())
				.build().execute(new Callback() {

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				Login2Activity.viewloader_load.setVisibility(View.VISIBLE);
				// The countdown starts before the server answers, so the button locks at once;
				// onResponse undoes this if the send fails.
				mTimeCount.start();
			}

			@Override
			public void onAfter() {
				super.onAfter();
				Login2Activity.viewloader_load.setVisibility(View.GONE);
			}

			@Override
			public Object parseNetworkResponse(Response response) throws IOException {
				String st = response.body().string(); //转为String
				Log.d("AAAA", st);
				// The parsed ResponseResult is handed to onResponse, which treats null as a failed
				// send.
				ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, st);
				return responseResult;
			}

			@Override
			public void onError(Request request, Exception e) {
				showMsg("网络不给力");
			}

			@Override
			public void onResponse(Object response) {
				ResponseResult result = (ResponseResult) response;
				if (result != null) {
					// Throughout this file, a code of "0" marks success; any other code shows the
					// server's own msg.
					if ("0".equals(result.getCode())) {
						ToastHelper.shortShow(activity, activity.getString(R.string.has_send));
						
					} else {
						ToastHelper.shortShow(activity, result.getMsg());
						mTimeCount.cancel();
						mTimeCount.reset();
					}
					
				}else{
					// A null result, meaning the body did not map to a ResponseResult, also frees
					// the button for another try.
					mTimeCount.cancel();
					mTimeCount.reset();
				}
			}
		});

	}

	/**
	 * 登录
	 */
	public void doLogin(){
		// Sends the mobile number as typed, a fixed deviceType of "1" and the trimmed captcha.
		OkHttpUtils.post().url(URL.User.captchaLogin)
				.addParams("mobile", et_phone_num.getText().toString())
				.addParams("deviceType", "1")
				.addParams("captcha", et_ver.getText().toString().trim())
				.build().execute(new Callback() {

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
				String st = response.body().string(); //转为String
				ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, st);
				return responseResult;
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
							// The user is read from the "user" object inside result; if the JSON
							// is missing or wrong, the catch below swallows the error, and no
							// balance request or finish follows.
							User user = JSONUtils.jsonObjectToBean(User.class, result.getResult().getJSONObject("user"));
							NetBarConfig.setUser(user);
							// The static flags record the fresh login; isLogout is cleared in the
							// same step, so the login and logout flags are not both left true
							// here.
							NotifyCenter.isChangeInfo = true;
							NotifyCenter.isLogin = true;
							NotifyCenter.isLogout = false;
							NotifyCenter.isAdd = true;
							NotifyCenter.isHasNew = true;
							// 设置推送别名
							DebugUtils.setMsgSetAlias(user);
							// 链接融云服务器
							RongYunConnectUtils.connect(user.getRongyunToken());
							// When isRegister is "1", the invite call runs on a BaseActivity
							// created directly with new, not on this fragment's activity.
							String isregister = JSONUtils.getJSONString(result.getResult(), "isRegister");
							// 是被邀请人 - 注册
							if (!StringUtils.isEmpty(isregister)&&isregister.equals("1")) {
								BaseActivity baseActivity = new BaseActivity();
								baseActivity.getInvite (user.userId);
							}
							// Called only after setUser, because getBalance reads the user back
							// from NetBarConfig rather than taking it as a parameter.
							getBalance();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						showMsg(result.getMsg());
					}
				}
			}
		});
	}

    /**
     * 获取余额 --> 登录成功后请求
     */
    private void getBalance() {
        // Declared final so the callback can write the balance into this same object and store it
        // again.
        final User user = NetBarConfig.getUser();

        OkHttpUtils.post().url(URL.User.getBalance)
                .addParams("userId", user.userId)
                .build().execute(new Callback() {

            @Override
            public Object parseNetworkResponse(Response response) throws IOException {
                String st = response.body().string(); //转为String
                Log.d("AAAA", st);
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, st);
                return responseResult;
            }

            @Override
            public void onError(Request request, Exception e) {
                showMsg("网络不给力");
                // Login has already succeeded at this point, so a network failure on the balance
                // still closes the screen.
                activity.finish();
            }

            @Override
            public void onResponse(Object response) {
                ResponseResult result = (ResponseResult) response;
                if (result != null && "0".equals(result.getCode())) { //请求返回正确
                    String balance = JSONUtils.getJSONString(result.getResult(), "balance");
                    NotifyCenter.isReCharge = false;
                    // The balance string is copied onto the stored user, and setUser saves the
                    // updated object.
                    user.balance = balance;
                    NetBarConfig.setUser(user);

                    String isShow = JSONUtils.getJSONString(result.getResult(), "isShow");
                    // When isShow is "1", a dialog shows the returned price, and finishing waits
                    // until its listener's handleMessage runs; any other value finishes at once.
                    if ("1".equals(isShow)) {
                        String price = JSONUtils.getJSONString(result.getResult(), "price");
                        DialogHelper.showRedpacketDialog(activity, price, activity.getResources(), new DialogListener() {

                            @Override
                            public void handleMessage() {
                                activity.finish();
                            }
                        });
                    } else {
                        activity.finish();
                    }
                } else {
                    // A null result shows a generic service message, while a non-zero code shows
                    // the server's msg; the activity finishes in both cases.
                    showMsg(result == null ? "服务异常" : result.getMsg());
                    activity.finish();
                }
            }
        });

    }
}
