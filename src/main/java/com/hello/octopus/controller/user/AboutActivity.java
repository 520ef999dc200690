/*
 * Settings screen: it shows the app version, opens feedback and the user agreement, and sends the
 * password, payment-password and account-binding rows either to their screens or to login,
 * depending on NotifyCenter.isLogin. Logout goes through a confirm dialog. On confirm it calls
 * RongYunConnectUtils.RongLogout and clears the JPush alias. It then empties the NetBarConfig user
 * and the value set by setResever, flips the shared NotifyCenter flags and makes MainActivity
 * re-run its resume logic.
 */
package com.hello.octopus.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.UserAgreementActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JPushUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.VersionUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_fankui;
    private TextView tv_xieyi;
    private TextView tv_name;
    TextView tv_bind_account;
    TextView tv_black_list;
    TextView tv_change_pwd;
    TextView tv_login_out;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        showNav(true, "设置");
        tv_fankui= (TextView) findViewById(R.id.tv_fankui);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_xieyi= (TextView) findViewById(R.id.tv_xieyi);
        tv_change_pwd = (TextView) findViewById(R.id.tv_change_pwd);
        tv_change_pwd.setOnClickListener(this);
        tv_bind_account = (TextView) findAtyViewById(R.id.tv_bind_account);
        tv_black_list = (TextView) findAtyViewById(R.id.tv_black_list);
        tv_black_list.setOnClickListener(this);
        tv_bind_account.setOnClickListener(this);
        tv_login_out = (TextView) findAtyViewById(R.id.tv_login_out);
        tv_login_out.setOnClickListener(this);
        // The label is "友娱" followed directly by the version name, so a version name of 2.1 gives
        // "友娱2.1".
        tv_name.setText("友娱"+ VersionUtils.getCurrentVersionName(activity));
        tv_fankui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.switchTo(activity, FanKuiActivity.class);
            }
        });

        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.switchTo(activity, UserAgreementActivity.class);
            }
        });
        // Login state is read once at creation: guests never see the logout row, and the logout
        // handler hides it again itself.
        if(!NotifyCenter.isLogin){
            tv_login_out.setVisibility(View.GONE);
        }
    }

    
    @Override
    public void onClick(View v) {
        // The three account rows follow one rule: open the target screen when logged in, otherwise
        // hand off to ActivityUtils.switchToLogin.
        switch (v.getId()) {
            case R.id.tv_change_pwd: // 修改密码
                if (NotifyCenter.isLogin) {
                    ActivityUtils.switchTo(activity, ChangePwdActivity.class);
                }
                else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            // This row reuses ChangePwdActivity and sets the boolean extra "isPay" to true, which
            // is what separates it from the plain change-password row above.
            case R.id.tv_black_list: // 支付密码设置
                if (NotifyCenter.isLogin) {
                    Intent intent = new Intent(activity, ChangePwdActivity.class);
                    intent.putExtra("isPay", true);
                    ActivityUtils.switchTo(activity, intent);
                }
                else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            case R.id.tv_bind_account: //绑定账号
                if (NotifyCenter.isLogin) {
                    ActivityUtils.switchTo(activity, BindThirdActivity.class);
                }
                else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            case R.id.tv_login_out:
                // None of the logout steps run here; they run only when the dialog invokes the
                // DialogListener.
                DialogHelper.showTwoChoiceDialog(activity, "退出", "确定要退出登录?",
                        "取消", "确定", null, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                // The user id is read from NetBarConfig before setUser(null) runs,
                                // so this call must stay ahead of the clearing steps below.
                                RongYunConnectUtils.RongLogout(NetBarConfig.getUser().getId());
                                JPushUtils.setMsgSetAlias("");
                                NetBarConfig.setUser(null);
                                NetBarConfig.setResever(null);
                                // Both shared flags are updated so that other screens reading
                                // NotifyCenter see the logout.
                                NotifyCenter.isLogin = false;
                                NotifyCenter.isLogout = true;
                                // onResume is called directly on the static MainActivity instance
                                // so that it refreshes against the cleared flags while this screen
                                // is still on top; it relies on MainActivity.mainActivity being
                                // set.
                                MainActivity.mainActivity.onResume();
                                tv_login_out.setVisibility(View.GONE);
                            }
                        });
                break;
        }
    }
}
