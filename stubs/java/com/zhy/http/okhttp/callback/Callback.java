// Stands in for okhttputils 2.x Callback (okhttp 2 flavour: onError(Request, Exception), onResponse(T)).
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

    // Main thread, before the request is sent.
    public void onBefore(Request request) {
    }

    // Main thread, after onResponse or onError.
    public void onAfter() {
    }

    // Main thread; progress as a fraction 0..1.
    public void inProgress(float progress) {
    }

    // Network thread.
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
