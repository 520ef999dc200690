/*
 * Base okhttp-utils callback that ties a request's life to a BaseActivity. Before the request it
 * shows the activity's loading view and disables its nav_right_tv_one; afterwards it reverses
 * both. The response body is parsed from JSON into a ResponseResult, and only results with code
 * "0" reach the abstract handleMessage. Other codes toast the server's msg, and a null result
 * toasts a fixed text. A null activity skips every UI step and toast, so the callback then only
 * logs and routes results.
 */
package com.hello.octopus.http;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.ToastHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class ResultCallBack extends Callback<ResponseResult> {

    /**
     * May be null: each UI step and toast below checks it first.
     */
    BaseActivity activity;
    /**
     * Shared by all instances: it is created once, with the application context of the first
     * non-null activity, and reused for every later network error so repeated failures do not
     * stack toasts.
     */
    static Toast toast = null;
    public ResultCallBack(BaseActivity activity) {
        this.activity = activity;
    }

    //在请求之前被调用，运行处理ui等等
    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        Log.d("AAAA","onBefore------------");
        // Disabling nav_right_tv_one keeps that button from taking clicks until onAfter enables it
        // again.
        if (activity!=null){
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.nav_right_tv_one.setEnabled(false);
        }
    }


    //请求后调用，处理ui等等
    @Override
    public void onAfter() {
        super.onAfter();
        Log.d("AAAA","onAfter-------------");
        if (activity!=null){
            activity.loadingView.setVisibility(View.GONE);
            activity.nav_right_tv_one.setEnabled(true);
        }
    }

    /**
     * Reads the whole body as one string, which consumes it, logs it and maps it onto
     * ResponseResult; onResponse handles a null result.
     */
    @Override
    public ResponseResult parseNetworkResponse(Response response) throws IOException {
        String string = response.body().string();
        Log.d("AAAA", string);
        ResponseResult entity = JSONUtils.jsonObjectToBean(ResponseResult.class, string);
        return entity;
    }

    @Override
    public void onError(Request request, Exception e) {
        Log.d("AAAA","onError------------");
        // With a null activity a network failure is only logged.
        if (activity!=null){
            if (toast == null) {
                toast = Toast.makeText(activity.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    @Override
    public void onResponse(ResponseResult response) {
        if (response!=null){
            // Code "0" is the only success code: for example, code "1" with a msg shows that msg,
            // and handleMessage never runs.
            if ("0".equals(response.getCode())){
                handleMessage(response);
            }else{
                if (activity!=null){
                    ToastHelper.shortShow(activity, response.getMsg());
                }
            }
        }else{
            if (activity!=null){
                ToastHelper.shortShow(activity,"服务异常");
            }
        }
    }
    /**
     * Receives only responses whose code is "0".
     */
    public abstract void handleMessage(ResponseResult entity);
}
