package com.hello.octopus.controller.order;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.Food2Adapter;
import com.hello.octopus.controller.user.IdentifyInfoActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Food;
import com.hello.octopus.model.LockCode;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.AppManager;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderSucessActivity extends BaseActivity{
	
	ChooseFriendSeatAdapter chooseFriendSeatAdapter;
	List<SeatPosition> seatPositions;
	private TextView tv_name,tv_net_loc,tv_order_time,tv_order_phone,tv_end_time;
	private TextView tv_order_num;
	private TextView tv_money;
	private MyListView list_food;
	private RelativeLayout rl_food;
	private Food2Adapter foodAdapter;
	private GridView my_grid_friend;
	private TextView tv_go_back ;
	private Reserve reserve;
	private ArrayList<Food> foods;
	public static OrderSucessActivity sucessActivity;
	private ImageView image_succ;
	private TextView tv_unlockandup;
	LinearLayout ll_unlockup;
	double all = 0;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_scuess);
		this.showNav(true, "预订成功");
		sucessActivity = this;
		NotifyCenter.isHasNew = true;
		
		reserve = (Reserve) this.getIntent().getSerializableExtra("reserve");
		initView();
		initData();
		
		
	}
	public void initView(){
		image_succ = (ImageView) this.findViewById(R.id.image_succ);
		image_succ.setVisibility(View.GONE);
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_net_loc = (TextView) this.findViewById(R.id.tv_net_loc);
		tv_order_time = (TextView) this.findViewById(R.id.tv_order_time);
		tv_end_time = (TextView) this.findViewById(R.id.tv_end_time);
		tv_order_num = (TextView) this.findViewById(R.id.tv_order_num);
		
		tv_order_phone = (TextView) this.findViewById(R.id.tv_order_phone);
		list_food = (MyListView) this.findViewById(R.id.list_food);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		
		
		my_grid_friend = findAtyViewById(R.id.my_grid_friend);
		
		foods = new ArrayList<Food>();
		foodAdapter = new Food2Adapter(foods, activity);
		list_food.setAdapter(foodAdapter);
		foodAdapter.isClick = true;
		rl_food = (RelativeLayout) this.findViewById(R.id.rl_food);
		
		
		tv_go_back = (TextView) this.findViewById(R.id.tv_go_back);
		tv_go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishAllExceptActivity(MainActivity.mainActivity);
				
			}
		});
		
		tv_unlockandup =  (TextView) findViewById(R.id.unlockandup);
		tv_unlockandup.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 beginUp();
			}
		});
		ll_unlockup = (LinearLayout) findViewById(R.id.ll_unlockup);
		 ll_unlockup.setVisibility(View.VISIBLE);
	}
	
	public void beginUp(){
		 OkHttpUtils.post().url(URL.User.createUnLockCode).addParams("userId", NetBarConfig.getUser().userId)
  		.build().execute(new ResultCallBack(activity){
  			@Override
  			public void handleMessage(ResponseResult response) {
  				LockCode lockCode = JSONUtils.jsonObjectToBean(LockCode.class, response.getResult(), "unLockCode");
  				DialogHelper.showRemindDialog(activity, "请在预订机位锁屏界面输入解锁密码："+lockCode.code, "知道了", null);
  			}
  			@Override
  			public void onResponse(ResponseResult response) {
				if(response != null){
  					if("0".equals(response.getCode())){
  						//请求成功
  						handleMessage(response);
  					}else if("3".equals(response.getCode())){
  						//去设置身份证
  						DialogHelper.showTwoChoiceDialog(activity, "绑定", "还没有绑定身份证，去绑定吧？", "不去", "去绑定",
  								null, new DialogListener() {
									@Override
									public void handleMessage() {
										ActivityUtils.switchTo(activity, IdentifyInfoActivity.class);
									}
								});
  					}else{
  						//其他情况
  						ToastHelper.shortShow(activity, response.getMsg());
  					}
  				}else{
  					ToastHelper.shortShow(activity, "服务异常");
  				}
			}
  		});
	}
	
	public void setGrid(){
		int size = seatPositions.size();
		int length = 80;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) ((size + 0.6) * length * density);
		int itemWidth = (int) (length * density); 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		my_grid_friend.setLayoutParams(params); // 重点  
		my_grid_friend.setColumnWidth(itemWidth); // 重点  
		my_grid_friend.setStretchMode(GridView.NO_STRETCH);
		my_grid_friend.setNumColumns(size); // 重点
		chooseFriendSeatAdapter = new ChooseFriendSeatAdapter(activity, seatPositions);
		chooseFriendSeatAdapter.nowPositon = -3;
		my_grid_friend.setAdapter(chooseFriendSeatAdapter);
	}
	
	@Override
	public void onBackPressed(){
		AppManager.getAppManager().finishAllExceptActivity(NetDetailActivity.netDetailActivity);
	}
	@Override
	protected void backAction(View sender) {
		AppManager.getAppManager().finishAllExceptActivity(NetDetailActivity.netDetailActivity);
	}
	
	public void initData(){
		
		view_line.setVisibility(View.GONE);
		tv_name.setText(reserve.getInterCafeName());
		tv_net_loc.setText(reserve.getInterCafeAddress());
		  SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		  try {
			Date date1 = sdf.parse(reserve.getBeginTime());
			 long mill = date1.getTime()+60*60*1000;  
			 Date date = new Date(mill);  
			 SimpleDateFormat sdf1 =   new SimpleDateFormat( "HH:mm" );
			  String dateStr = sdf1.format(date);
			  
			  tv_end_time.setTextColor(Color.parseColor("#ef3030"));
			  tv_end_time.setText("保留时间 :\t\t"+reserve.getBeginTime()+"\t至\t"+dateStr+"\t\t止");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		  tv_order_time.setText("开始时间 :\t\t"+reserve.getBeginTime());
		  
		  
		tv_order_phone.setText("手机号:"+NetBarConfig.getUser().mobile);
		tv_order_num.setText("订单号:"+reserve.getReserveNo());
		
		seatPositions = StringUtils.getJson(reserve.getSeatUserJson());
		setGrid();
		
		
		Food food = new Food();
		food.cover = reserve.getCover();
		food.descrip = reserve.getDescrip();
		food.price = reserve.getPrice();
		food.title = reserve.getTitle();
		food.isCheck = "1";
		foods.add(food);
		foodAdapter.notifyDataSetChanged();
		initAllMoney(food);
	}
	
	
	public void initAllMoney(Food food){
		if(food==null){
			all = 0;
		}else{
			all = Double.parseDouble(food.getPrice());
		}
		all = all*seatPositions.size();
		NumberFormat nf = new DecimalFormat( "0.0 ", new DecimalFormatSymbols(Locale.US));
		all = Double.parseDouble(nf.format(all));
		tv_money.setText("¥\t" +all);
		
	}
}
