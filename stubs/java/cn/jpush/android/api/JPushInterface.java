// Stands in for JPush JPushInterface: no push service; a custom message arrives as the broadcast
// ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and EXTRA_EXTRA (a JSON object of the sender's extras).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
