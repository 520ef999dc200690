/*
 * Resolves channel and custom data for an app key, either when the app is opened through a link or
 * on first install, and hands each outcome to background tasks on a shared pool of five threads.
 * a(Uri, listener) looks at the first path segment. For "h" plus one more segment, it starts task
 * d against a decode URL. For "c" plus one more segment, it Base64-decodes that segment into JSON
 * with keys "c" and "d". After the listener hears the result, a(channel, uri) usually queues task
 * e with the channel. a(listener) reads a locally stored JSON string: with no string, or with an
 * "m" key, it goes through b(listener), which queues task c; otherwise it answers from the string
 * and queues task f. a() clears the context that the other methods read, so it belongs after the
 * last of them.
 */
package com.fm.openinstall.a;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.listener.AppWakeUpListener;
import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OpenInstall Link(通用链接) 管理类
 */
public final class b {
    /**
     * Set to null by a(); every getPackageName() call below dereferences it.
     */
    private Context context;
    private String appKey;

    // 线程池
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    // 构造方法
    public b(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        com.fm.openinstall.b.b.a();
    }


    // 上报渠道号
    void a(String channel, String uriStr) {
        // Builds the report map with keys appKey, pkg, platform, url and channelCode and hands it
        // to task e on the pool, so the caller returns before anything is sent. Link handling
        // calls this after the listener has its result; for example an "h" link with three
        // segments sends channelCode "" and url set to the full link.
        HashMap<String, Object> params = new HashMap<>();

        String pkg = context.getPackageName();
        params.put("appKey", appKey);
        params.put("pkg", pkg);
        params.put("platform", "android");
        params.put("url", uriStr);
        // A null channel, as when getChannel() returns null, is sent as "" so channelCode always
        // holds a string.
        if (channel == null) {
            channel = "";
        }
        params.put("channelCode", channel);

        e task = new e(params);
        executor.execute(task);
    }

    // 触发OpenInstall安装，请求服务器注册，并获取渠道信息
    private void b(final AppInstallListener listener) {
        // 检查网络
        if (!com.fm.openinstall.b.b.b(context)) {
            // When the check fails, the listener gets NETWORK_NULL on the calling thread and no
            // task is queued.
            if (listener != null) {
                listener.onInstallFinish(null, new Error(Error.NETWORK_NULL, "network unavailable"));
            }
            return;
        }

        // Starts from the map returned by com.fm.openinstall.b.b.b(); put replaces any entry it
        // already has under appKey, pkg or platform.
        Map<String, Object> params = com.fm.openinstall.b.b.b();

        String pkg = context.getPackageName();
        params.put("appKey", appKey);
        params.put("pkg", pkg);
        params.put("platform", "android");

        // 向服务器请求注册安装
        c task = new c(params, listener);
        // executeOnExecutor runs task c on the shared five-thread pool instead of the serial
        // default executor of AsyncTask, so it can overlap tasks d, e and f; the empty String
        // array is the task's params argument.
        task.executeOnExecutor(executor, new String[0]);
    }

    /**
     * 释放持有的 Context
     */
    public final void a() {
        // Call this after the last link or install call, since the other methods read context
        // without a null check.
        this.context = null;
    }

    /**
     * 通用链接唤醒
     */
    public final void a(Uri uri, AppWakeUpListener listener) {
        // The full link text, kept so it can be sent as the url entry of the report.
        String uriStr = uri.toString();
        String path = uri.getPath();
        com.fm.openinstall.b.a.a("executeLink : uri.getPath() = " + path);

        // 匹配 openinstall
        // uriStr类型： https://domain_name/h/channel
        // uriStr类型： https://domain_name/c/data
        List<String> list = uri.getPathSegments();
        // A link with no path gives an empty segment list: the listener gets DATA_ERROR with an
        // empty message and nothing is reported.
        if (list == null || list.size() <= 0) {
            com.fm.openinstall.b.a.a("executeLink : Uri don't match OpenInstall");
            if (listener != null) {
                listener.onWakeUpFinish(null, new Error(Error.DATA_ERROR, ""));
            }
            return;
        }

        String head = list.get(0);
        // Matching ignores case, so a first segment of "H" takes this branch too.
        if (head.equalsIgnoreCase("h")) {
            // Exactly two segments are required: for "/h/abc" the channel is "abc", while "/h" or
            // "/h/abc/x" falls to the else branch below.
            if (list.size() == 2) {
                String channel = list.get(1);
                // When this check fails, the listener gets NETWORK_NULL and, unlike the other
                // outcomes of this branch, no report is queued.
                if (!com.fm.openinstall.b.b.b(context)) {
                    if (listener != null) {
                        listener.onWakeUpFinish(null, new Error(Error.NETWORK_NULL, "network unavailable"));
                    }
                    return;
                }

                // 向服务器请求渠道数据
                String url = com.fm.openinstall.b.b.c() + "/decode/" + channel;
                // The decode URL is com.fm.openinstall.b.b.c() followed by "/decode/" and the
                // channel, so channel "abc" gives that base plus "/decode/abc"; the segment is
                // used as getPathSegments() decoded it.
                HashMap<String, Object> params = new HashMap<>();

                String pkg = context.getPackageName();
                params.put("appKey", appKey);
                params.put("pkg", pkg);
                params.put("platform", "android");

                // Task d gets this instance so that, once the reply is handled, it can call
                // a(channel, uriStr) back with the decoded channel or "".
                d task = new d(this, url, params, listener, uriStr);
                task.executeOnExecutor(executor, new String[0]);

            } else {
                // A wrong segment count is still reported to the listener as success with an empty
                // AppData, followed by a report with an empty channel.
                if (listener != null) {
                    listener.onWakeUpFinish(new AppData(), null);
                }
                a("", uriStr);
            }

        }
        else if (head.equalsIgnoreCase("c")) {
            if (list.size() == 2) {
                // 获取本地数据
                String base64 = list.get(1);
                try {
                    // URL_SAFE decoding expects '-' and '_' in place of '+' and '/'. Input it
                    // cannot decode throws IllegalArgumentException, which the catch below handles
                    // together with JSON errors.
                    byte[] bytes = Base64.decode(base64, Base64.URL_SAFE);
                    String localData = new String(bytes, Charset.forName("UTF-8"));

                    com.fm.openinstall.b.a.a("executeLink : local data = " + localData);
                    // Keys "c" and "d" are both optional; a missing key leaves that AppData field
                    // unset, and a null channel later becomes "" in a(channel, uri).
                    JSONObject obj = new JSONObject(localData);
                    AppData data = new AppData();
                    // 获取渠道数据
                    if (obj.has("c")) {
                        data.setChannel(obj.getString("c"));
                    }
                    // 获取自定义数据
                    if (obj.has("d")) {
                        data.setData(obj.getString("d"));
                    }
                    if (listener != null) {
                        listener.onWakeUpFinish(data, null);
                    }

                    String channel = data.getChannel();
                    a(channel, uriStr);

                } catch (JSONException | IllegalArgumentException e) {
                    // On bad Base64 or bad JSON, the listener gets DATA_ERROR carrying the
                    // exception text, and an empty channel is still reported.
                    com.fm.openinstall.b.a.a("executeLink : local data parse error");

                    if (listener != null) {
                        listener.onWakeUpFinish(null, new Error(Error.DATA_ERROR, e.toString()));
                    }

                    a("", uriStr);
                }
            }
            else {
                if (listener != null) {
                    listener.onWakeUpFinish(new AppData(), null);
                }
                a("", uriStr);
            }
        }
        else {
            // Any other first segment is rejected with DATA_ERROR and, as in the empty-path case,
            // nothing is reported.
            com.fm.openinstall.b.a.a("executeLink : Uri don't match OpenInstall");
            if (listener != null) {
                listener.onWakeUpFinish(null, new Error(Error.DATA_ERROR, ""));
            }
        }
    }

    /**
     * 应用首次安装，应调用此方法获取渠道数据
     */
    public final void a(final AppInstallListener listener) {
        // 获取本地数据
        String localData = com.fm.openinstall.b.b.a(context);
        // TextUtils.isEmpty is true for both null and "", so with no stored string the remote path
        // b(listener) handles the install.
        if (TextUtils.isEmpty(localData)) {
            b(listener);
        }
        else {
            com.fm.openinstall.b.a.a("executeInstall : local data = " + localData);
            try {
                JSONObject obj = new JSONObject(localData);
                // An "m" key wins over "c" and "d": its value goes to a.a under "FM_market" and
                // the remote path runs anyway. Without it, a.a gets "" under the same key and the
                // stored data answers the listener.
                if (obj.has("m")) {
                    String market = obj.getString("m");
                    a.a(context, "FM_market", market);
                    b(listener);
                } else {
                    a.a(context, "FM_market", "");
                    AppData data = new AppData();

                    // 获取渠道数据
                    if (obj.has("c")) {
                        data.setChannel(obj.getString("c"));
                    }
                    // 获取自定义数据
                    if (obj.has("d")) {
                        data.setData(obj.getString("d"));
                    }

                    // The listener hears the stored data on the calling thread before task f is
                    // queued.
                    if (listener != null) {
                        listener.onInstallFinish(data, null);
                    }

                    // 上报OpenInstall安装
                    String channel = data.getChannel();

                    HashMap<String, Object> params = new HashMap<>();
                    String pkg = context.getPackageName();
                    params.put("appKey", appKey);
                    params.put("pkg", pkg);
                    params.put("platform", "android");
                    if (channel == null) {
                        channel = "";
                    }
                    params.put("channelCode", channel);
                    // Task f gets the same keys as the link report except url, with a null channel
                    // sent as "".
                    f task = new f(params);
                    executor.execute(task);
                }
            } catch (JSONException e) {
                // When the stored JSON cannot be parsed, the listener gets DATA_ERROR with an
                // empty message, and neither b(listener) nor task f runs.
                com.fm.openinstall.b.a.a("executeInstall : local data parse error ");
                if (listener != null) {
                    listener.onInstallFinish(null, new Error(Error.DATA_ERROR, ""));
                }
            }
        }
    }
}
