/*
 * Receives WeChat payment results for orders and wallet recharges. onCreate and onNewIntent pass
 * each incoming intent to the WeChat API object, which calls back onResp, and only responses of
 * type 5 are handled. The intent extra "_wxapi_payresp_extdata" tells an order payment ("app
 * data") from a recharge. The result then drives other screens through their static instances: it
 * closes them, opens a success screen, or asks the server to cancel the reservation.
 */
package com.hello.octopus.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hello.octopus.Constant.Constant;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.order.ConfirmPayActivity;
import com.hello.octopus.controller.order.OrderSucessActivity;
import com.hello.octopus.controller.user.MyWallteActivity;
import com.hello.octopus.controller.user.PayZhuaActivity;
import com.hello.octopus.controller.user.RechargeSuccActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.utils.ToastHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_scuess);
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
        api.handleIntent(getIntent(), this);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because onResp reads the extdata from getIntent(); without it a
        // later result would be read against the first intent's extra.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付的回调
        if (resp.getType() == 5) {
            String extdata=getIntent().getStringExtra("_wxapi_payresp_extdata");
            int code=resp.errCode;
            // Any open order-success screen is closed before the outcome is handled, whatever that
            // outcome is.
            if(OrderSucessActivity.sucessActivity!=null) {
                OrderSucessActivity.sucessActivity.finish();
            }
            if (code != 0 && !"app data".equals(extdata)) {   // a failed recharge: no booking to cancel
                ToastHelper.shortShow(this, "支付失败");
                finish();
                return;
            }
            switch (code){
                case 0:
                    Log.e("openid:" ,"onResp: "+extdata);
//                   订单支付返回 app data，其余为充值
                 if("app data".equals(extdata))
                 {
                     // The order success screen receives the reservation from ConfirmPayActivity's
                     // static field reserve.
                     Intent intent = new Intent(this, OrderSucessActivity.class);
                     intent.putExtra("reserve", ConfirmPayActivity.reserve);
                     startActivity(intent);
                 }
                    else
                 {
                     // "-1" as extdata only closes the wallet screen and opens no success screen;
                     // any other recharge value goes to RechargeSuccActivity as "get".
                     if("-1".equals(extdata)){
                         MyWallteActivity.myWallteActivity.finish();
                     }else{
                     Intent intent=new Intent(this,RechargeSuccActivity.class);
                     intent.putExtra("get",extdata);
                     startActivity(intent);
                    }
                     // On every successful recharge the pay screen closes with RESULT_OK, the
                     // recharge flag is raised and the mine tab is refreshed by calling its
                     // onResume directly; these static instances must exist at this point.
                     PayZhuaActivity.payZhuaActivity.setResult(RESULT_OK);
                     PayZhuaActivity.payZhuaActivity.finish();
                     NotifyCenter.isReCharge=true;
                     MainActivity.mainActivity.mineFragment.onResume();
                 }
                    ToastHelper.shortShow(this, "app data".equals(extdata) ? "支付成功" : "充值成功");
                    finish();
                    break;
                case -1:
                    // Reached only for order payments, since failed recharges returned earlier:
                    // the reservation is cancelled on the server by reserveNo, and the failure
                    // toast shows when the response arrives, after this activity has already
                    // finished.
                    OkHttpUtils.post().url(URL.Order.cancelOrder)
                            .addParams("reserveNo", ConfirmPayActivity.resrveNo)
                            .build()
                            .execute(new ResultCallBack(activity) {
                                @Override
                                public void handleMessage(ResponseResult response) {

                                    Toast.makeText(getApplicationContext(),"支付失败",Toast.LENGTH_SHORT).show();
                                }


                            });
                    finish();
                    break;
                // -2 is handled like -1, with the same cancel request and failure toast.
                case -2:
                    OkHttpUtils.post().url(URL.Order.cancelOrder)
                            .addParams("reserveNo", ConfirmPayActivity.resrveNo)
                            .build()
                            .execute(new ResultCallBack(activity) {
                                @Override
                                public void handleMessage(ResponseResult response) {

                                    Toast.makeText(WXPayEntryActivity.this.activity,"支付失败",Toast.LENGTH_SHORT).show();
                                }


                            });
                    finish();
                    break;
            }
        }
    }
}
