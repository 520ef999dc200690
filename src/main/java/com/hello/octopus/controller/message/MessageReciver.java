/*
 * Receives Rong push messages, turning each arrival into a system notification and each click into
 * a jump to the conversation list. On arrival it looks up a display name in Rong's user-info
 * cache, falls back to the push's own user name, and passes it with the push content to
 * notifyPushMessage. That method picks a path by device manufacturer: one path uses the support
 * NotificationCompat builder and attaches, by reflection, a vendor extension that carries a
 * message count; the other uses the platform Notification.Builder. Both paths open
 * LauncherActivity when tapped and post under fixed ids.
 */
package com.hello.octopus.controller.message;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.hello.octopus.R;
import com.hello.octopus.app.NetBarApplication;
import com.hello.octopus.controller.LauncherActivity;
import com.hello.octopus.utils.StringUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Field;

public class MessageReciver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        //可以在这个方法里进行自定义通知栏
        Log.e("PushMessageReceiver","-----------------接收聊天到推送消息");
        //获取userID
        String targetId = pushNotificationMessage.getTargetId();
        // The cache can return null for an id it has not seen, which is why the name below falls
        // back to the push's target user name.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);

        if (userInfo !=null && StringUtils.isEmpty(userInfo.getName())){
            //对于那些没有备注的用户,可以发起一个网络请求
        }
        notifyPushMessage(context, userInfo != null ? userInfo.getName() : pushNotificationMessage.getTargetUserName(),
                pushNotificationMessage.getPushContent(), null, null);
        // Returns true after posting its own notification.
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        Intent intent = new Intent();
          // NEW_TASK is required because the context here is a receiver, not an activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         //设置会话列表界面
        Uri.Builder builder = Uri.parse("rong://"+ NetBarApplication.getApplication().getPackageName()).buildUpon();
            builder.appendPath("conversationlist");
        Uri uri = builder.build();
        intent.setData(uri);
         context.startActivity(intent);
        return true;
    }

    @SuppressLint("NewApi")
    private void notifyPushMessage(Context context, String title, String content, String type, String url) {
        // The manufacturer string is compared without regard to case.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            sendToXiaoMi(0, context, content, title, type, url);
        } else {
            Intent intent = new Intent(context, LauncherActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            //得到通知管理器
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(context.NOTIFICATION_SERVICE);
            //创建通知
            Notification myNotify = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)// 设置小图标
                    .setTicker("overSeas")//设置通知在状态栏 显示时的提示文本
                    .setContentTitle("overSeas") // 设置通知的标题
                    .setContentText(content) // 设置通知的内容
                    .setContentIntent(pendingIntent) // 设置通知被点击后的响应动作
                    .build();

            // Auto-cancel removes the notification when it is tapped, and DEFAULT_SOUND adds the
            // default sound to the builder's defaults.
            myNotify.flags |= Notification.FLAG_AUTO_CANCEL;
            myNotify.defaults |= Notification.DEFAULT_SOUND;


            // Math.round(10000) is simply 10000, a fixed id, so each new push on this path
            // replaces the previous notification instead of stacking.
            notificationManager.notify(Math.round(10000), myNotify);
        }
    }
    /**
     * number is written into the extension's messageCount field, and the only caller passes 0.
     */
    private void sendToXiaoMi(int number, Context context, String content, String title, String type, String url) {
        NotificationManager nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE);
        // isMiUIV6 starts true and becomes false only when the reflective steps throw; the finally
        // block posts only while it is still true.
        boolean isMiUIV6 = true;
        Notification notification = null;
        try {
            Intent intent = new Intent(context, LauncherActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setContentTitle("overSeas");
            builder.setTicker("overSeas");
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setContentIntent(pendingIntent);
            builder.setContentText(content);
            notification = builder.build();
            // MIUI-only notification extension, reached through reflection
            Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);

            field.set(miuiNotification, number);

            // getField finds only public fields, unlike the getDeclaredField lookup above, and it
            // is looked up on the notification built just before.
            field = notification.getClass().getField("extraNotification");
            field.setAccessible(true);
            field.set(notification, miuiNotification);
        } catch (Exception e) {
            e.printStackTrace();
            isMiUIV6 = false;
            Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra("android.intent.extra.update_application_message_text", number);
        }finally{
            // Posts under id 101010, separate from the 10000 used by the other path, and only when
            // the notification was built and the reflection succeeded.
            if(notification != null && isMiUIV6){
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                nm.notify(101010, notification);
            }
        }
    }
}
