/*
 * Shows the user's balance and a grid of up to six recharge tiers fetched from the server, and
 * turns the chosen tier into a recharge order. onCreate fills the view and list fields, then fires
 * two independent requests: getProportion loads the tiers, derives each arrival amount and passes
 * them to initData, which wires the clicks and preselects a tier; getBanalce refreshes the
 * balance. onClick moves the selection by mapping each slot to the same index in reChangeMs, and
 * that index reaches doRecharge through currentChoose. doRecharge opens the payment screen with
 * request code 1745, and onActivityResult refetches the balance when that screen returns OK.
 */
package com.hello.octopus.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.WebViewActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Order;
import com.hello.octopus.model.ReChangeM;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MyWallteActivity extends BaseActivity implements OnClickListener {

	TextView tv_recharge_pro;

	ScrollView scrollView;

	// 储存数据
	List<ReChangeM> reChangeMs;

	// 用户输入的充值金额
	String inputMoney = "";

	// 充值前跳转类型
	String inType = "1";

	// 是否选择过
	boolean isCanDo = false;
	// 记录被选中

	int currentChoose = 0;

	/**
	 * Row containers for the tier slots; initData hides the rows that the tier count does not
	 * reach.
	 */
	LinearLayout row1, row2, row3;

	/**
	 * The two lists must exist before initView, which fills them; the tier request and the balance
	 * request then run independently, and either may answer first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		showNavRightTv(true, true, "我的钱包", "明细", new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.switchTo(activity, ParticularsActivity.class);
			}
		});

		// getStringExtra returns null when the extra is missing, which replaces the "1" default,
		// so the isOrdering reset below is skipped and null is later passed on to the payment
		// screen.
		inType = getIntent().getStringExtra("inType");
		if ("1".equals(inType)) {
			NotifyCenter.isOrdering = false; // opened from the Mine tab: no booking waits for this recharge
		}

		textViews = new ArrayList<>();
		linearLayouts = new ArrayList<>();

		initView();
		getProportion();
		getBanalce();

		// Stores the most recently created instance in a static field.
		myWallteActivity = this;
	}

	public static MyWallteActivity myWallteActivity;

	TextView tv_500ba;
	TextView tv_500;
	LinearLayout ll_500;
	TextView tv_300ba;
	TextView tv_300;

	TextView tv_money;
	TextView tv_confirm;
	LinearLayout ll_30;
	TextView tv_30;
	TextView tv_30ba;
	LinearLayout ll_100;
	TextView tv_100;
	TextView tv_100ba;
	LinearLayout ll_200;
	TextView tv_200;
	TextView tv_200ba;

	TextView tv_600;
	TextView tv_600ba;
	LinearLayout fr_define;
	LinearLayout ll_300;
	TextView tv_recharge;
	TextView tv_real_charge;

	/**
	 * Paired labels per slot: index 2i is the amount label and 2i+1 the gift label of slot i,
	 * filled by initView in slot order.
	 */
	List<TextView> textViews;

	/**
	 * Slot containers in the same order, index i matching tier i; the sixth slot is fr_define.
	 */
	List<LinearLayout> linearLayouts;

	/**
	 * Currently selected slot and its two labels; onClick clears these before reassigning, so
	 * initData must set them before any click can arrive.
	 */
	TextView tv_top_select;
	TextView tv_bottom_select;
	LinearLayout ll_select;

	private void initView() {

		tv_recharge_pro = findAtyViewById(R.id.tv_recharge_pro);
		scrollView = findAtyViewById(R.id.scrollView);

		tv_real_charge = findAtyViewById(R.id.tv_real_charge);
		tv_recharge = findAtyViewById(R.id.tv_recharge);
		fr_define = findAtyViewById(R.id.fr_define);
		tv_500ba = findAtyViewById(R.id.tv_500ba);
		tv_500 = findAtyViewById(R.id.tv_500);
		ll_500 = findAtyViewById(R.id.ll_500);
		tv_300ba = findAtyViewById(R.id.tv_300ba);
		tv_300 = findAtyViewById(R.id.tv_300);
		ll_300 = findAtyViewById(R.id.ll_300);
		tv_money = findAtyViewById(R.id.tv_money);
		tv_confirm = findAtyViewById(R.id.tv_confirm);
		ll_30 = findAtyViewById(R.id.ll_30);
		tv_30 = findAtyViewById(R.id.tv_30);
		tv_30ba = findAtyViewById(R.id.tv_30ba);
		ll_100 = findAtyViewById(R.id.ll_100);
		tv_100 = findAtyViewById(R.id.tv_100);
		tv_100ba = findAtyViewById(R.id.tv_100ba);
		ll_200 = findAtyViewById(R.id.ll_200);
		tv_200 = findAtyViewById(R.id.tv_200);
		tv_200ba = findAtyViewById(R.id.tv_200ba);
		tv_600 = findAtyViewById(R.id.tv_600);
		tv_600ba = findAtyViewById(R.id.tv_600ba);

		textViews.add(tv_30);
		textViews.add(tv_30ba);

		textViews.add(tv_100);
		textViews.add(tv_100ba);

		textViews.add(tv_200);
		textViews.add(tv_200ba);

		textViews.add(tv_300);
		textViews.add(tv_300ba);

		textViews.add(tv_500);
		textViews.add(tv_500ba);

		textViews.add(tv_600);
		textViews.add(tv_600ba);

		linearLayouts.add(ll_30);
		linearLayouts.add(ll_100);
		linearLayouts.add(ll_200);
		linearLayouts.add(ll_300);
		linearLayouts.add(ll_500);

		linearLayouts.add(fr_define);

		row1 = findAtyViewById(R.id.wallet_row1);
		row2 = findAtyViewById(R.id.wallet_row2);
		row3 = findAtyViewById(R.id.wallet_row3);

		// Shows the cached balance at once; getBanalce overwrites it when the server answers.
		if (!TextUtils.isEmpty(NetBarConfig.getUser().balance)) {
			tv_money.setText("" + NetBarConfig.getUser().balance);
		}

		tv_recharge_pro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("title", "充值协议");
				intent.putExtra("url", URL.User.rechargeAgreement);
				startActivity(intent);
			}
		});

	}

	/**
	 * Called from getProportion only with a non-empty list whose arrival prices are already set.
	 * Click listeners are attached here rather than in initView, so no slot and not the confirm
	 * button react before reChangeMs exists.
	 */
	public void initData(List<ReChangeM> reChangeMs) {
		if (reChangeMs != null) {

			ll_200.setOnClickListener(this);
			fr_define.setOnClickListener(this);

			ll_500.setOnClickListener(this);
			ll_300.setOnClickListener(this);

			ll_30.setOnClickListener(this);
			ll_100.setOnClickListener(this);
			
			tv_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					User user = NetBarConfig.getUser();
					// A pay password flag of "0" or empty sends the user to set one first; any
					// other value goes on to create the order.
					if (TextUtils.equals("0", user.isSetPayPassword)
							|| StringUtils.isEmpty(user.isSetPayPassword)) {
						DialogHelper.showTwoChoiceDialog(activity, "支付密码",
								"还没有设置支付密码，请先去设置支付密码!", "取消", "去设置", null,
								new DialogListener() {
									@Override
									public void handleMessage() {
										ActivityUtils.switchTo(activity,
												SetPayPasswordActivity.class);
									}
								});
					} else {
						doRecharge();
					}
				}
			});

			// Falls back to slot 0 when no tier costs exactly "100".
			tv_top_select = textViews.get(0);
			tv_bottom_select = textViews.get(1);

			ll_select = linearLayouts.get(0);

			currentChoose = 0;

			// Assumes at most six tiers, one per slot; tier i writes into labels 2i and 2i+1.
			for (int i = 0; i < reChangeMs.size(); i++) {
				textViews.get(2 * i).setText("充" + reChangeMs.get(i).rechargePrice
						+ "元");

				// Only a positive gift makes the gift label visible; getProportion blanks zero
				// gifts, so they fail the isEmpty check before any parse.
				if (!TextUtils.isEmpty(reChangeMs.get(i).giftPrice)
						&& Double.parseDouble(reChangeMs.get(i).giftPrice) > 0) {
					textViews.get(2 * i + 1).setText(
							"赠送" + reChangeMs.get(i).giftPrice + "元");
					textViews.get(2 * i + 1).setVisibility(View.VISIBLE);
				}

				// When several tiers cost "100", the last one in the list ends up selected because
				// each match overwrites the previous one.
				if ("100".equals(reChangeMs.get(i).rechargePrice) ) {
					// 充值金额为100的档位默认选中
					tv_top_select = textViews.get(2 * i);
					tv_bottom_select = textViews.get(2 * i + 1);
					ll_select = linearLayouts.get(i);
					currentChoose = i;
				}
			}
			// Hides unused slots from the end: with 4 tiers, i runs 0 and 1, hiding indexes 5 and
			// 4; INVISIBLE keeps their space in the layout.
			if(reChangeMs.size()<6){
				for(int i=0;i<6-reChangeMs.size();i++){
					linearLayouts.get(5-i).setVisibility(View.INVISIBLE);
				}
			}

			// Rows are dropped by count: 1–2 tiers keep only row1, 3–4 keep row1 and row2, and 5–6
			// keep all three.
			if(reChangeMs.size() <= 2) {
				row2.setVisibility(View.GONE);
				row3.setVisibility(View.GONE);
			}else if(reChangeMs.size() <=4) {
				row3.setVisibility(View.GONE);
			}


			ll_select.setSelected(true);
			tv_top_select.setSelected(true);
			tv_bottom_select.setSelected(true);

			// Shows the preselected tier's price and what will arrive, e.g. "100" and "120.0元" for
			// a gift of 20.
			ReChangeM reChangeModel = reChangeMs.get(currentChoose);
			tv_recharge.setText(""
					+ reChangeModel.rechargePrice);
			tv_real_charge.setText(reChangeModel.arrivalPrice + "元");
		}
	}



	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Each slot id maps to a fixed index matching the initView order, so slot i always reads tier
	 * i from reChangeMs. An unknown id leaves the previous selection in place and simply reselects
	 * it.
	 */
	@Override
	public void onClick(View v) {
		hideSoftKeyboard();
		ll_select.setSelected(false);
		tv_top_select.setSelected(false);
		tv_bottom_select.setSelected(false);
		switch (v.getId()) {
		case R.id.ll_30:
			currentChoose=0;
			ll_select = ll_30;
			tv_top_select = tv_30;
			tv_bottom_select = tv_30ba;
			break;
		case R.id.ll_100:
			currentChoose=1;
			ll_select = ll_100;
			tv_top_select = tv_100;
			tv_bottom_select = tv_100ba;
			break;
		case R.id.ll_200:
			currentChoose=2;
			ll_select = ll_200;
			tv_top_select = tv_200;
			tv_bottom_select = tv_200ba;
			break;
		case R.id.ll_300:
			currentChoose=3;
			ll_select = ll_300;
			tv_top_select = tv_300;
			tv_bottom_select = tv_300ba;
			break;
		case R.id.ll_500:
			currentChoose=4;
			ll_select = ll_500;
			tv_top_select = tv_500;
			tv_bottom_select = tv_500ba;
			break;
		case R.id.fr_define:
			currentChoose=5;
			ll_select = fr_define;
			tv_top_select = tv_600;
			tv_bottom_select = tv_600ba;
			break;
		default:
			break;
		}

		ll_select.setSelected(true);
		tv_top_select.setSelected(true);
		tv_bottom_select.setSelected(true);

		// Hidden slots are INVISIBLE and so receive no clicks, which keeps currentChoose within
		// the list size.
		ReChangeM reChangeModel = reChangeMs.get(currentChoose);
		tv_recharge.setText(""
				+ reChangeModel.rechargePrice);
		tv_real_charge.setText(reChangeModel.arrivalPrice + "元");

	}

	/**
	 * 1745 is the request code doRecharge uses for the payment screen; only a successful return
	 * refreshes the balance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 1745) {
			getBanalce();
		}
	}

	public void getBanalce() {
		final User user = NetBarConfig.getUser();

		// Only response code "0" is handled; other codes leave the shown balance and the cached
		// user untouched.
		OkHttpUtils.post().url(URL.User.getBalance)
				.addParams("userId", user.userId).build()

				.execute(new ResultCallBack(activity) {
					@Override
					public void handleMessage(ResponseResult responseResult) {
						if ("0".equals(responseResult.getCode())) {
							String balance = JSONUtils.getJSONString(
									responseResult.getResult(), "balance");
							NotifyCenter.isReCharge = false;
							// Writes the new balance into the cached user and stores it back, so
							// later getUser calls see it.
							user.balance = balance;
							NetBarConfig.setUser(user);
							tv_money.setText(balance);

							String isShow = JSONUtils.getJSONString(
									responseResult.getResult(), "isShow");

							// isShow "1" opens a dialog showing the price field; the dialog's
							// listener does nothing.
							if ("1".equals(isShow)) {
								String price = JSONUtils.getJSONString(
										responseResult.getResult(), "price");
								DialogHelper.showRedpacketDialog(activity,
										price, getResources(),
										new DialogListener() {
											@Override
											public void handleMessage() {

											}
										});
							}

							// Calls the Mine fragment's onResume directly, and only when
							// MainActivity has a live instance.
							if (MainActivity.mainActivity != null) {
								MainActivity.mainActivity.mineFragment
										.onResume();
							}
						}
					}
				});
	}

	/**
	 * Sends the id of the tier at currentChoose; a response that yields no order object does
	 * nothing.
	 */
	public void doRecharge() {
		User user = NetBarConfig.getUser();
		OkHttpUtils.post()
				.url(URL.User.createRechargeOrder)
				.addParams("userId", user.userId)
				.addParams("priceId", reChangeMs.get(currentChoose).id).build()
				.execute(new ResultCallBack(activity) {

					@Override
					public void handleMessage(ResponseResult responseResult) {
						Order order = JSONUtils.jsonObjectToBean(Order.class,
								responseResult.getResult(), "order");
						if (order != null) {
							Intent intent = new Intent(activity,
									PayZhuaActivity.class);
							// The pay amount is read from tv_recharge, which initData and onClick
							// keep equal to the selected tier's rechargePrice.
							intent.putExtra("pay", tv_recharge.getText()
									.toString());
							intent.putExtra("get", reChangeMs.get(currentChoose).arrivalPrice);
							intent.putExtra("inType", inType);

							intent.putExtra("order", order);
							startActivityForResult(intent, 1745);
						}
					}
				});
	}

	/**
	 * The arrival price is rechargePrice plus giftPrice when a gift is present, else just
	 * rechargePrice. Example: "100" and "20" give 120.0, stored as "120.0"; a gift of "0" gives
	 * "100.0" and the gift is blanked, so initData shows no gift label.
	 */
	public void getProportion() {
		OkHttpUtils.get().url(URL.User.getRechargePrice)
				.build().execute(new ResultCallBack(activity) {
					@Override
					public void handleMessage(ResponseResult responseResult) {
						reChangeMs = JSONUtils.jsonArrayToListBean(
								ReChangeM.class, responseResult.getResult(),
								"prices");

						for (ReChangeM reChangeM : reChangeMs ) {
							if(!TextUtils.isEmpty(reChangeM.getGiftPrice())) {
								double recha = Double.parseDouble (reChangeM.rechargePrice);
								double gif = Double.parseDouble(reChangeM.giftPrice);
								double arriv = add(recha, gif);
								reChangeM.setArrivalPrice(arriv + "");
								if(gif == 0) {
									reChangeM.setGiftPrice("");
								}
							}else {
								reChangeM.setArrivalPrice(reChangeM.rechargePrice);
							}
						}
						if (reChangeMs != null && !reChangeMs.isEmpty()) {
							initData(reChangeMs);
						}
					}


				});
	}

	/**
	 * Sums through BigDecimal built from each value's string form, so 0.1 + 0.2 yields 0.3 rather
	 * than the plain double sum 0.30000000000000004.
	 */
	public Double add(Double v1,Double v2){
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2= new BigDecimal(v2.toString());
		return b1.add(b2).doubleValue();
	}
}
