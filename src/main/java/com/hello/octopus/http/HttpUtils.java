/*
 * Fetches one user's record by id through a lazily created singleton. getUserInfo posts the id to
 * URL.User.getById and wraps the caller's ResultCallBackNormal in an inner one. The inner
 * callback's base class does the code check and the toasts, while the caller's instance only
 * receives handleMessage and onError. The caller's onBefore and onAfter are never run, so any
 * loading view it holds is not shown or hidden by this request.
 */
package com.hello.octopus.http;

import android.app.Activity;

import com.hello.octopus.Constant.URL;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

public class HttpUtils {

    private static HttpUtils httpUtils;

    private HttpUtils() {
        super();
    }

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the outer check from each building an instance.
     */
    public static HttpUtils getHttpUtils() {
        if (httpUtils == null) {
            synchronized (HttpUtils.class) {
                if (httpUtils == null) {
                    httpUtils = new HttpUtils();
                }
            }
        }
        return httpUtils;
    }


    /**
     * 根据用户ID获取用户信息
     */
    public void getUserInfo(Activity activity,
                            final String userId, final ResultCallBackNormal resultCallBack) {
        // The wrapper gets no loading view and uses the activity only as the context for its
        // toasts.
        OkHttpUtils
                .post()
                .url(URL.User.getById)
                .addParams("userId", userId)
                .build()
                .execute(new ResultCallBackNormal(null, activity) {
                    @Override
                    public void handleMessage(ResponseResult entity) {
                        // The caller's callback is optional: handleMessage runs only for code "0",
                        // its onError for a refused or failed request.
                        if (resultCallBack != null) {
                            resultCallBack.handleMessage(entity);
                        }
                    }

                    @Override
                    public void onResponse(ResponseResult response) {
                        // The base class shows the server's msg for a non-zero code, or a fixed
                        // text for a null result, and calls handleMessage only for code "0".
                        super.onResponse(response);
                        // A refused lookup ends like a failed one: the caller's onError goes on.
                        if (resultCallBack != null && (response == null || !"0".equals(response.getCode()))) {
                            resultCallBack.onError(null, null);
                        }
                    }

                    // With no caller callback, the base class shows the shared network-error toast
                    // instead.
                    @Override
                    public void onError(Request request, Exception e) {
                        if (resultCallBack != null) {
                            resultCallBack.onError(request, e);
                        } else {
                            super.onError(request, e);
                        }
                    }
                });
    }
}
