/*
 * Lets the user pay the order in the "orderNo" extra with Alipay or WeChat Pay, for the amount in
 * the "all" extra (0.0 if absent). The field pay (0 Alipay by default, 1 WeChat) is set by the two
 * option rows, which also swap the check images, and the pay button dispatches on it. Alipay:
 * getAlipay fetches a signed order string, pay runs the Alipay SDK on a worker thread, and
 * mHandler handles the result on the main thread by status code. WeChat: getWeiXinReq fetches
 * prepay fields, and payChat sends them as a PayReq through the api registered in onCreate.
 */
package com.hello.octopus.controller.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hello.octopus.Constant.Constant;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.PayResult;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONException;

public class PayChooseActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_weixin_pay,tv_alipay,tv_pay;
	private ImageView img_alipay,img_weixin;
	private String orderNo = "";
	/**
	 * Set in onCreate; the "8000" branch of mHandler finishes the screen through this reference.
	 */
	public static PayChooseActivity payChooseActivity;
	/**
	 * Message "what" tag shared by the pay worker thread and mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		this.showNav(true, "选择支付方式");
		payChooseActivity = this;
		tv_weixin_pay = (TextView) findViewById(R.id.tv_weixin_pay);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		
		img_alipay = (ImageView) findViewById(R.id.img_alipay);
		img_weixin = (ImageView) findViewById(R.id.img_weixin);
		orderNo = this.getIntent().getStringExtra("orderNo");
		
		tv_weixin_pay.setOnClickListener(this);
		tv_alipay.setOnClickListener(this);
		tv_pay.setOnClickListener(this);
		
		// payChat sends through this api, so it must be created and registered with the app id
		// before a WeChat payment starts.
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false); 
		api.registerApp(Constant.APP_ID);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pay:
			// Without a choice, pay is still 0, so Alipay is used.
			if(pay==0){
				getAlipay();
			}else{
				getWeiXinReq();
			}
			break;
		case R.id.tv_alipay:
			img_weixin.setVisibility(View.GONE);
			img_alipay.setVisibility(View.VISIBLE);
			pay = 0;
			break;
		case R.id.tv_weixin_pay:
			img_weixin.setVisibility(View.VISIBLE);
			img_alipay.setVisibility(View.GONE);
			pay = 1;
			break;
		default:
			break;
		}

	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {

				PayResult payResult = new PayResult((String) msg.obj);

				// 返回实例可知的支付结果信息
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT)
							.show();
					// Closes any existing result screen, then opens a new one with the order
					// number, the reservation held in ConfirmPayActivity, and isSucc true.
					if(OrderSucessActivity.sucessActivity!=null){
						OrderSucessActivity.sucessActivity.finish();
					}

					Intent intent = new Intent(activity,
							OrderSucessActivity.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("reserve", ConfirmPayActivity.reserve);
					intent.putExtra("isSucc", true);
					ActivityUtils.switchTo(activity, intent);
					finish();
				} else {
					// 判断resultStatus 为非 “9000”则代表可能支付失败
					// “8000” 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
						// While the result is pending, no result screen opens; the confirm,
						// payment and seat-choice screens are closed instead.
						if(Confirm2Activity.confirmActivity!=null){
							Confirm2Activity.confirmActivity.finish();
						}
						if(payChooseActivity!=null){
							payChooseActivity.finish();
						}
						if(ChooseSeatActivity.chooseSeatActivity!=null){
							ChooseSeatActivity.chooseSeatActivity.finish();
						}
						finish();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						// On failure or cancel, a result screen opens with isSucc false and no
						// reservation extra.
						if(OrderSucessActivity.sucessActivity!=null){
							OrderSucessActivity.sucessActivity.finish();
						}
						Intent intent = new Intent(activity,
								OrderSucessActivity.class);
						intent.putExtra("orderNo", orderNo);
						intent.putExtra("isSucc", false);
						ActivityUtils.switchTo(activity, intent);
						finish();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝
	 * 
	 * @param orderInfo 订单信息
	 */
	public void pay(final String orderInfo) {

		// PayTask.pay blocks until the Alipay flow returns, so it runs on its own thread and hands
		// the raw result string to mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Sends the order number as both subject and orderNo, with the amount from the intent. The
	 * server's msg field carries the order string passed to pay.
	 */
	public void getAlipay(){
		OkHttpUtils.post().url(URL.Order.sign).addParams("body","1").
		addParams("subject", orderNo).addParams("orderNo", orderNo).
		addParams("price", getIntent().getDoubleExtra("all", 0.0)+"").build().
		execute(new ResultCallBack(activity) {
			@Override
			public void handleMessage(ResponseResult response) {
				String info = response.getMsg();
				pay(info);
			}
		});
	}
	
	/**
	 * The caller passes mch_id as partnerid. The order number goes into both openId and extData.
	 * "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments. Any
	 * exception is only printed, so no request is sent.
	 */
	public void payChat(String appid,String partnerid ,String prepayid,String noncestr ,String timestamp ,String sign){
		
	         // 发起请求  
	         PayReq req = new PayReq();
	         try {
			     req.openId = orderNo; 
				 req.appId = appid; 
				 req.partnerId = partnerid;
				 req.prepayId = prepayid; 

				 req.nonceStr = noncestr;
				 req.timeStamp = timestamp;
				 req.packageValue = "Sign=WXPay";
				 req.sign = sign;
				 req.extData = orderNo; // optional
	             api.sendReq(req);
	         } catch (Exception e) {
				e.printStackTrace();
	         }
	     
	}
	
	/**
	 * Selected method, changed only by the option clicks in onClick.
	 */
	int pay = 0;//0 支付宝 ，1 微信
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * A return_code of "FAIL" shows an error. Otherwise six of the result fields are passed to
	 * payChat. A missing key throws JSONException, which is only printed, so no WeChat request is
	 * made.
	 */
	public void getWeiXinReq(){
		OkHttpUtils.post().url(URL.Order.wxpaySign).addParams("body", orderNo).
		addParams("detail", "2").addParams("out_trade_no", orderNo).addParams("attach","").
		addParams("total_price", getIntent().getDoubleExtra("all", 0.0)+"").
		addParams("spbill_create_ip", StringUtils.getHostIP()).build().execute(new ResultCallBack(activity) {
			@Override
			public void handleMessage(ResponseResult response) {
				try {
					String return_code = response.getResult().getString("return_code");
					if("FAIL".equals(return_code)){
						showMsg("获取订单数据失败");
					}else{
						String appid = response.getResult().getString("appid");
						String mch_id = response.getResult().getString("mch_id");
						String nonce_str = response.getResult().getString("nonce_str");
						String sign = response.getResult().getString("sign");
						String result_code = response.getResult().getString("result_code");
						String prepay_id = response.getResult().getString("prepay_id");
						String trade_type = response.getResult().getString("trade_type");
						String timestamp = response.getResult().getString("timestamp");
						payChat(appid, mch_id, prepay_id, nonce_str, timestamp, sign);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
