/*
 * Shows the details of one seat reservation: the café name and address, a status badge with time
 * rows that depend on the status, the reserved seats in a one-row grid, the single package item
 * and the total price. onCreate binds the views first. It then either takes the reservation cached
 * in NetBarConfig or, when a reserveId extra is present, fetches it from the server; both paths
 * end in initData, which fills the views, builds the seat grid and computes the total. A separate
 * button asks the server for an unlock code for the reserved machine and shows it in a dialog.
 */
package com.hello.octopus.controller.user;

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
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.Food2Adapter;
import com.hello.octopus.controller.order.ChooseFriendSeatAdapter;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Food;
import com.hello.octopus.model.LockCode;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.utils.ActivityUtils;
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

/**
 *
 * @ClassName: CurrentOrderActivity
 * @Description:预订成功界面
 */
public class CurrentOrderActivity extends BaseActivity {

    private TextView tv_offpc_time;
    private View view_offpc_time;
    LinearLayout ll_unlockup;
    private TextView tv_refuse_reason;
    private View view_refuse_reason;
    private MyListView list_food;
    private RelativeLayout rl_food;
    private TextView tv_go_back;
    private TextView tv_onpc_time;
    private Food2Adapter foodAdapter;
    /**
     * Backing list shared with foodAdapter; initData appends the reservation's package item to it
     * and then notifies the adapter.
     */
    private ArrayList<Food> foods;
    /**
     * Parsed from the reservation's seat JSON in initData; setGrid and initAllMoney both read its
     * size, so both must run after it is assigned.
     */
    List<SeatPosition> seatPositions;

    private GridView my_grid_friend;
    private View view_onpc_time;
    private ImageView image_succ;
    private TextView tv_name;
    private TextView tv_net_loc;
    private TextView tv_order_time;
    private TextView tv_end_time;
    private TextView tv_order_num;
    private TextView tv_order_phone;
    private TextView tv_startcount_time;
    private View view_startcount_time;

    /**
     * Epoch milliseconds of the end of the hold window, computed in initData as the begin time
     * plus one hour.
     */
    long mill;
    /**
     * The end of the hold window formatted as HH:mm, shown in the retention-time row.
     */
    private String dateStr;

    ChooseFriendSeatAdapter chooseFriendSeatAdapter;
    Reserve reserve;
    /**
     * When this extra is empty, the screen shows the reservation cached in NetBarConfig instead of
     * fetching one.
     */
    String reserveId = "";
    /**
     * Only the value "0" makes the unlock panel visible in initView.
     */
    String type = "";
    LinearLayout ll_back;
    private TextView tv_money;
    TextView tv_unlockandup;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_scuess);
        showNav(true, "预订详情");
        // Extras are read before initView, because initView uses type to decide whether the unlock
        // panel is shown.
        reserveId = getIntent().getStringExtra("reserveId");
        type = getIntent().getStringExtra("type");
        // Runs before any data path, because initData writes into these views and into the foods
        // list that is created here.
        initView();
        if (StringUtils.isEmpty(reserveId)) {
            reserve = NetBarConfig.getResever();
            // With no cached reservation, the views keep their layout defaults and no total is
            // computed.
            if (reserve != null) {
                initData();
            }
        } else {
            getDetail();
        }
    }
    public void initView() {
        tv_unlockandup = (TextView) findViewById(R.id.unlockandup);
        tv_unlockandup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginUp();
            }
        });
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.GONE);
        ll_unlockup = (LinearLayout) findViewById(R.id.ll_unlockup);
        // Any type other than "0" leaves the unlock panel at whatever visibility the layout
        // declares.
        if (!StringUtils.isEmpty(type)) {
            if (type.equals("0")) {
                ll_unlockup.setVisibility(View.VISIBLE);
            }
        }
        imageView = (ImageView) findAtyViewById(R.id.image_status);
        imageView.setVisibility(View.GONE);
        image_succ = (ImageView) findViewById(R.id.image_succ);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_order_phone = (TextView) findViewById(R.id.tv_order_phone);
        tv_startcount_time = (TextView) findViewById(R.id.tv_startcount_time);
        view_startcount_time = findViewById(R.id.view_startcount_time);
        tv_onpc_time = (TextView) findViewById(R.id.tv_onpc_time);
        view_onpc_time = findViewById(R.id.view_onpc_time);
        tv_offpc_time = (TextView) findViewById(R.id.tv_offpc_time);
        view_offpc_time = findViewById(R.id.view_offpc_time);
        tv_refuse_reason = (TextView) findViewById(R.id.tv_refuse_reason);
        view_refuse_reason = findViewById(R.id.view_refuse_reason);
        list_food = (MyListView) findViewById(R.id.list_food);
        tv_money = (TextView) findViewById(R.id.tv_money);
        my_grid_friend = (GridView) findAtyViewById(R.id.my_grid_friend);
        foods = new ArrayList<Food>();
        foodAdapter = new Food2Adapter(foods, activity);
        list_food.setAdapter(foodAdapter);
        // isClick is set after the adapter is attached; items added later by initData are shown
        // through this same adapter.
        foodAdapter.isClick = true;
        rl_food = (RelativeLayout) findViewById(R.id.rl_food);
        tv_go_back = (TextView) findViewById(R.id.tv_go_back);
        tv_go_back.setVisibility(View.GONE);
    }

    /**
     * Lays all seats out in a single row: the column count equals the seat count, each column is
     * dp_85 in pixels, and the grid width is (size + 0.6) times that. For example, 3 seats with a
     * 255 px item give a 918 px wide grid. NO_STRETCH keeps the columns at the fixed width.
     */
    public void setGrid() {
        int size = seatPositions.size();
        float itemwidth = getResources().getDimension(R.dimen.dp_85);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) ((size + 0.6) * itemwidth);
        int itemWidth = (int) (itemwidth);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        my_grid_friend.setLayoutParams(params);
        my_grid_friend.setColumnWidth(itemWidth);
        my_grid_friend.setStretchMode(GridView.NO_STRETCH);
        my_grid_friend.setNumColumns(size);
        chooseFriendSeatAdapter = new ChooseFriendSeatAdapter(activity, seatPositions);
        chooseFriendSeatAdapter.nowPositon = -3;
        my_grid_friend.setAdapter(chooseFriendSeatAdapter);
    }

    double all = 0;

    /**
     * Requires reserve to be non-null and initView to have run; it fills every view from the
     * reservation and finishes with the price total.
     */
    public void initData() {
        view_line.setVisibility(View.GONE);
        tv_name.setText(reserve.getInterCafeName());
        tv_net_loc.setText(reserve.getInterCafeAddress());
        // The state string selects the badge image and which time and reason rows appear; each
        // branch only shows rows, so rows left hidden keep their layout state.
        if ("1".equals(reserve.getState())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.confirming);
        } else if ("1.1".equals(reserve.getState())){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.play_on);
            long now = System.currentTimeMillis() / 1000;
            String time = String.valueOf(now);
            if (time.equals(mill)) {
                tv_startcount_time.setVisibility(View.VISIBLE);
                tv_startcount_time.setText("开始计费时间" + " :" + "\t\t" + dateStr);
                view_startcount_time.setVisibility(View.VISIBLE);
            }
        } else if ("1.2".equals(reserve.getState())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.order_failed);
            tv_refuse_reason.setVisibility(View.VISIBLE);
            tv_refuse_reason.setText("网吧前台未通过");
            view_refuse_reason.setVisibility(View.VISIBLE);
        } else if ("1.3".equals(reserve.getState())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.order_failed);
            tv_refuse_reason.setVisibility(View.VISIBLE);
            tv_refuse_reason.setText("吧员超时未接受，超时最长十分钟");
            view_refuse_reason.setVisibility(View.VISIBLE);
        } else if ("2".equals(reserve.getState())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.play_in);
            tv_startcount_time.setVisibility(View.VISIBLE);
            tv_onpc_time.setVisibility(View.VISIBLE);
            tv_startcount_time.setText("开始计费时间" + " :" + "\t\t" + getStrTime(reserve.getOperateComputerTime()));
            tv_onpc_time.setText("上机时间" + " :" + "\t\t" + getStrTime(reserve.getOperateComputerTime()));
            tv_startcount_time.setTextColor(Color.parseColor("#ef3030"));
            tv_onpc_time.setTextColor(Color.parseColor("#ef3030"));
            view_startcount_time.setVisibility(View.VISIBLE);
            view_onpc_time.setVisibility(View.VISIBLE);
        } else if ("3".equals(reserve.getState())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.play_off);
            tv_startcount_time.setVisibility(View.VISIBLE);
            tv_onpc_time.setVisibility(View.VISIBLE);
            tv_offpc_time.setVisibility(View.VISIBLE);
            tv_startcount_time.setText("开始计费时间" + " :" + "\t\t" + getStrTime(reserve.getOperateComputerTime()));
            tv_onpc_time.setText("上机时间" + " :" + "\t\t" + getStrTime(reserve.getOperateComputerTime()));
            tv_offpc_time.setText("下机时间" + " :" + "\t\t" + getStrTime(reserve.getTimeEndDate()));
            tv_startcount_time.setTextColor(Color.parseColor("#ef3030"));
            tv_onpc_time.setTextColor(Color.parseColor("#ef3030"));
            tv_offpc_time.setTextColor(Color.parseColor("#ef3030"));
            view_startcount_time.setVisibility(View.VISIBLE);
            view_onpc_time.setVisibility(View.VISIBLE);
            view_offpc_time.setVisibility(View.VISIBLE);
        } else if ("4".equals(reserve.getState())) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.play_out);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The begin time must be in the form yyyy-MM-dd HH:mm for the hold window to be computed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1;
        try {
            date1 = sdf.parse(reserve.getBeginTime());
            long start = date1.getTime();
            // Adds one hour in milliseconds; a begin time ending in 14:30 gives dateStr "15:30".
            mill = start + 1 * 60 * 60 * 1000;// 结束时间
            Date date = new Date(mill);
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            dateStr = sdf1.format(date);
            tv_end_time.setTextColor(Color.parseColor("#ef3030"));
            tv_end_time.setText("保留时间" + " :" + "\t\t" + reserve.getBeginTime() + "\t" + "至" + "\t\t" + dateStr + "\t\t" + "止");
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        tv_order_time.setText("开始时间" + " :" + "\t\t" + reserve.getBeginTime());
        tv_order_phone.setText("手机号:" + reserve.getMobile());
        tv_order_num.setText("订单号:" + reserve.getReserveNo());
        // Must be assigned before setGrid and initAllMoney, which size the grid and multiply the
        // price by this list's length.
        seatPositions = StringUtils.getJson(reserve.getSeatUserJson());
        setGrid();
        // The reservation's package is wrapped as a single Food marked as checked, so Food2Adapter
        // can display it like a chosen item.
        Food food = new Food();
        food.cover = reserve.getCover();
        food.descrip = reserve.getDescrip();
        food.price = reserve.getPrice();
        food.title = reserve.getTitle();
        food.isCheck = "1";

        foods.add(food);
        foodAdapter.notifyDataSetChanged();

        initAllMoney();
    }

    /**
     * The total is the unit price times the number of seats, rounded to one decimal. For example,
     * price "9.99" with 2 seats gives 19.98, formatted as "20.0 " and shown as ¥ 20.0. A null
     * reserve gives 0.
     */
    public void initAllMoney() {
        if (reserve == null) {
            all = 0;
        } else {
            // A price string that is not numeric makes parseDouble throw NumberFormatException.
            all = Double.parseDouble(reserve.getPrice());
        }
        all = all * seatPositions.size();
        // Locale.US keeps '.' as the decimal separator so that parseDouble can read the formatted
        // text back; parseDouble also ignores the trailing space in the pattern.
        NumberFormat nf = new DecimalFormat("0.0 ", new DecimalFormatSymbols(Locale.US));
        all = Double.parseDouble(nf.format(all));
        tv_money.setText("¥" + "\t" + all);
    }

    /**
     * Posts reserveId to the reservation-detail endpoint; the callback parses the reserveSeat
     * object into reserve and then runs initData with it.
     */
    private void getDetail() {
        // post() 获取实例
        OkHttpUtils.post()
                // 请求url
                .url(URL.Order.reserveSeatDetail)
                .addParams("reserveId", reserveId)
                // 构建
                .build()
                // 执行异步请求
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // 解析json
                        reserve = JSONUtils.jsonObjectToBean(Reserve.class, response.getResult(), "reserveSeat");
                        initData();
                    }
                });
    }

    /**
     * Expects a millisecond epoch value as a decimal string and formats it as yyyy-MM-dd HH:mm:ss
     * in the device's default time zone; input that is not numeric throws NumberFormatException
     * from Long.valueOf.
     */
    public static String getStrTime(String timeStamp) {
        String timeString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        timeString = sdf.format(new Date(l));
        return timeString;
    }

    /**
     * Requests a fresh unlock code for the logged-in user and shows it in a dialog that tells the
     * user to enter it on the reserved machine's lock screen.
     */
    public void beginUp() {
        // post() 获取实例
        OkHttpUtils.post()
                // 请求url
                .url(URL.User.createUnLockCode)
                .addParams("userId", NetBarConfig.getUser().userId)
                // 构建
                .build()
                // 执行异步请求
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // 解析json
                        LockCode lockCode = JSONUtils.jsonObjectToBean(LockCode.class, response.getResult(), "unLockCode");
                        DialogHelper.showRemindDialog(activity, "请在预订机位锁屏界面输入解锁密码：" + lockCode.code, "知道了", null);
                    }

                    @Override
                    public void onResponse(ResponseResult response) {
                        if (response != null) {
                            if ("0".equals(response.getCode())) {
                                handleMessage(response);
                            } else if ("3".equals(response.getCode())) {
                                // Only the second button, "去绑定", has a listener; it opens
                                // IdentifyInfoActivity.
                                DialogHelper.showTwoChoiceDialog(activity, "绑定", "还没有绑定身份证，去绑定吧？", "不去", "去绑定", null, new DialogListener() {

                                    @Override
                                    public void handleMessage() {
                                        ActivityUtils.switchTo(activity, IdentifyInfoActivity.class);
                                    }
                                });
                            } else {
                                ToastHelper.shortShow(activity, response.getMsg());
                            }
                        } else {
                            ToastHelper.shortShow(activity, "服务异常");
                        }

                    }
                });
    }

}
