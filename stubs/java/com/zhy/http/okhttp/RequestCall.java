// Stands in for okhttputils 2.x RequestCall: sends a built request on the shared client.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onBefore runs here (the main thread), parseNetworkResponse on the network thread,
     * then onResponse or onError and finally onAfter on the main thread.
     */
    public void execute(final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The callback must not be null here: okhttputils swaps a null callback for a do-nothing
        // one, but this stub calls it straight away.
        callback.onBefore(request);
        OkHttpUtils.client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                sendError(handler, callback, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(handler, callback, new IOException("request failed, response's code is : " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response);
                    handler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    sendError(handler, callback, e);
                } finally {
                    try {
                        response.body().close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private void sendError(Handler handler, final Callback callback, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onAfter();
            }
        });
    }
}
