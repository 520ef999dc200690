/*
 * Confirm-order screen shown after seats are picked. It reads the chosen seats and the venue from
 * the intent and runs a countdown. When the countdown ends, or the user gives up a single seat, it
 * posts the seat JSON to release the lock. It loads time packages for the first seat's region and
 * prices the order as package price times seat count. Payment data goes on to ConfirmPayActivity.
 * onCreate has to build the views in initView before initData and getFood fill them, and the
 * fields foods, adapter, all and jsonInfo are shared across these steps.
 */
package com.hello.octopus.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.adapter.Food2Adapter;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Food;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.Anticlockwise;
import com.hello.octopus.view.MyListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/*
 * 描述：选座后确认订单页面
 */
public class Confirm2Activity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "Confirm2Activity";
    private LinearLayout ll_food;
    private TextView tv_end_time;
    /**
     * Order total, recomputed by initAllMoney; zero means no package, and onClick refuses to
     * proceed while it is zero.
     */
    double all = 0;
    private LinearLayout ll_xiangqing;
    private TextView tv_content;
    private ImageView iv_food;
    private TextView tv_title;
    private TextView tv_price;
    private ArrayList<TextView> seats = new ArrayList<TextView>();
    private TextView tv_net_loc;
    private MyListView list_food;
    private TextView tv_order_time;
    private Food2Adapter adapter;
    private ArrayList<Food> foods;
    private TextView tv_bottom;
    private TextView tv_name;
    private TextView tv_money;
    private TextView tv_all_money;
    private GridView my_grid_friend;
    private Long time;
    private TextView tv_pay_order;
    ChooseFriendSeatAdapter chooseFriendSeatAdapter;

    ArrayList<SeatPosition> seatPositions;
    private ScrollView scrollView;
    private LinearLayout ll_inner;
    /**
     * Static, so the countdown view is reachable through the class; order() also reads its
     * displayed text to work out the remaining seconds passed on to payment.
     */
    public static Anticlockwise chronometer;
    private NetBean netBean;
    public static Confirm2Activity confirmActivity;
    private String startTime = "";
    /**
     * Full timestamp of the order start sent to the payment screen, while startTime holds only the
     * HH:mm form for display.
     */
    private String startTimeToNet = "";
    /**
     * Captured in onCreate; onResume subtracts it from the current time to shorten the countdown
     * by the time already spent.
     */
    Date curDate;
    String jiwei = "";
    /**
     * Seats serialized once in onCreate and reused both as the order payload and as the unlock
     * payload in cancelLock.
     */
    String jsonInfo = "";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_2);
        // The seat list must be present and non-empty; its size decides single-seat behaviour here
        // and in both back handlers, and setGrid and getFood read from it.
        seatPositions = (ArrayList<SeatPosition>) getIntent().getSerializableExtra("seats");

        // Only a single-seat order gets the abandon button, which asks for confirmation and then
        // unlocks the seat before closing.
        if (seatPositions.size() == 1) {
            showNavRightTvwithflag(true, true, "确认订单", "放弃选座", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activity, "GIVE_UP_SEAT");
                    DialogHelper.showTwoChoiceDialog(activity, "返回", "是否放弃所选座位？", "取消", "确认", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            cancelLock();
                        }
                    });
                }
            });
        } else {
            showNavwithflag(true, "确认订单");
        }
        String flag = getIntent().getStringExtra("flag");
        // Defaults to 0 when absent, which onResume treats as "start a fresh five-minute hold".
        time = getIntent().getLongExtra("time", 0);
        chronometer = (Anticlockwise) findViewById(R.id.confirm2_chrometern);
        chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {

            @Override
            public void onTimeComplete() {
                DialogHelper.showRemindDialog(activity, "重新去选座吧", "好的", new DialogListener() {
                    @Override
                    public void handleMessage() {
                        cancelLock();
                    }
                });
            }
        });
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        curDate = new Date(System.currentTimeMillis());//获取当前时间
        // A non-empty flag means the countdown continues from the time passed in; otherwise a
        // fresh 300-second countdown starts.
        if (flag != null && flag.length() > 0) {
            chronometer.initTime(time);
            chronometer.onResume();
        } else {
            chronometer.initTime(300);
            chronometer.reStart();
        }
        netBean = (NetBean) getIntent().getSerializableExtra("netbean");
        confirmActivity = this;
        jsonInfo = StringUtils.getJson(seatPositions);
        // initView must come first: it creates foods and adapter, which the getFood callback
        // fills.
        initView();
        initData();
        getFood();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Date endDate = new Date(System.currentTimeMillis());
        // Milliseconds since onCreate; e.g. resuming 90 s later with time 0 restarts the countdown
        // at 300 - 90 = 210 seconds.
        long diff = endDate.getTime() - curDate.getTime();
        if (String.valueOf(time).equals("0")) {
            chronometer.initTime(300 - diff / 1000);
            chronometer.reStart();
        } else {
            chronometer.initTime(time - diff / 1000);
            chronometer.onResume();
        }
    }

    public void initView() {
        ll_food = (LinearLayout) findViewById(R.id.ll_food);
        ll_food.setVisibility(View.GONE);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        list_food = (MyListView) findViewById(R.id.listfood);
        // Tapping a package row opens the detail overlay filled from the same foods list the
        // adapter shows.
        list_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ll_xiangqing.setVisibility(View.VISIBLE);
                if (foods != null && foods.size() > 0) {
                    ImageLoaderHelper.displayImage(iv_food, foods.get(position).getCover());
                    tv_title.setText(foods.get(position).getTitle());
                    tv_content.setText(foods.get(position).getDescrip());
                    // The price string is parsed to a double, so "12" is shown as "¥\t12.0".
                    tv_price.setText("¥\t" + Double.parseDouble(foods.get(position).getPrice()));
                }
            }
        });
        ll_xiangqing = (LinearLayout) findViewById(R.id.ll_xaingqing);
        // Tapping anywhere on the overlay closes it again.
        ll_xiangqing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_xiangqing.setVisibility(View.GONE);
            }
        });
        iv_food = (ImageView) findViewById(R.id.iv_food);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_money = (TextView) findViewById(R.id.tv_money);

        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_pay_order = (TextView) findViewById(R.id.tv_pay_order);
        tv_pay_order.setOnClickListener(this);
        my_grid_friend = (GridView) findAtyViewById(R.id.my_grid_friend);
        // The adapter keeps this list, so getFood refills it in place instead of replacing it.
        foods = new ArrayList<Food>();
        adapter = new Food2Adapter(foods, activity);
        list_food.setAdapter(adapter);
        adapter.isClick = false;

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        ll_inner = (LinearLayout) findViewById(R.id.ll_inner);
        setGrid();
    }

    public void setGrid() {
        int size = seatPositions.size();
        int length = 80;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid is made wider than the screen to fit one column per seat plus 0.6 of a column;
        // e.g. 3 seats at density 2 gives (3.6 × 80 × 2) = 576 px wide with 160 px columns.
        int gridviewWidth = (int) ((size + 0.6) * (length) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        my_grid_friend.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        my_grid_friend.setColumnWidth(itemWidth); // 设置列表项宽
        my_grid_friend.setStretchMode(GridView.NO_STRETCH);
        // One column per seat keeps every seat on a single row.
        my_grid_friend.setNumColumns(size); // 设置列数量=列表集合数
        chooseFriendSeatAdapter = new ChooseFriendSeatAdapter(activity, seatPositions);
        chooseFriendSeatAdapter.nowPositon = -3;
        my_grid_friend.setAdapter(chooseFriendSeatAdapter);
    }

    public void initData() {
        tv_name.setText(netBean.getName());
        tv_net_loc.setText(netBean.getAddress());

        long mils = System.currentTimeMillis();
        // The hold window ends one hour from now; e.g. 14:20 gives "14:20 至 15:20".
        long mill = mils + 1 * 60 * 60 * 1000;
        Date date = new Date(mill);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String dateStr = format.format(date);

        Date data = new Date(mils);
        // This local time shadows the countdown field of the same name; it is only the HH:mm text
        // of now.
        String time = format.format(data);

        SimpleDateFormat timeToNet = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        startTimeToNet = timeToNet.format(data);

        SimpleDateFormat startSdf = new SimpleDateFormat("HH:mm");
        startTime = startSdf.format(data);

        tv_order_time.setText("开始时间 :\t\t今天" + startTime);
        tv_end_time.setText("保留时间 :\t\t" + time + "\t\t至\t\t" + dateStr);
        tv_pay_order.setText("立即预约");
    }

    public void getFood() {
        OkHttpUtils.post().url(URL.Order.getFoods2)
                .addParams("barId", netBean.getId())
                .addParams("regionId", seatPositions.get(0).region)
                .build()
                .execute(new ResultCallBack(activity) {

                    @Override
                    public void handleMessage(ResponseResult response) {
                        // Packages come from the "timePackages" array of the response result.
                        ArrayList<Food> foods1 = (ArrayList<Food>) JSONUtils.jsonArrayToListBean(Food.class, response.getResult(), "timePackages");
                        if (foods1.size() > 0) {
                            // The first package is marked checked so it appears preselected.
                            foods1.get(0).isCheck = "1";
                        }
                        // clear and addAll keep the same list instance that the adapter holds.
                        foods.clear();
                        foods.addAll(foods1);
                        if (foods.size() > 0) {
                            ll_food.setVisibility(View.VISIBLE);
                        } else {
                            ll_food.setVisibility(View.GONE);
                        }

                        // With no packages the choice is null, and initAllMoney then yields a zero
                        // total, which blocks payment in onClick.
                        Food first = foods.size() > 0 ? foods.get(0) : null;
                        initAllMoney(first);
                        adapter.choose = first;
                        adapter.notifyDataSetChanged();

                        // The view scrolls after the list changes so the total and pay button come
                        // into view.
                        scrollToBottom(scrollView, ll_inner);
                    }
                });
    }

    /**
     * Sets all from the chosen package and shows it in both price labels; the button text switches
     * from "立即预约" to "立即付款".
     */
    public void initAllMoney(Food ffood) {
        if (ffood == null) {
            all = 0;
        } else {
            all = Double.parseDouble(ffood.getPrice());
        }

        // e.g. price "15.5" for 2 seats gives 31.0.
        all = all * seatPositions.size();
        tv_bottom.setVisibility(View.VISIBLE);
        tv_all_money.setVisibility(View.VISIBLE);
        tv_pay_order.setText("立即付款");
        // Totals show one decimal place, so 31 appears as "31.0".
        DecimalFormat df = new DecimalFormat("0.0");
        tv_all_money.setText("¥\t" + df.format(all));
        tv_money.setText("¥\t" + df.format(all));
    }

    @Override
    public void onClick(View v) {
        // A zero total, from no package or a zero-priced one, stops the order here.
        if (all == 0) {
            showMsg("必须得选择一个套餐呢~");
        } else {
            MobclickAgent.onEvent(activity, "IMMEDIATE_PAYMENT");
            order(jsonInfo);
        }
    }

    public void order(String json) {
        Intent it = new Intent(activity, ConfirmPayActivity.class);
        // The countdown text is read as "MM:SS"; e.g. "04:35" gives 4 × 60 + 35 = 275 seconds
        // passed on to the payment screen.
        String time = chronometer.getText().toString();
        String fenzhong = time.substring(0, 2);
        String miao = time.substring(3, 5);
        Log.e(TAG, "handleMessage: " + fenzhong + "*****" + miao);
        int minutes = Integer.parseInt(fenzhong);
        int seconds = Integer.parseInt(miao);
        long minutesInSeconds = minutes * 60;
        long totalSeconds = minutesInSeconds + seconds;
        it.putExtra("time", totalSeconds);
        it.putExtra("seats", seatPositions);
        it.putExtra("orderprice", all);
        Log.e(TAG, "order: " + all);
        it.putExtra("startTimeToNet", startTimeToNet);
        // Uses the package currently chosen in the adapter, first set by getFood.
        it.putExtra("timePackageId", adapter.choose.timeId);
        it.putExtra("userSeatJson", json);
        startActivity(it);
    }

    /**
     * Toolbar back behaves like the hardware back key: a single seat needs confirmation and an
     * unlock, while several seats just go back.
     */
    @Override
    protected void backAction(View v) {
        if (seatPositions.size() == 1) {
            DialogHelper.showTwoChoiceDialog(activity, "返回", "是否放弃所选座位？", "取消", "确认", null, new DialogListener() {
                @Override
                public void handleMessage() {
                    cancelLock();
                }
            });
        } else {
            super.backAction(v);
        }
    }

    @Override
    public void onBackPressed() {
        if (seatPositions.size() == 1) {
            DialogHelper.showTwoChoiceDialog(activity, "返回", "是否放弃所选座位？", "取消", "确认", null, new DialogListener() {
                @Override
                public void handleMessage() {
                    cancelLock();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Releases the locked seats on the server; the screen finishes only inside the response
     * callback, so it stays open until that callback runs.
     */
    public void cancelLock() {
        OkHttpUtils.post().url(URL.Order.unlockSeatsState)
                .addParams("seatJson", jsonInfo)
                .build()
                .execute(new ResultCallBack(activity) {

                    @Override
                    public void handleMessage(ResponseResult response) {
                        finish();
                    }
                });
    }

    /**
     * Posting to a Handler defers the scroll until after pending layout, so measured heights
     * reflect the refreshed content.
     */
    public static void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // e.g. content 1800 px tall in a 1200 px view scrolls to 600; shorter content
                // gives a negative offset, clamped to 0.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }

}
