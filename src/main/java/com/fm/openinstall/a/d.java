/*
 * Runs in the background for an "h" link: it passes the decode URL and params to g.a, then, on the
 * main thread, turns the result into AppData for the wake-up listener or into an Error. On every
 * path it ends by calling owner.a with the channel from the reply, or with "" when the call or the
 * parsing failed, so the owner queues its report.
 */
package com.fm.openinstall.a;

import android.os.AsyncTask;

import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用链接唤醒时向服务器请求渠道数据的任务
 */
final class d extends AsyncTask {
    private b owner;
    private AppWakeUpListener listener;
    private HashMap params;
    private String url;
    private String sourceUri;

    d(b owner, String url, HashMap params, AppWakeUpListener listener, String sourceUri) {
        this.owner = owner;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.sourceUri = sourceUri;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs on a pool thread; the returned object reaches onPostExecute as result.
        return g.a(this.url, this.params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        a response = (a) result;

        // When response.a() returns 0, the text in response.b() is parsed as JSON with optional
        // keys "c" and "d". Any other value becomes the Error code, with response.b() as its
        // message.
        if (response.a() == 0) {
            com.fm.openinstall.b.a.a("executeLink : remote data = " + response.b());

            try {
                JSONObject obj = new JSONObject(response.b());
                AppData data = new AppData();
                if (obj.has("c")) {
                    data.setChannel(obj.getString("c"));
                }
                if (obj.has("d")) {
                    data.setData(obj.getString("d"));
                }
                if (listener != null) {
                    listener.onWakeUpFinish(data, null);
                }

                String channel = data.getChannel();
                owner.a(channel, sourceUri);

            } catch (JSONException ex) {
                if (listener != null) {
                    Error error = new Error(Error.DATA_ERROR, ex.toString());
                    listener.onWakeUpFinish(null, error);
                }

                owner.a("", sourceUri);
            }
        } else {
            com.fm.openinstall.b.a.a("executeLink : remote error = " + response.b());

            if (listener != null) {
                Error error = new Error(response.a(), response.b());
                listener.onWakeUpFinish(null, error);
            }

            owner.a("", sourceUri);
        }
    }
}
