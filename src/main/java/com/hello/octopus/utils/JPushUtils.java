package com.hello.octopus.utils;

import android.util.Log;

public class JPushUtils {

    /**
     * Sets the push alias; "" clears it. Push is a no-op stand-in in this build, so it only logs.
     */
    public static void setMsgSetAlias(String alias) {
        Log.d("JPushUtils", "alias=" + alias);
    }
}
