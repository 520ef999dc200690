// Stands in for JPush JPushInterface (the push service): a small client of the replacement server.
// While an alias is set it asks the server's /push/list (at the app's base URL, system property
// octopus.baseurl) every 2 s for what was pushed to that alias since the alias was set, and delivers
// each push as the push service does: the broadcast ACTION_MESSAGE_RECEIVED with EXTRA_MESSAGE and
// EXTRA_EXTRA (a JSON object of the sender's extras, e.g. {"type":"1"}).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    private static final long POLL_MS = 2000;
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "JPush");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Context context;
    private static String alias = "";
    private static String since = "";   // the last push id seen; "" until the server has said where its pushes stand
    private static int generation;      // a new alias ends the polls of the old one

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Sets this device's alias; "" clears it, and then nothing more arrives. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.context = context.getApplicationContext();
        JPushInterface.alias = alias == null ? "" : alias;
        since = "";
        generation++;
        if (!JPushInterface.alias.isEmpty()) {
            poll(generation);
        }
    }

    /** Fetches on the worker thread; delivers on the main thread, then polls again after POLL_MS. */
    private static void poll(final int gen) {
        final String a = alias, s = since;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = fetch(a, s);
                } catch (Exception e) {
                    e.printStackTrace();   // not reached this time: the next poll asks again
                }
                final JSONObject result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation) {
                            deliver(result);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (gen == generation) {
                                        poll(gen);
                                    }
                                }
                            }, POLL_MS);
                        }
                    }
                });
            }
        });
    }

    private static void deliver(JSONObject result) {
        if (result == null) {
            return;
        }
        since = result.optString("last");
        JSONArray pushes = result.optJSONArray("pushes");
        for (int i = 0; pushes != null && i < pushes.length(); i++) {
            JSONObject p = pushes.optJSONObject(i);
            context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
                    .putExtra(EXTRA_MESSAGE, p.optString("message"))
                    .putExtra(EXTRA_EXTRA, p.optJSONObject("extras").toString()));
        }
    }

    /** POSTs alias and sinceId to /push/list; returns its `result` ({pushes, last}). */
    private static JSONObject fetch(String alias, String since) throws Exception {
        Request request = new Request.Builder()
                .url(System.getProperty("octopus.baseurl", "https://api.app-server.example") + "/push/list")
                .post(new FormEncodingBuilder().add("alias", alias).add("sinceId", since).build())
                .build();
        JSONObject answer = new JSONObject(HTTP.newCall(request).execute().body().string());
        if (!"0".equals(answer.optString("code"))) {
            throw new Exception(answer.optString("msg"));
        }
        return answer.getJSONObject("result");
    }
}
