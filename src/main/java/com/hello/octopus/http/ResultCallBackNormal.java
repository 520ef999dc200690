/*
 * Same request flow as ResultCallBack, but driven by a plain View and Context instead of an
 * activity. Only the loading view, which may be null, is toggled around the request. The JSON body
 * becomes a ResponseResult, and onResponse passes code "0" to handleMessage; other codes toast the
 * server msg, and a null result toasts a fixed text. Toasts go to mContext without a null check.
 */
package com.hello.octopus.http;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.ToastHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class ResultCallBackNormal extends Callback<ResponseResult> {

    /**
     * Optional: when null, onBefore and onAfter change nothing on screen.
     */
    View loadingView;
    Context mContext;
    /**
     * Shared across all instances and built with the application context of the first context
     * that hits an error. mContext must be non-null here, because there is no null check as in
     * ResultCallBack.
     */
    static Toast toast = null;
    public ResultCallBackNormal(View loadingView, Context context) {
        this.loadingView = loadingView;
        this.mContext = context;
    }

    //在请求之前被调用，运行处理ui等等
    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        Log.d("AAAA","onBefore------------");
        if (loadingView!=null){
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    //请求后调用，处理ui等等
    @Override
    public void onAfter() {
        super.onAfter();
        Log.d("AAAA","onAfter-------------");
        if (loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Consumes the body once as a string, logs it and maps the JSON onto ResponseResult.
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
        if (toast == null) {
            toast = Toast.makeText(mContext.getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void onResponse(ResponseResult response) {
        if (response!=null){
            // Any code other than "0", such as "1", shows the server's msg and skips
            // handleMessage.
            if ("0".equals(response.getCode())){
                handleMessage(response);
            }else{
                ToastHelper.shortShow(mContext, response.getMsg());
            }
        }else{
            ToastHelper.shortShow(mContext,"服务异常");
        }
    }
    /**
     * Called only for code "0" responses.
     */
    public abstract void handleMessage(ResponseResult entity);
}
