/*
 * Confirms a payment order passed in through the intent and pays it with either the WeChat SDK or
 * the Alipay SDK. A click on the confirm view checks payType: 1 posts the order to a WeChat
 * signing endpoint and feeds the returned fields into a PayReq sent through the registered IWXAPI,
 * while 2 posts it to an Alipay signing endpoint. The Alipay path then runs PayTask on a worker
 * thread, and the raw result comes back to mHandler on the main thread. Both payment paths read
 * order, inType and api, so onCreate must read the intent extras and register the API before any
 * click arrives.
 */
package com.hello.octopus.controller.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hello.octopus.Constant.Constant;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Order;
import com.hello.octopus.model.PayResult;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;

public class PayZhuaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message.what tag that marks a message in mHandler as an Alipay result; pay() sets it and
     * handleMessage switches on it.
     */
    private static final int SDK_PAY_FLAG = 1;
    TextView tv_pay;
    TextView tv_get;
    TextView tv_wechat_pay;
    TextView tv_alipay_pay;
    TextView tv_confirm;
    private IWXAPI api;
    /**
     * 1 selects WeChat and any other value (the click handler sets 2) selects Alipay; it starts at
     * 1 to match the WeChat view selected in initview.
     */
    int payType = 1;
    String pay = "";
    String get = "";
    /**
     * Entry mode from the intent. "1" sends the order's bazhuabi value as WeChat extData and opens
     * RechargeSuccActivity after an Alipay success. Anything else sends "-1" and closes the wallet
     * screen instead.
     */
    String inType = "1";
    /**
     * Static reference to the instance created last, assigned at the end of onCreate.
     */
    public static PayZhuaActivity payZhuaActivity;
    Order order;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        showNav(true, "确认订单");
        initview();
        pay = getIntent().getStringExtra("pay");
        get = getIntent().getStringExtra("get");
        // Overwrites the default "1"; if the extra is absent this becomes null, and the "1".equals
        // checks then take the non-"1" branch.
        inType = getIntent().getStringExtra("inType");
        order = (Order) getIntent().getSerializableExtra("order");
        // The API object is created and registered with the same app id before any click can reach
        // isWXAppInstalled or sendReq.
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
        api.registerApp(Constant.APP_ID);
        tv_pay.setText(pay);
        tv_get.setText(get);
        payZhuaActivity = this;
    }

    private void initview() {
        tv_pay = (TextView) findAtyViewById(R.id.tv_pay);
        tv_get = (TextView) findAtyViewById(R.id.tv_get);
        tv_wechat_pay = (TextView) findAtyViewById(R.id.tv_wechat_pay);
        tv_alipay_pay = (TextView) findAtyViewById(R.id.tv_alipay_pay);
        tv_confirm = (TextView) findAtyViewById(R.id.tv_confirm);
        tv_wechat_pay.setOnClickListener(this);
        tv_alipay_pay.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // WeChat starts selected so the visible choice matches payType's initial value of 1.
        tv_wechat_pay.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (payType == 1) {
                    // WeChat is used only when its client is installed and supports the API;
                    // otherwise a toast is shown and no request is sent.
                    if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                        getWeiXinReq();
                    }else {
                        ToastHelper.shortShow(activity, "未安装微信客户端");
                    }
                }else {
                    getAlipay();
                }
                break;
            case R.id.tv_wechat_pay:
                tv_wechat_pay.setSelected(true);
                tv_alipay_pay.setSelected(false);
                payType = 1;
                break;
            case R.id.tv_alipay_pay:
                tv_wechat_pay.setSelected(false);
                tv_alipay_pay.setSelected(true);
                payType = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to sign a WeChat order built from the order's title, description, number and
     * price plus the device IP. The callback reads the signed fields from the result JSON and
     * hands them to payChat.
     */
    public void getWeiXinReq(){
        OkHttpUtils.post().url(URL.Order.wxpaySign)
                .addParams("body", order.title)
                .addParams("detail", order.descrip)
                .addParams("out_trade_no", order.orderNo)
                .addParams("attach", "")
                .addParams("total_price", order.price)
                .addParams("spbill_create_ip", StringUtils.getHostIP())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {

                            String return_code = response.getResult().getString("return_code");
                            // A "FAIL" return_code shows an error and stops; any other value is
                            // treated as success and the fields below are read.
                            if("FAIL".equals(return_code)){
                                PayZhuaActivity.this.showMsg("获取订单数据失败");
                            }else {
                                String appid = response.getResult().getString("appid");
                                String mch_id = response.getResult().getString("mch_id");
                                String nonce_str = response.getResult().getString("nonce_str");
                                String sign = response.getResult().getString("sign");
                                response.getResult().getString("result_code");
                                String prepay_id = response.getResult().getString("prepay_id");
                                response.getResult().getString("trade_type");
                                String timestamp = response.getResult().getString("timestamp");
                                // mch_id is passed as the partner id and prepay_id as the prepay
                                // id, matching payChat's parameter order.
                                payChat(appid, mch_id, prepay_id, nonce_str, timestamp, sign);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fills a WeChat PayReq with the server-signed values, the fixed "Sign=WXPay" package value
     * and the order number in openId, then sends it through api. Any exception is logged and
     * nothing is sent.
     */
    public void payChat(String appid, String partnerid, String prepayid, String noncestr, String timeStamp, String sign){
        PayReq req = new PayReq();
        try {
            req.openId = order.orderNo;
            req.appId			= appid;
            req.partnerId		= partnerid;
            req.prepayId		= prepayid;
            req.nonceStr		= noncestr;
            req.timeStamp		= timeStamp;
            req.packageValue	= "Sign=WXPay";
            req.sign			= sign;
            // extData is returned with the WeChat pay response; it carries the order's bazhuabi
            // for inType "1" and "-1" otherwise.
            if("1".equals(inType)){
                req.extData = order.bazhuabi;
            }else {
                req.extData = "-1";
            }
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field on the main thread, so the Alipay result posted from the pay thread is
     * handled here on the UI thread, where toasts and activity changes are allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay; only its result
                    // status decides the outcome below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "充值成功", Toast.LENGTH_SHORT).show();
                        // For inType "1" the success screen opens with the amount shown in tv_get,
                        // and RESULT_OK goes back to the caller. Otherwise the wallet screen's
                        // static instance and this activity are both finished.
                        if("1".equals(inType)){
                            Intent intent = new Intent(activity, RechargeSuccActivity.class);
                            intent.putExtra("get", tv_get.getText().toString());
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            MyWallteActivity.myWallteActivity.finish();
                            finish();
                        }
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result is
     * posted to mHandler as an SDK_PAY_FLAG message instead of touching views from that thread.
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Asks the server to sign an Alipay order from the order's description, title, number and
     * price. The response's message string is used as the signed order info passed to pay().
     */
    public void getAlipay(){
        OkHttpUtils.post().url(URL.Order.sign)
                .addParams("body", order.descrip)
                .addParams("subject", order.title)
                .addParams("orderNo", order.orderNo)
                .addParams("price", order.price)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        final String info = response.getMsg();
                        pay(info);
                    }
                });
    }
}
