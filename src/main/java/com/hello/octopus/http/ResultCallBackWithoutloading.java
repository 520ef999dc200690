/*
 * Variant of ResultCallBack for requests without a loading overlay. While the request runs it only
 * disables the activity's nav_right_tv_one and re-enables it in onAfter. The body is parsed into a
 * ResponseResult, and only code "0" reaches handleMessage. Otherwise the server msg or a fixed
 * text is toasted when an activity is present.
 */
package com.hello.octopus.http;

import android.util.Log;
import android.widget.Toast;

import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.ToastHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

public abstract class ResultCallBackWithoutloading extends Callback<ResponseResult> {

    /**
     * May be null; then no button is toggled and no toast is shown.
     */
    BaseActivity activity;
    public ResultCallBackWithoutloading(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * One toast shared by all instances, created with the application context of the first
     * non-null activity that sees a network error.
     */
    static Toast toast = null;

    //在请求之前被调用，运行处理ui等等
    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
        Log.d("AAAA","onBefore------------");
        if(activity!=null){
            activity.nav_right_tv_one.setEnabled(false);
        }
    }


    //请求后调用，处理ui等等
    @Override
    public void onAfter() {
        super.onAfter();
        Log.d("AAAA","onAfter-------------");
        if(activity!=null){
            activity.nav_right_tv_one.setEnabled(true);
        }
    }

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
            // Success is code "0" only; any other code shows the server msg instead.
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
     * Receives only successful responses.
     */
    public abstract void handleMessage(ResponseResult entity);
}
