/*
 * Final screen of the appeal flow. The confirm button and the back key both start MainActivity and
 * then call AppManager.finishAllActivity, so the screens of the flow are closed rather than left
 * behind this one.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.AppManager;

public class AppealSuccessActivity extends BaseActivity {

    private TextView tv_confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_success);
        showNav(false, getString(R.string.appeal_unbind));
        tv_confirm = (TextView) findAtyViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.switchTo(activity, MainActivity.class);
                AppManager.getAppManager().finishAllActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.switchTo(activity, MainActivity.class);
        AppManager.getAppManager().finishAllActivity();
    }
}
