/*
 * Lets a logged-in user set a payment password. The confirm button runs four checks in order; then
 * setPayPwd posts the user id with the MD5 of the trimmed password. On success the user returned
 * by the server replaces the one stored in NetBarConfig, and the screen closes.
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

public class SetPayPasswordActivity extends BaseActivity {
    private EditText et_pwd_new;//新密码
    private EditText et_pwd_new_again;//确认密码
    private TextView tv_change;//确认设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);
        showNav(true,"设置支付密码");

        et_pwd_new = (EditText) findViewById(R.id.et_pwd_new);
        et_pwd_new_again = (EditText) findViewById(R.id.et_pwd_new_again);
        tv_change= (TextView) findViewById(R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks stop at the first failure: new password empty, isPayPassword rule,
                // confirmation empty, mismatch.
                if (StringUtils.isEmpty(et_pwd_new.getText().toString().trim())){
                    showMsg("密码不能为空");
                    return;
                }
                if (!StringUtils.isPayPassword(et_pwd_new.getText().toString().trim())){
                    showMsg("支付密码位数有误");
                    return;
                }
                if (StringUtils.isEmpty(et_pwd_new_again.getText().toString().trim())){
                    showMsg("确认密码不能为空");
                    return;
                }
                // Both values are trimmed before comparing, so "1234 " and "1234" count as equal.
                if (!TextUtils.equals(et_pwd_new.getText().toString().trim(),et_pwd_new_again.getText().toString().trim())){
                    showMsg("确认密码与原密码不同");
                    return;
                }


                setPayPwd();


            }
        });
    }

    public void setPayPwd(){
        // Reads userId from the stored user, so a user must be in NetBarConfig before this screen
        // is used.
        OkHttpUtils.post().url(URL.User.setPayPassword)
                .addParams("userId",NetBarConfig.getUser().userId)
                .addParams("payPassword", Codec.hexMD5(et_pwd_new.getText().toString().trim()))
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                // The refreshed user replaces the stored one, so later reads of NetBarConfig see
                // the updated record.
                User user = JSONUtils.jsonObjectToBean(User.class, response.getResult(), "user");
                NetBarConfig.setUser(user);
                showMsg("设置成功");
                finish();
            }
        });
    }

}
