package com.hello.octopus.utils;

import com.hello.octopus.app.BaseApplication;

import cn.jpush.android.api.JPushInterface;

public class JPushUtils {

    /**
     * Sets the push alias of this device; "" clears it.
     */
    public static void setMsgSetAlias(String alias) {
        JPushInterface.setAlias(BaseApplication.getApplication(), 0, alias);
    }
}
