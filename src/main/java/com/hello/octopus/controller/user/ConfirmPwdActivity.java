/*
 * Sets a payment password. The two entries must be non-empty, match StringUtils.isPayPassword and
 * be equal. The new one is then passed through Codec.hexMD5 and posted with the user id. On
 * response, the returned user is stored, a success message is shown, and the screen finishes with
 * RESULT_OK.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.text.TextUtils;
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

public class ConfirmPwdActivity extends BaseActivity {
    EditText et_pwd_new;
    EditText et_pwd_new_again;
    TextView tv_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_password);
		showNav(true, "设置支付密码");
		et_pwd_new = (EditText) findAtyViewById(R.id.et_pwd_new);
		et_pwd_new_again = (EditText) findAtyViewById(R.id.et_pwd_new_again);
		tv_confirm = (TextView) findAtyViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation here uses the raw text, while setPayPwd sends the trimmed text of the
				// first field.
				String pwd = et_pwd_new.getText().toString();
				String pwd_again = et_pwd_new_again.getText().toString();
				if(StringUtils.isEmpty(pwd)){
					showMsg("密码不能为空");
				}else if(!StringUtils.isPayPassword(pwd)){
					showMsg("密码格式不正确");
				}else if(StringUtils.isEmpty(pwd_again)){
					showMsg("确认密码不能为空");
				}else if(!TextUtils.equals(pwd, pwd_again)){
					showMsg("确认密码与新密码不一致");
				}else {
					setPayPwd();
				}
			}
		});
	}
	/**
	 * Only the first entry is sent; the confirmation is checked on the device alone.
	 */
	public void setPayPwd() {
		OkHttpUtils.//
		post()//
		.url(URL.User.setPayPassword)//
		.addParams("userId", NetBarConfig.getUser().userId)//
		.addParams("payPassword", Codec.hexMD5(et_pwd_new.getText().toString().trim()))//
		.build()//
		.execute(new ResultCallBack(activity) {
			@Override
			public void handleMessage(ResponseResult response) {
				// This overload takes the key "user" directly, so no JSONException is caught here.
				User user = JSONUtils.jsonObjectToBean(User.class, response.getResult(), "user");
				NetBarConfig.setUser(user);
				showMsg("设置成功");
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
