/*
 * Hosts a login page and a register page as two fragments in a swipeable pager, with the header
 * tabs and background following the current page. Third-party sign-in goes through UMShareAPI in
 * two steps: an OAuth authorization, then a profile fetch whose fields are posted to the
 * third-login endpoint. If the returned user has a bound mobile number, the activity stores the
 * user, sets shared NotifyCenter flags, registers a push alias, connects to the messaging server
 * and fetches the wallet balance, which closes the screen. Otherwise it starts BindPhoneActivity
 * with request code 1789 and closes when that returns OK. The activity instance and its loading
 * overlay are also published through static fields.
 */
package com.hello.octopus.controller.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.F_ViewPageAdapter;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.DebugUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录或注册页面
 */
public class Login2Activity extends AppCompatActivity implements
		View.OnClickListener {

	private TextView tv_show_login;
	private TextView tv_show_register;
	GFViewPager fr_container;
	private FrameLayout fr_head;
	List<Fragment> fragments;
	LoginFragment loginFragment;
	RegisterFragment registerFragment;
	ImageView img_back;
	TextView img_jeep;
	/**
	 * Static self-reference set in onCreate before the views are built; nothing in this class
	 * clears it, so it still points here after finish.
	 */
	public static Login2Activity login2Activity;
	private UMShareAPI mShareAPI;
	private SHARE_MEDIA share_MEDIA;
	/**
	 * Loading overlay shown while the third-party login request runs; being static, it holds the
	 * view of whichever instance last ran initview.
	 */
	public static LinearLayout viewloader_load;
	/**
	 * Set to the position reported by onPageScrolled on every scroll callback.
	 */
	int currentIndex = 0;

	// 通过viewpager来实现登录与注册界面的切换
	boolean isGuide = false;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_2);
		login2Activity = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// 取消半透明状态栏和导航栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// 内容延伸到状态栏下方
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		}

		// Defaults to false when the extra is absent; it must be read before initview, which picks
		// the back or skip button from it.
		isGuide = getIntent().getBooleanExtra("isGuide", false);

		initview();
	}

	/**
	 * 初始化操作
	 */
	public void initview() {

		viewloader_load = (LinearLayout) findViewById(R.id.viewloader_load);
		fr_container = (GFViewPager) findViewById(R.id.fr_container);
		// List order is page order, index 0 login and 1 register; onClick and the page listener
		// both rely on these indexes.
		fragments = new ArrayList<>();
		loginFragment = new LoginFragment();
		registerFragment = new RegisterFragment();
		fragments.add(loginFragment);
		fragments.add(registerFragment);
		fr_head = (FrameLayout) findViewById(R.id.fr_head);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		img_jeep = (TextView) findViewById(R.id.img_jeep);
		img_jeep.setOnClickListener(this);
		// When opened from the guide flow, a skip button leading to the main screen replaces the
		// back button.
		if (!isGuide) {
			img_back.setVisibility(View.VISIBLE);
			img_jeep.setVisibility(View.GONE);
		} else {
			img_back.setVisibility(View.GONE);
			img_jeep.setVisibility(View.VISIBLE);
		}

		tv_show_login = (TextView) findViewById(R.id.tv_show_login);
		tv_show_login.setOnClickListener(this);
		tv_show_register = (TextView) findViewById(R.id.tv_show_register);
		tv_show_register.setOnClickListener(this);

		// The login tab starts selected to match page 0 set below.
		tv_show_login.setSelected(true);

		F_ViewPageAdapter adapter = new F_ViewPageAdapter(
				getSupportFragmentManager(), fragments);

		fr_container.setAdapter(adapter);
		fr_container.setCurrentItem(0);
		fr_container
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {

					}

					// position :当前页面的位置
					// positionOffset:当前页面偏移的百分比
					// positionOffsetPixels:当前页面偏移的像素位置
					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {

						// position is the leftmost visible page, so a swipe from login to register
						// keeps the login look until page 1 fully settles, while dragging back
						// from register reports 0 at once and flips the header to login
						// immediately.
						if (position == 1) {
							tv_show_login.setSelected(false);
							tv_show_register.setSelected(true);
							fr_head.setBackgroundResource(R.drawable.register_bg);
						} else {
							tv_show_login.setSelected(true);
							tv_show_register.setSelected(false);
							fr_head.setBackgroundResource(R.drawable.login_bg);
						}
                         
						currentIndex=position;
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_show_login:

			fr_container.setCurrentItem(0);

			break;
		case R.id.tv_show_register:
			fr_container.setCurrentItem(1);
			break;
		case R.id.img_back:

			// finish only schedules teardown, so the window and focused view are still valid for
			// hiding the keyboard in the rest of this case.
			finish();

			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			boolean isOpen = imm.isActive();
			View focus = this.getCurrentFocus();

			// Hiding is skipped when no view holds focus, since there is no window token to pass.
			if (isOpen && focus != null) {

				imm.hideSoftInputFromWindow(focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			break;
		case R.id.img_jeep:// 跳转主页面
			// The login screen is finished after switching so Back from the main screen does not
			// return here.
			ActivityUtils.switchTo(this, MainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 接收第三方授权和绑定手机号页面返回的结果
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded to the sharing SDK so it can complete authorization flows that
		// come back through an activity result.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// 1789 is the request code used for BindPhoneActivity in oauthlogin; OK closes login,
		// while any canceled result, including one from the SDK's own screens, shows the
		// binding-failed toast.
		if (resultCode == RESULT_OK && requestCode == 1789) {
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			ToastHelper.shortShow(this, "取消绑定手机号，登录失败");
		}

	}

	/**
	 * platform codes are 1 for QQ, 2 for WeChat and 3 for Weibo; any other value leaves
	 * share_MEDIA at its previous value, null on the first call.
	 */
	public void loginByThird(final int platform) {
		mShareAPI = UMShareAPI.get(this);
		switch (platform) {
		case 1:// qq登录
			share_MEDIA = SHARE_MEDIA.QQ;
			break;
		case 2:// 微信登录
			share_MEDIA = SHARE_MEDIA.WEIXIN;
			break;
		case 3:// 微博登录
			share_MEDIA = SHARE_MEDIA.SINA;
			break;

		default:
			break;
		}

		this.mShareAPI.doOauthVerify(this, share_MEDIA,
				new UMAuthListener() {

					// authorize的回调

					@Override
					public void onError(SHARE_MEDIA platform, int action,
							Throwable t) {
						ToastHelper.shortShow(Login2Activity.this, "授权异常");
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int action,
							Map<String, String> data) {

						// The profile fetch only begins after authorization completes, and it
						// receives the platform the SDK reports rather than share_MEDIA.
						mShareAPI.getPlatformInfo(Login2Activity.this, media,
								new UMAuthListener() {

									// getPlatformInfo的回调函数
									@Override
									public void onError(SHARE_MEDIA media,
											int action, Throwable t) {
										// The static WeChat and Weibo views of LoginFragment
										// become clickable again on a profile-fetch error and on
										// either cancel; the authorization error and the success
										// path leave them as they are.
										LoginFragment.tv_weixin
												.setClickable(true);
										LoginFragment.tv_weibo
												.setClickable(true);

										ToastHelper.shortShow(
												Login2Activity.this,
												"授权异常" + "arg2"
														+ t.getMessage());

									}

									@Override
									public void onComplete(SHARE_MEDIA media,
											int action, Map<String, String> map) {

										// Switching on the captured platform code, each platform
										// names its fields differently: QQ uses screen_name and
										// profile_image_url, and ""+platform with platform 1
										// yields "1"; WeChat uses nickname and headimgurl; Weibo
										// packs a JSON string under result with id, screen_name
										// and profile_image_url.
										switch (platform) {
										case 1:// qq登录

											oauthlogin(map.get("openid"),
													map.get("screen_name"),
													map.get("profile_image_url"),
													"" + platform);
											break;
										case 2:// 微信登录
											oauthlogin(map.get("openid"),
													map.get("nickname"),
													map.get("headimgurl"), "2");
											break;
										case 3:// 微博登录

											String result = map.get("result");
											try {
												JSONObject jsonObject = new JSONObject(
														result);

												oauthlogin(
														jsonObject.get("id")
																.toString(),
														jsonObject.get(
																"screen_name")
																.toString(),
														jsonObject.get(
																"profile_image_url")
																.toString(),
														"3");

											} catch (JSONException e) {
												// A missing key or bad JSON only prints the trace,
												// so no login request is sent and no overlay
												// appears.
												e.printStackTrace();
											}

											break;

										default:
											break;
										}

									}

									@Override
									public void onCancel(SHARE_MEDIA media,
											int action) {

										LoginFragment.tv_weixin
												.setClickable(true);
										LoginFragment.tv_weibo
												.setClickable(true);
									}
								});

					}

					// authorize的回调
					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
						LoginFragment.tv_weixin.setClickable(true);
						LoginFragment.tv_weibo.setClickable(true);
						Toast.makeText(Login2Activity.this, "授权取消",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	/**
	 * 第三方授权登录 loginWay: 1=qq 2=微信 3=微博
	 * */

	private void oauthlogin(final String openid, String screenname,
			String imgurl, String loginWay) {

		// 请求的接口
		OkHttpUtils
				.post()
				.url(URL.User.thirdLogin)
				.addParams("userName", openid)
				.addParams("loginWay", loginWay)
				.addParams("nickName", screenname)
				.addParams("deviceType", "1")
				.addParams("icon", imgurl).build()
				.execute(new Callback() {

					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {

						// The body is parsed into a ResponseResult, which becomes the argument
						// passed to onResponse.
						String responseStr = response.body().string();
						ResponseResult result = JSONUtils.jsonObjectToBean(
								ResponseResult.class, responseStr);
						return result;
					}

					@Override
					public void onBefore(Request request) {
						// The overlay shown here is hidden again in onAfter once the request ends.
						super.onBefore(request);

						// 开始进行网络请求的时候
						viewloader_load.setVisibility(View.VISIBLE);

					}

					@Override
					public void onError(Request request, Exception e) {

						// 请求失败的时候
						ToastHelper.shortShow(
								Login2Activity.this,"网络不给力");

					}

					@Override
					public void onAfter() {
						super.onAfter();
						// 请求之后 ，做的操作

						viewloader_load.setVisibility(View.GONE);

					}

					@Override
					public void onResponse(Object object) {

						ResponseResult response = (ResponseResult) object;
						if (response != null) {

							// Code "0" means success; any other code shows the server message, and
							// a null result does nothing.
							if ("0".equals(response.getCode())) {

								// 处理返回的数据
								User user = JSONUtils.jsonObjectToBean(
										User.class, response.getResult(),
										"user");
								// The user is read from the user key inside the result; if it
								// cannot be built, nothing further happens and the screen stays
								// open.
								if (user != null) {

									// 判断是否绑定了手机 没有绑定的请求绑定，绑定之后 直接登录就可以了
									if ("1".equals(user.isBindMobile)
											&& !StringUtils.isEmpty(user
													.getMobile())) {

										// 保存登录状态
										NetBarConfig.setUser(user);
										// 赋值为登录过；
										NotifyCenter.isChangeInfo = true;
										// The login screen is not finished here; getBalance
										// finishes it, either directly or through the red-packet
										// dialog's listener.
										NotifyCenter.isLogin = true;
										NotifyCenter.isAdd = true;
										NotifyCenter.isHasNew = true;// 红点可见

										// 登录完成 设置推送别名
										DebugUtils.setMsgSetAlias(user);
										// 连接融云服务器
										RongYunConnectUtils.connect(user
												.getRongyunToken());
										//登录之后获取钱包的余额
										getBalance();
										
										
									} else {
										
										Intent intent = new Intent(
												Login2Activity.this,
												BindPhoneActivity.class);
										intent.putExtra("userId", user.userId);
										// The result arrives in onActivityResult, where 1789 with
										// RESULT_OK closes this screen.
										startActivityForResult(intent, 1789);
									}
									

								}
							} else {
								ToastHelper.shortShow(Login2Activity.this,
										response.getMsg());
							}
						}
					}
				});

	}


	/**
	 * 登录之后 获取钱包余额,有红包时弹出红包对话框
	 * */

	private void getBalance() {
		// The user stored just before by oauthlogin is read back, updated with the balance and
		// stored again.
		final User user=NetBarConfig.getUser();
		OkHttpUtils
				.post()
				.url(URL.User.getBalance)
				.addParams("userId", user.userId)
				.build()
				.execute(new Callback() {
                     
					@Override
					public Object parseNetworkResponse(Response response)
							throws IOException {
						 
						String responseStr = response.body().string();
						Log.d("AAAA", responseStr);
					
						ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, responseStr);
						return result;
					}
					
					@Override
					public void onError(Request request, Exception e) {

						ToastHelper.shortShow(Login2Activity.this, "网络不给力");
						// A network failure still closes the screen; the user saved by oauthlogin
						// stays stored.
						finish();
					}

					@Override
					public void onResponse(Object response) {

						ResponseResult result = (ResponseResult) response;
						// A null parse result gets a null code, so it falls to the failure branch
						// instead of throwing on getCode.
						String code = result == null ? null : result.getCode();
						if ("0".equals(code)) {

							// 0获取成功
							String balance = JSONUtils.getJSONString(
									result.getResult(), "balance");
							// The recharge flag is cleared and the new balance is written into the
							// stored user before the red-packet check.
							NotifyCenter.isReCharge=false;
							user.balance=balance;
							NetBarConfig.setUser(user);
							
							String isShow=JSONUtils.getJSONString(result.getResult(), "isShow");
							// When isShow is "1", a dialog with the price appears and the screen
							// closes only when its listener fires; any other value closes it at
							// once.
							if("1".equals(isShow)){//获取红包信息
								
								String price=JSONUtils.getJSONString(result.getResult(), "price");
								//弹出对话框
								DialogHelper.showRedpacketDialog(Login2Activity.this, price, getResources(),new DialogListener() {
									
									@Override
									public void handleMessage() {
										finish();//结束登录页面
									}
								});
								
								
							}else{
							
							finish();
							}

						} else {
							// A null result shows a generic service-error toast; either way the
							// screen closes with the earlier login kept.
							ToastHelper.shortShow(Login2Activity.this, result == null ? "服务异常" : result.getMsg());
							finish();
						}

					}
				});

	}
}
