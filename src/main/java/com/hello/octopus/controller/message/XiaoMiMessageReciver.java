/*
 * Receives Xiaomi push SDK callbacks. When a notification arrives or is tapped, it writes the same
 * debug log line, tagged with the SDK base class's simple name. It then passes the message on to
 * the base class's default handling.
 */
package com.hello.octopus.controller.message;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * 描述： 小米消息接收
 */

public class XiaoMiMessageReciver extends PushMessageReceiver {


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.d(PushMessageReceiver.class.getSimpleName(), "-----------------接收聊天到推送消息");
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d(PushMessageReceiver.class.getSimpleName(), "-----------------接收聊天到推送消息");
        super.onNotificationMessageClicked(context, message);
    }
}
