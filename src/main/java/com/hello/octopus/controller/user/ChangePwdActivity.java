/*
 * Lets the signed-in user change either the login password or the payment password, chosen by the
 * boolean "isPay" intent extra. That flag sets the title, limits all three fields to digits in
 * payment mode, picks StringUtils.isPayPassword or isPassword for validation, and chooses save2 or
 * save. Each save method posts the user id and the three trimmed entries, each passed through
 * Codec.hexMD5, to its own endpoint. On a handled response it replaces the stored user with the
 * "user" object from the result and closes the screen.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;

public class ChangePwdActivity extends BaseActivity{
	private EditText et_pwd;
	private EditText et_pwd_new;
	private EditText et_pwd_new_again;
	private TextView tv_change;
	/**
	 * Read once in onCreate and consulted again on every click, so title, input filter, validation
	 * rule and endpoint always agree.
	 */
	boolean isPayPwd=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		isPayPwd = getIntent().getBooleanExtra("isPay", false);
		if(isPayPwd){
			showNav(true ,"修改支付密码");
		}else{
			showNav(true ,"修改密码");
		}
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
		et_pwd_new_again = (EditText) findViewById(R.id.et_pwd_new_again);
		// DigitsKeyListener stops any key other than 0 to 9 from being typed into the three
		// fields.
		if(isPayPwd){
			String digits = "0123456789";
			et_pwd.setKeyListener(DigitsKeyListener.getInstance(digits));
			et_pwd_new.setKeyListener(DigitsKeyListener.getInstance(digits));
			et_pwd_new_again.setKeyListener(DigitsKeyListener.getInstance(digits));
		}
		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: old password, then new, then confirmation. The first
				// failing check shows a message and nothing is sent. Every value is trimmed, so
				// surrounding spaces are ignored.
				if(StringUtils.isEmpty(et_pwd.getText().toString().trim())){
					showMsg("密码不能为空");
				}else if(isPayPwd&&!StringUtils.isPayPassword(et_pwd.getText().toString().trim())){
					showMsg("原密码位数有误");
				}
				else if(!isPayPwd&&!StringUtils.isPassword(et_pwd.getText().toString().trim())){
					showMsg("原密码位数有误");
				}
				else{
					if(StringUtils.isEmpty(et_pwd_new.getText().toString().trim())){
						showMsg("新密码不能为空");
					}else if(isPayPwd&&!StringUtils.isPayPassword(et_pwd_new.getText().toString().trim())){
						showMsg("新密码位数有误");
					}
					else if(!isPayPwd&&!StringUtils.isPassword(et_pwd_new.getText().toString().trim())){
						showMsg("新密码位数有误");
					}
					else{
						if(StringUtils.isEmpty(et_pwd_new_again.getText().toString().trim())){
							showMsg("确认密码不能为空");
						}else if(!TextUtils.equals(et_pwd_new.getText().toString().trim(), et_pwd_new_again.getText().toString().trim())){
							showMsg("确认密码与原密码不同");
						}else{
							if(isPayPwd){
								save2();
							}else
								save();
						}
							
						
					}

				}
			}
		});
	}
	/**
	 * Takes the user id from NetBarConfig's current user. It sends the same trimmed values that
	 * passed validation, so what was checked is what gets hashed.
	 */
	public void save() {
		User user = NetBarConfig.getUser();
		OkHttpUtils //
				.post()//
				.url(URL.User.updatePassword)//
				.addParams("userId", user.getId())//
				.addParams("oldPwd", Codec.hexMD5(et_pwd.getText().toString().trim()))//
				.addParams("newPwd", Codec.hexMD5(et_pwd_new.getText().toString().trim()))//
				.addParams("newPwdAgain", Codec.hexMD5(et_pwd_new_again.getText().toString().trim()))//
				.build()//
				.execute(new ResultCallBack(activity) {

					// If the result has no "user" object, the JSONException is only printed, and
					// the activity stays open with the stored user unchanged.
					@Override
					public void handleMessage(ResponseResult response) {
						// 返回成功保存用户信息

						try {
							User user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
							NetBarConfig.setUser(user);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	/**
	 * Same flow as save, but it posts to the payment-password endpoint with that endpoint's
	 * parameter names.
	 */
	public void save2() {
		User user = NetBarConfig.getUser();
		OkHttpUtils //
				.post()//
				.url(URL.User.updatePayPassword)//
				.addParams("userId", user.getId())//
				.addParams("oldPayPassword", Codec.hexMD5(et_pwd.getText().toString().trim()))//
				.addParams("newPayPassword", Codec.hexMD5(et_pwd_new.getText().toString().trim()))//
				.addParams("newPayPasswordAgain", Codec.hexMD5(et_pwd_new_again.getText().toString().trim()))//
				.build()//
				.execute(new ResultCallBack(activity) {

					@Override
					public void handleMessage(ResponseResult response) {
						// 返回成功保存用户信息

						try {
							User user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
							NetBarConfig.setUser(user);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
}
