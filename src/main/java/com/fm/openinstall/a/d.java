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
    private b e;
    private AppWakeUpListener c;
    private HashMap b_3;
    private String a_3;
    private String d;

    d(b owner, String url, HashMap params, AppWakeUpListener listener, String sourceUri) {
        this.e = owner;
        this.a_3 = url;
        this.b_3 = params;
        this.c = listener;
        this.d = sourceUri;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return g.a(this.a_3, this.b_3);
    }

    @Override
    protected final void onPostExecute(Object result) {
        a response = (a) result;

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
                if (c != null) {
                    c.onWakeUpFinish(data, null);
                }

                String channel = data.getChannel();
                e.a(channel, d);

            } catch (JSONException ex) {
                if (c != null) {
                    Error error = new Error(Error.DATA_ERROR, ex.toString());
                    c.onWakeUpFinish(null, error);
                }

                e.a("", d);
            }
        } else {
            com.fm.openinstall.b.a.a("executeLink : remote error = " + response.b());

            if (c != null) {
                Error error = new Error(response.a(), response.b());
                c.onWakeUpFinish(null, error);
            }

            e.a("", d);
        }
    }
}
