/*
 * For JPush's custom-message action, reads the type field from the extras JSON and rebroadcasts it
 * under BaseActivity.MESSAGE_RECEIVED_ACTION. Other actions are ignored.
 */
package com.hello.octopus.controller.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hello.octopus.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送自定义消息：把附加字段里的 type 转发给 MainActivity 注册的 MessageReceiver
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            try {
                // Missing extras, or extras without a type key, give an empty type. Malformed JSON
                // is only logged, and nothing is broadcast.
                String type = extras == null ? "" : new JSONObject(extras).optString("type");
                Intent msgIntent = new Intent(BaseActivity.MESSAGE_RECEIVED_ACTION);
                msgIntent.putExtra("type", type);
                context.sendBroadcast(msgIntent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
