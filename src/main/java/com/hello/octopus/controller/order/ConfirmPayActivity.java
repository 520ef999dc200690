/*
 * Confirms and pays for a seat reservation built by the previous screen, within a countdown passed
 * in the intent. Pressing confirm first asks the server to reserve the seats and stores the
 * returned Reserve in the static reserve and resrveNo fields. Only after that does payment start,
 * by the chosen payType: 1 fetches a signed WeChat request and hands it to the WeChat app, 2
 * fetches a signed Alipay order and runs it on a worker thread whose result comes back through
 * mHandler, and 3 pays from the wallet after a password dialog. A failed Alipay or wallet payment
 * cancels the order by resrveNo, and a finished countdown unlocks the seats and returns to seat
 * choice.
 */
package com.hello.octopus.controller.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hello.octopus.Constant.Constant;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.user.ForgetPayPwdActivity;
import com.hello.octopus.controller.user.MyWallteActivity;
import com.hello.octopus.controller.user.SetPayPasswordActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.PayResult;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.Anticlockwise;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class ConfirmPayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ConfirmPayActivity";
	/**
	 * Set from each reserveSeat response and read later by the cancel calls; being static and
	 * public, it outlives this activity and any other code can read it.
	 */
	public static String resrveNo = "";
	ImageView nav_left_img;// 返回UI
	Anticlockwise chronometer;// 计时器
	TextView tv_confirm, tv_wechat_pay, tv_alipay_pay, tv_balance_pay;// 确认支付的TextView+微信支付+支付宝支付+余额支付
	private TextView tv_pay;// 需要支付的价格
										  			
	ArrayList<SeatPosition> seatPositions;  									//上一个界面传递过来的座位
	/**
	 * Holds the order returned by reserveSeat; both third-party payment paths read its number,
	 * price, title and description, so they must run only after confirm has filled it.
	 */
	public static Reserve reserve;  											//生成订单的bean
	private IWXAPI api;
	/**
	 * Moment of onCreate; onResume measures the elapsed time from it to shorten the countdown.
	 */
	Date curDate;
	/**
	 * Countdown length from the intent, kept unchanged so each resume can recompute the remaining
	 * time from it.
	 */
	private Long time;
	private double price;
	/**
	 * Seat JSON exactly as the previous screen handed it over, sent unchanged to reserveSeat.
	 */
	private String json ="";
	private String startTimeToNet = "";
	private String timePackageId = "";
	/**
	 * Seat JSON rebuilt here from seatPositions, used only to unlock the seats when the countdown
	 * ends.
	 */
	private String jsonInfo = "";
	/**
	 * Selected payment method: 1 WeChat, 2 Alipay, 3 wallet; starts at 3 to match the wallet
	 * option selected in initview.
	 */
	int payType=3;
	private User user;
	 /**
	  * Message what value that marks an Alipay result posted to mHandler.
	  */
	 private static final int SDK_PAY_FLAG = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showNavRightImgChronometer(true,true,"确认支付 ",R.drawable.confirm_time,chronometer);
		setContentView(R.layout.activity_confirmpay);
		seatPositions = (ArrayList<SeatPosition>) getIntent().getSerializableExtra("seats");
		//用得到的json字符串 取消订单座位
		jsonInfo = StringUtils.getJson(seatPositions);
		json = getIntent().getStringExtra("userSeatJson");
		startTimeToNet = getIntent().getStringExtra("startTimeToNet");
		timePackageId = getIntent().getStringExtra("timePackageId");
		Log.e(TAG, "timePackageId: "+ timePackageId);
		// Defaults to 0 when the extra is absent, and a price of 0 never exceeds any parsed
		// balance.
		price = getIntent().getDoubleExtra("orderprice",0);
		Log.e(TAG, "onCreate: "+price );
		chronometer = (Anticlockwise)findViewById(R.id.chrometern);

		// When the countdown reaches zero the dialog offers a single choice; confirming it unlocks
		// the seats on the server, and only that response's handler switches back to
		// ChooseSeatActivity.
		chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
			@Override
			public void onTimeComplete() {
				DialogHelper.showRemindDialog(activity, "重新去选座吧", "好的", new DialogListener() {
					
					@Override
					public void handleMessage() {
						OkHttpUtils.post().url(URL.Order.unlockSeatsState).
						addParams("seatJson", jsonInfo).
						build().execute(new ResultCallBack(activity) {
							
							@Override
							public void handleMessage(ResponseResult response) {
								ActivityUtils.switchTo(activity, ChooseSeatActivity.class);
							}
						});
					}
				});
			}
		});
		// initTime starts the countdown from this value; onResume later restarts it from the same
		// value minus the elapsed seconds.
		time = getIntent().getLongExtra("time",0);
		chronometer.initTime(time);
		chronometer.onResume();

		// Registered under Constant.APP_ID here so that onClick, getWeiXinReq and payChat can use
		// the same api object later.
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false);
		api.registerApp(Constant.APP_ID);

		initview();
		// Taken at the end of setup, so the onResume that follows onCreate sees a difference close
		// to zero.
		curDate = new Date(System.currentTimeMillis());//当前日期时间
	}

	@Override
	protected void onResume() {
		super.onResume();
		Date endDate = new Date(System.currentTimeMillis());
		Log.e(TAG,"enddate:" + endDate.getTime());
		// Milliseconds since onCreate, not since the last pause, so it is always subtracted from
		// the original time; e.g. time 900 and diff 30500 give initTime(900 - 30) = 870.
		long diff = endDate.getTime() - curDate.getTime();
		Log.e(TAG,"diff:" + diff);
		 
		chronometer.initTime(time - (diff / 1000));
		chronometer.onResume();
		// The user is re-read on every resume so a balance or pay-password change made on another
		// screen is seen before refreshBalance posts its userId.
		user = NetBarConfig.getUser();
		refreshBalance();
	}

	private void initview() {
		nav_left_img = (ImageView) findViewById(R.id.nav_left_img);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		// One decimal place; e.g. a price of 5 shows as 5.0.
		tv_pay.setText(new DecimalFormat("0.0").format(price));
		tv_wechat_pay = (TextView) findAtyViewById(R.id.tv_wechat_pay);
		tv_alipay_pay = (TextView) findAtyViewById(R.id.tv_alipay_pay);
		tv_balance_pay = (TextView) findAtyViewById(R.id.tv_balance_pay);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		//点击事件
		tv_wechat_pay.setOnClickListener(this);
		tv_alipay_pay.setOnClickListener(this);
		tv_balance_pay.setOnClickListener(this);//钱包
		tv_confirm.setOnClickListener(this);
		nav_left_img.setOnClickListener(this);
		//默认选择钱包支付
		tv_balance_pay.setSelected(true);
		payType=3;

		user = NetBarConfig.getUser();

	}
	 
	/**
	 * Fetches the wallet balance and stores it on the cached user, where onClick's balance check
	 * reads it, then enables or disables the wallet option by whether the balance covers price.
	 */
	private void refreshBalance() {
		OkHttpUtils.post().url(URL.User.getBalance).addParams("userId", user.userId).build()
				.execute(new ResultCallBack(activity) {
					
					@Override
					public void handleMessage(ResponseResult response) {
						String balance = JSONUtils.getJSONString(response.getResult(), "balance");
						user.balance = balance;
						NetBarConfig.setUser(user);
						// Cleared here and set to true again in confirm after each reservation.
						NotifyCenter.isReCharge = false;
						// An empty balance skips this test and leaves the option enabled; e.g.
						// price 12.5 against "10.0" disables it and shows 钱包余额不足(¥10.0).
						if(!TextUtils.isEmpty(balance) && price > Double.parseDouble(balance)){
							tv_balance_pay.setText("钱包余额不足(¥"+balance+")");
							tv_balance_pay.setEnabled(false);
							// setCompoundDrawables draws nothing for a drawable without bounds, so
							// each drawable is first sized to its minimum width and height.
							Drawable drawableLeft = getResources().getDrawable(R.drawable.balance_pay_un);
							drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
							Drawable drawableRight = getResources().getDrawable(R.drawable.choose_sel);
							drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
							tv_balance_pay.setCompoundDrawables(drawableLeft, null, drawableRight, null);
						}else{
							tv_balance_pay.setEnabled(true);
							tv_balance_pay.setText("钱包(¥"+balance+")");
							Drawable drawableLeft = getResources().getDrawable(R.drawable.balance_pay);
							drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
							Drawable drawableRight = getResources().getDrawable(R.drawable.choose_sel);
							drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
							tv_balance_pay.setCompoundDrawables(drawableLeft, null, drawableRight, null);
						}
						
						// When the result flags isShow as "1", a red packet dialog shows the price
						// from the same result; inside this branch the local price hides the order
						// price field.
						String isShow = JSONUtils.getJSONString(response.getResult(), "isShow");
						if("1".equals(isShow)){
							String price = JSONUtils.getJSONString(response.getResult(), "price");
							DialogHelper.showRedpacketDialog(activity, price, getResources(), new DialogListener() {
								
								@Override
								public void handleMessage() {
									
								}
							});
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Reserves the seats first; payment starts only inside the success callback, once an
			// order number exists.
			case R.id.tv_confirm:
				//友盟统计 确认支付
				MobclickAgent.onEvent(activity,"SURE_PAY");
				OkHttpUtils.post().url(URL.Order.reserveSeat).
				addParams("barId", ChooseSeatActivity.netBean.getId())
				.addParams("userId", NetBarConfig.getUser().getId())
				.addParams("beginTime", startTimeToNet)
				.addParams("timePackageId", timePackageId)
				.addParams("userSeatJson", json)
				.build()
				.execute(new ResultCallBack(activity) {
					
					@Override
					public void handleMessage(ResponseResult response) {
						NotifyCenter.isHasNew = true;
						// Stored in the static field and through NetBarConfig before any payment
						// call reads it.
						reserve = JSONUtils.jsonObjectToBean(Reserve.class, response.getResult(), "reserveSeat");
						NetBarConfig.setResever(reserve);
						resrveNo = reserve.getReserveNo();
						NotifyCenter.isReCharge = true;
						if (payType == 1) {
							// Both checks must pass, the WeChat app installed and its API
							// supported; otherwise only a toast is shown.
							if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
								getWeiXinReq();
							} else {
								ToastHelper.shortShow(activity, "未安装微信客户端");
							}
						} else if(payType == 2) {
							getAlipay();
						}else {
							// Wallet path: a pay password must be set, and the balance cached by
							// refreshBalance must cover price, before the password dialog appears.
							if("1".equals(user.getIsSetPayPassword())){
								// An empty cached balance counts as insufficient here, unlike in
								// refreshBalance, where it leaves the option enabled.
								if(TextUtils.isEmpty(user.balance)|| price > Double.parseDouble(user.balance)){
									DialogHelper.showTwoChoiceDialog(activity, "余额不足", "钱包余额不足,请先去充值!", "取消", "去充值", null, new DialogListener() {
										
										@Override
										public void handleMessage() {
											// Raises the ordering flag before opening the wallet
											// screen with inType "2".
											NotifyCenter.isOrdering = true;
											Intent i = new Intent(ConfirmPayActivity.this, MyWallteActivity.class);
											i.putExtra("inType","2");
											startActivity(i);
										}
									});
								}else{
									DialogHelper.showInputPwd(activity, new DialogListener() {
										
										@Override
										public void handleMessage() {
											// The value hashed is whatever NetBarConfig holds
											// under "password", not an argument of the dialog;
											// Codec.hexMD5 turns it into the digest that
											// balancePay sends.
											String password = NetBarConfig.getString("password");
											balancePay(resrveNo, Codec.hexMD5(password));
										}
									}, new DialogListener() {
										@Override
										public void handleMessage() {
											ActivityUtils.switchTo(activity, ForgetPayPwdActivity.class);
										}
									});
								}
							}else{
								DialogHelper.showTwoChoiceDialog(activity, "支付密码", "还没有设置支付密码，请先去设置支付密码!", "取消", "去设置", null, new DialogListener() {
									
									@Override
									public void handleMessage() {
										ActivityUtils.switchTo(activity, SetPayPasswordActivity.class);
									}
								});
							}
						}
					}
				});
				break;
			case R.id.nav_left_img:
				this.finish();
				break;
			// The three option handlers keep exactly one option selected and payType matching it.
			case R.id.tv_wechat_pay:
				tv_wechat_pay.setSelected(true);
				tv_alipay_pay.setSelected(false);
				tv_balance_pay.setSelected(false);
				payType =1;
				break;
			case R.id.tv_alipay_pay:
				tv_wechat_pay.setSelected(false);
				tv_alipay_pay.setSelected(true);
				tv_balance_pay.setSelected(false);
				payType =2;
				break;
			case R.id.tv_balance_pay:
				tv_wechat_pay.setSelected(false);
				tv_alipay_pay.setSelected(false);
				tv_balance_pay.setSelected(true);
				payType =3;
				break;
		}
	}
		
	/**
	 * Asks the server to sign an Alipay order built from the reserve fields; the signed string
	 * comes back in the response message, not in the result object, and goes to pay.
	 */
	private void getAlipay() {
		OkHttpUtils.post().url(URL.Order.sign)
		.addParams("body", reserve.getDescrip())
		.addParams("subject", reserve.getTitle())
		.addParams("orderNo", reserve.getReserveNo())
		.addParams("price", reserve.getPrice())
		.build().execute(new ResultCallBack(activity) {
			
			@Override
			public void handleMessage(ResponseResult response) {
				String info = response.getMsg();
				pay(info);
			}
		});
	}
	
	private void pay(final String orderInfo) {
		
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands the
		// raw result string to mHandler instead of touching views itself.
		final Runnable payRunnable = new Runnable() {
			
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(orderInfo,true);
				
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
				
			}
		};

		// 在子线程中调起支付宝支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
			        case SDK_PAY_FLAG: {
			            // PayResult parses the raw string so that only its status code needs
			            // comparing.
			            PayResult payResult = new PayResult((String) msg.obj);
			
			            String resultStatus = payResult.getResultStatus();
			            // 判断resultStatus 为9000则代表支付成功
			            if (TextUtils.equals(resultStatus, "9000")) {
			                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			    			Intent intent = new Intent(activity, OrderSucessActivity.class);
			    			intent.putExtra("reserve", reserve);
			    			startActivity(intent);
			    			finish();
			            } else {
			                // "8000"代表支付结果还在等待确认
			                if (TextUtils.equals(resultStatus, "8000")) {
			                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			
			                } else {
			                    // 其他值判断为支付失败，取消订单
			                    OkHttpUtils.post().url(URL.Order.cancelOrder).
								addParams("reserveNo", resrveNo).
								build().execute(new ResultCallBack(activity) {
									
									@Override
									public void handleMessage(ResponseResult response) {
										Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
									}
								});
								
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
	 * 获取微信支付 请求
	 */
	private void getWeiXinReq(){
		// The server builds and signs the WeChat prepay order from the reserve fields plus this
		// device's IP, and the response fields are then copied into a PayReq.
		OkHttpUtils.post().url(URL.Order.wxpaySign).
		addParams("body", reserve.getTitle()).
		addParams("detail", reserve.getDescrip()).
		addParams("out_trade_no", reserve.getReserveNo()).
		addParams("attach","").
		addParams("total_price", reserve.getPrice()).
		addParams("spbill_create_ip", StringUtils.getHostIP()).
		build().execute(new ResultCallBack(activity) {
			
			@Override
			public void handleMessage(ResponseResult response) {
				try {
					// org.json getString throws when a key is missing, so a reply lacking any of
					// the keys read below, result_code and trade_type included, ends in the catch
					// with no payment and no message.
					String return_code = response.getResult().getString("return_code");
					if("FAIL".equals(return_code)){
						showMsg("获取订单数据失败");
					}else{
						String appid = response.getResult().getString("appid");
						String mch_id = response.getResult().getString("mch_id");
						String nonce_str = response.getResult().getString("nonce_str");
						String sign = response.getResult().getString("sign");
						response.getResult().getString("result_code");
						String prepay_id = response.getResult().getString("prepay_id");
						response.getResult().getString("trade_type");
						String timestamp = response.getResult().getString("timestamp");
						payChat(appid,mch_id,prepay_id,nonce_str,timestamp,sign);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 调起微信支付
	 * 
	 * @param appid
	 * @param partnerid
	 * @param prepayid
	 * @param noncestr
	 * @param timeStamp
	 * @param sign
	 */
	public void payChat(String appid, String partnerid, String prepayid,
			String noncestr, String timeStamp, String sign) {

		// Fills a PayReq from the server-signed values and passes it to the WeChat app through
		// api; nothing here waits for the payment result.
		PayReq req = new PayReq();
		try {
			req.openId = reserve.getReserveNo();
			req.appId = appid;
			req.partnerId = partnerid;
			req.prepayId = prepayid;
			req.nonceStr = noncestr;
			req.timeStamp = timeStamp;
			// Fixed package value that the WeChat SDK expects for app payments.
			req.packageValue = "Sign=WXPay";
			req.sign = sign;
			req.extData = "app data"; // optional
			api.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pays the order from the wallet: code "0" opens the success screen with reserve, and any
	 * other code shows the server message and cancels the order.
	 */
	private void balancePay(final String reserveNo,String payPassword){
		OkHttpUtils.post().url(URL.Order.balancePayOrder).addParams("reserveNo", reserveNo)
				.addParams("payPassword", payPassword).build().execute(new ResultCallBack(activity) {
			@Override
			public void handleMessage(ResponseResult response) {
				String return_code = response.getCode();
				if ("0".equals(return_code)) {
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, OrderSucessActivity.class);
					intent.putExtra("reserve", reserve);
					startActivity(intent);
					finish();
				} else {
					String msg = response.getMsg();
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					// The cancel uses the static resrveNo, the same value onClick passed in as
					// reserveNo, and its outcome is only logged.
					OkHttpUtils.post().url(URL.Order.cancelOrder).
							addParams("reserveNo", resrveNo).
							build().execute(new ResultCallBack(activity) {

						@Override
						public void handleMessage(ResponseResult response) {
							String code = response.getCode();
							if ("0".equals(code)) {
								Log.d(TAG, "handleMessage: 订单取消成功");
							}else{
								Log.d(TAG, "handleMessage: 订单取消失败");
							}
						}
					});
				}
			}
		});
	}
}
