// Stands in for Umeng social utils.Log.
package com.umeng.socialize.utils;

public class Log {

    public static void e(String msg) {
        android.util.Log.e("umengsocial", msg);
    }
}
