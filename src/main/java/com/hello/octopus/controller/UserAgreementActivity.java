/*
 * Shows the static user-agreement layout, with showNav setting the bar's title; there is no other
 * behaviour.
 */
package com.hello.octopus.controller;

import android.os.Bundle;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        showNav(true, "用户协议");
    }
}
