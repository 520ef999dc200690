// Stand-in for io.rong.push.notification.PushMessageReceiver (RongCloud push): the push service delivers a chat
// notification as a broadcast (action MESSAGE_ARRIVED or MESSAGE_CLICKED, extras targetId, targetUserName, pushContent).
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public final void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage();
        message.setTargetId(intent.getStringExtra("targetId"));
        message.setTargetUserName(intent.getStringExtra("targetUserName"));
        message.setPushContent(intent.getStringExtra("pushContent"));
        // The boolean each handler returns is ignored here; in RongCloud push, false lets the SDK
        // show the notification or handle the click itself.
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
