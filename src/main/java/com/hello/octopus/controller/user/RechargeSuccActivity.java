/*
 * Shows the result of a successful recharge. The amount from the "get" extra is added to the
 * cached user's balance, saved back to NetBarConfig and displayed, and NotifyCenter.isReCharge is
 * set. Its two buttons lead to the particulars list, or back to seat choice or the main screen
 * depending on NotifyCenter.isOrdering.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.order.ChooseSeatActivity;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.AppManager;

/**
 * 充值成功
 */
public class RechargeSuccActivity extends BaseActivity {

    TextView tv_pay;
    TextView tv_balance;
    TextView tv_surplus;
    TextView tv_particular;
    TextView tv_go_main;

    //充值金额
    String get = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        showNav(true,"充值成功");
        get = getIntent().getStringExtra("get");
        init();
    }

    private void init() {
        tv_pay = (TextView) findAtyViewById(R.id.tv_pay);
        tv_balance = (TextView) findAtyViewById(R.id.tv_balance);
        tv_surplus = (TextView) findAtyViewById(R.id.tv_surplus);
        tv_particular = (TextView) findAtyViewById(R.id.tv_particular);
        tv_go_main = (TextView) findAtyViewById(R.id.tv_go_main);
        tv_pay.setText(get + "元已到账");
        User user = NetBarConfig.getUser();
        // Each parse is caught on its own, so an unparsable balance counts as 0 and an unparsable
        // amount adds nothing. For example, a balance of "10" and get of "5" give 15.0.
        float locMon = 0;
        try {
            locMon = Float.parseFloat(user.balance);
        } catch (NumberFormatException e) {

        }
        try{
            locMon =locMon + Float.parseFloat(get);
        } catch (NumberFormatException e) {

        }
        // The sum is stored as a float string, so 15 becomes "15.0".
        user.balance = locMon + "";
        tv_balance.setText("钱包余额" + locMon +"元");
        NetBarConfig.setUser(user);
        NotifyCenter.isReCharge = true;
        tv_particular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看明细
                ActivityUtils.switchTo(activity, ParticularsActivity.class);
                finish();
            }
        });
        tv_go_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an order is in progress, seat choice opens and finishAllActivity(true) is
                // called; otherwise the main screen opens and the no-argument form is called.
                if (NotifyCenter.isOrdering) {
                    // 返回选座界面
                    ActivityUtils.switchTo(activity, ChooseSeatActivity.class);
                    AppManager.getAppManager().finishAllActivity(true);
                } else {
                    // 去主页界面
                    ActivityUtils.switchTo(activity, MainActivity.class);
                    AppManager.getAppManager().finishAllActivity();
                }
            }
        });
    }

    @Override
    protected void backAction(View sender) {
        super.backAction(sender);
    }
}
