// Stands in for the openinstall SDK install task a.c: asks the openinstall address for this install's channel data.
package com.fm.openinstall.a;

import android.os.AsyncTask;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class c extends AsyncTask<String, Void, a> {

    private final Map<String, Object> params;
    private final AppInstallListener listener;

    c(Map<String, Object> params, AppInstallListener listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected a doInBackground(String... unused) {
        return g.a(com.fm.openinstall.b.b.c() + "/install", params);
    }

    @Override
    protected void onPostExecute(a response) {
        if (listener == null) {
            return;
        }
        if (response.a() != 0) {
            listener.onInstallFinish(null, new Error(response.a(), response.b()));
            return;
        }
        try {
            JSONObject obj = new JSONObject(response.b());
            AppData data = new AppData();
            if (obj.has("c")) {
                data.setChannel(obj.getString("c"));
            }
            if (obj.has("d")) {
                data.setData(obj.getString("d"));
            }
            listener.onInstallFinish(data, null);
        } catch (JSONException e) {
            listener.onInstallFinish(null, new Error(Error.DATA_ERROR, e.toString()));
        }
    }
}
