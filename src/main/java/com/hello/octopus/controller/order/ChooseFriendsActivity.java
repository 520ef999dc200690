/*
 * Screen where the user picks friends to fill seats already locked for them at a venue, within a
 * 300-second countdown. The seats, the lock info and the venue arrive in the launching Intent. The
 * user occupies seat 0, and the friend list loads from the server. refreshAddGrid and
 * refreshRemoveGrid fill and clear seats in the shared seatPositions list and tell the grid
 * adapter which seat to animate. Confirming needs the user plus exactly one friend per remaining
 * seat; a server check then either reports unavailable friends or opens Confirm2Activity with the
 * seconds left. Backing out, giving up or the countdown ending leads to cancelLock, which unlocks
 * the seats.
 */
package com.hello.octopus.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.ChooseFriendsAdapter;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Friend;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.Anticlockwise;
import com.hello.octopus.view.RoundImageView;
import com.hello.octopus.view.pinyin.SortUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ChooseFriendsActivity extends BaseActivity {
    private static final String TAG = "ChooseFriendsActivity";

    /**********  listView 使用   **********/
    ListView my_listview_friend;
    /**
     * Friend list adapter; its friendsChoose is read and its seatNum set here to hold the choice
     * to one friend per seat other than the user's.
     */
    ChooseFriendsAdapter adapter;

    /**********  HorizontalScrollView GridView 使用   **********/
    HorizontalScrollView scrollView_seat;
    GridView my_grid_friend;


    TextView tv_net_name, tv_confirm, tv_name;
    RoundImageView img_user_head;
    CheckBox cb_choose;

    User user;
    /**
     * The signed-in user wrapped as a Friend, so the check box can put the user back into a seat
     * through refreshAddGrid.
     */
    Friend mine;
    NetBean bean = null;

    /**
     * On-screen countdown; CheckFriend parses its text as mm:ss.
     */
    private Anticlockwise chronometer;


    ChooseFriendSeatAdapter chooseFriendSeatAdapter;
    /**
     * Seats passed in under "nums". The same list object backs the grid adapter, so edits made
     * here appear after notifyDataSetChanged.
     */
    ArrayList<SeatPosition> seatPositions;

    // 用于解锁座位
    String infos = "";

    /**
     * 所选座位数
     */
    int chooseNum = 0;
    private List<Friend> newStations;
    private List<Friend> stations = new ArrayList<Friend>();

    /**
     * Whether the user occupies a seat; confirming is refused while this is false.
     */
    public boolean isHasSelf = true;
    /**
     * Pixel width of one grid column, computed in setGrid and used to scroll to a seat.
     */
    int itemWidth = 0;
    /**
     * Creation time; onResume measures the elapsed countdown from it.
     */
    Date curDate ;

    /**
     * Most recently created instance, assigned in onCreate and not cleared in this class.
     */
    public static ChooseFriendsActivity chooseFriendsActivity ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before initView, which writes the user into seat 0 and builds the
        // grid from seatPositions, so the Intent must carry at least one seat.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        chooseFriendsActivity = this;
        // The right-hand action asks first; only the confirming choice unlocks the seats and,
        // through cancelLock, closes the screen.
        showNavRightTv(true, true, "选择好友", "放弃选座", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showTwoChoiceDialog(activity, "放弃选座", "要解锁已锁定的座位吗？", "取消", "放弃", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        cancelLock();
                    }
                });
            }
        });


        chronometer = (Anticlockwise) findViewById(R.id.choosefriend_chrometern);
        // When the countdown runs out, dismissing the reminder unlocks the seats.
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


        seatPositions = (ArrayList<SeatPosition>) getIntent().getSerializableExtra("nums");
        infos = getIntent().getStringExtra("infos");
        bean = (NetBean) getIntent().getSerializableExtra("netbean");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        curDate = new Date(System.currentTimeMillis());
        Log.e(TAG,"curdate: "+curDate.getTime());

        // Starts at 300 seconds; onResume, which runs after onCreate, sets it again from the
        // elapsed time.
        chronometer.initTime(300);
        chronometer.onResume();

        if (seatPositions != null) {
            chooseNum = seatPositions.size();
        }

        initView();
        getData();

        // Registered after initView has already checked the box, so that first check does not call
        // refreshAddGrid again for the user already in seat 0.
        cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking puts the user into the first empty seat; unchecking clears the seat
                // holding the user's id.
                if (b) {
                    isHasSelf = true;
                    refreshAddGrid(mine);

                } else {
                    refreshRemoveGrid(user.userId);

                    isHasSelf = false;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Date enddate = new Date(System.currentTimeMillis());
        Log.e(TAG,"enddate:"+enddate.getTime());
        // Remaining time is 300 minus the whole seconds since creation; e.g. 75,400 ms elapsed
        // gives 75, leaving a countdown of 225.
        long diff = enddate.getTime() - curDate.getTime();
        Log.e(TAG,"diff:"+diff);
        chronometer.initTime(300 - diff/1000);
        chronometer.onResume();
    }

    /**
     * 减少友机的方法
     */
    public void refreshRemoveGrid(String userId) {

        // Clears only the first seat held by this user, marks it for the adapter's animation, and
        // scrolls. Seats 0–3 scroll to the start; later seats scroll to itemWidth*(i+1), e.g. seat
        // 5 with itemWidth 160 px scrolls to 960 px. With no match, only the grid refresh happens.
        for (int i = 0; i <seatPositions.size(); i++) {
            if (seatPositions.get(i).userId.equals(userId)) {
                seatPositions.get(i).userId = "";
                seatPositions.get(i).headPic = "";
                seatPositions.get(i).nickName = "";
                chooseFriendSeatAdapter.nowPositon = i;
                if (i <= 3)
                    scrollView_seat.scrollTo(0, 0);
                else
                    scrollView_seat.scrollTo(itemWidth * (i + 1), 0);
                break;
            }
        }


        chooseFriendSeatAdapter.notifyDataSetChanged();
    }

    /**
     * 增加友机的方法
     *
     * @param friend
     */
    public void refreshAddGrid(Friend friend) {

        // Fills the first seat whose userId is empty; if every seat is taken, the friend is not
        // placed. Seats 0–3 leave the scroll position unchanged.
        for (int i = 0; i < seatPositions.size(); i++) {
            if (StringUtils.isEmpty(seatPositions.get(i).userId)) {
                seatPositions.get(i).userId = friend.userId;
                seatPositions.get(i).headPic = friend.headPic;
                seatPositions.get(i).nickName = friend.nickName;
                chooseFriendSeatAdapter.nowPositon = i;
                if (i <= 3)
                    ;
                else
                    scrollView_seat.scrollTo(itemWidth * (i + 1), 0);
                break;
            }
        }

        chooseFriendSeatAdapter.notifyDataSetChanged();
        // When the chosen friends number one fewer than the seats and the user is not seated,
        // checking the box fires its listener, which puts the user into the first empty seat.
        if (adapter.friendsChoose.size() == seatPositions.size() - 1 && isHasSelf == false)
            cb_choose.setChecked(true);



    }


    /**
     * Builds the friend list with room for seats minus one friends and wraps the current user as a
     * Friend. It then shows the user's avatar and name, seats the user at index 0 and lays out the
     * grid.
     */
    private void initView() {
        tv_confirm = ((TextView) findAtyViewById(R.id.tv_confirm));
        tv_net_name = (TextView) findAtyViewById(R.id.tv_net_name);

        cb_choose = (CheckBox) findAtyViewById(R.id.cb_choose);

        tv_name = (TextView) findAtyViewById(R.id.tv_name);
        img_user_head = (RoundImageView) findAtyViewById(R.id.img_user_head);


        /**********  ListView 使用   **********/
        my_listview_friend = (ListView) findAtyViewById(R.id.my_listview_friend);

        /**********  HorizontalScrollView GridView 使用   **********/
        scrollView_seat = (HorizontalScrollView) findAtyViewById(R.id.scrollView_seat);
        my_grid_friend = (GridView) findAtyViewById(R.id.my_grid_friend);


        /**********  ListView 使用   **********/
        newStations = new ArrayList<Friend>();
        adapter = new ChooseFriendsAdapter(activity, newStations);
        if (seatPositions != null) {
            adapter.seatNum = (seatPositions.size() - 1);
        }
        my_listview_friend.setAdapter(adapter);

        user = NetBarConfig.getUser();
        mine = new Friend();
        mine.userId = user.userId;
        mine.nickName = user.getNickName();
        mine.headPic = user.getHeadPic();
        // isBindIdCard is "1" when the user has an ID card number, otherwise "0".
        mine.isBindIdCard = StringUtils.isEmpty(user.getIdCardNo()) ? "0" : "1";

        ImageLoaderHelper.displayHeaderImage(activity, false, "", img_user_head, user.getHeadPic());
        tv_name.setText(user.getNickName());
        cb_choose.setChecked(true);


        // Seat 0 is reserved for the user; the adapter created in setGrid starts with nowPositon 0
        // for this seat.
        seatPositions.get(0).userId = user.userId;
        seatPositions.get(0).headPic = user.getHeadPic();
        seatPositions.get(0).nickName = user.getNickName();

        setGrid();

        if (bean != null)
            tv_net_name.setText(bean.getName());

    }


    /**
     * Attached to the confirm button only after the friend list loads. Each tap records an
     * analytics event, then requires the user to be seated and exactly seats minus one friends
     * chosen before the server check.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(activity, "SURE_SEAT_SELECTION");
            if (isHasSelf) {
                if (adapter.friendsChoose.size() == seatPositions.size() - 1) {
                    CheckFriend();
                } else {
                    showMsg("请选择足够的好友与自己同行~");
                }
            } else {
                showMsg("必须与自己同行呢~");
            }


        }
    };

    /**
     * 验证好友有无选座位的时候
     */
    private void CheckFriend() {


        // Sends every seat with its occupant as JSON so the server can check the chosen people
        // before confirmation.
        OkHttpUtils
                .post()
                .url(URL.Order.checkFriends)
                .addParams("userSeatJson", StringUtils.getJson(seatPositions))
                .build()

                .execute(new ResultCallBack(activity) {

                    @Override
                    public void handleMessage(ResponseResult response) {
                        String nickName = JSONUtils.getJSONString(response.getResult(), "haves");
                        DialogHelper.showRemindDialog(activity, nickName, "好吧~", null);
                    }

                    @Override
                    public void onResponse(ResponseResult response) {
                        if (response != null) {

                            if ("0".equals(response.getCode())) {
                                // 所选的座位中有不能选的
                                handleMessage(response);
                            } else if ("2".equals(response.getCode())) {
                                Intent intent = new Intent(activity, Confirm2Activity.class);
                                // Converts the countdown text to seconds, assuming mm:ss with
                                // two-digit minutes; e.g. "04:37" gives 4*60+37 = 277, so the next
                                // screen continues the same countdown.
                                String time = chronometer.getText().toString();
                                String fenzhong = time.substring(0, 2);
                                String miao = time.substring(3, 5);
                                Log.e(TAG, "handleMessage: " + fenzhong + "*****" + miao);
                                int minutes = Integer.parseInt(fenzhong);
                                int seconds = Integer.parseInt(miao);
                                long minutesInSeconds = minutes * 60;
                                long totalSeconds = minutesInSeconds + seconds;
                                intent.putExtra("time", totalSeconds);

                                intent.putExtra("flag", "flag");
                                intent.putExtra("seats", seatPositions);
                                intent.putExtra("netbean", bean);
                                startActivity(intent);
                            } else {
                                ToastHelper.shortShow(activity, response.getMsg());


                            }
                        } else {
                            ToastHelper.shortShow(activity, "服务异常");
                        }
                    }


                });
    }

    /**
     * 设定 GridView 显示的一些数据
     */
    public void setGrid() {
        //根据数据源的长度, 设定GridView的列数
        int size = seatPositions.size();
        // Each column is 80 dp; multiplying by the screen density gives pixels.
        int length = 80;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // The grid is one column wider than it has seats; e.g. 4 seats at density 3 give itemWidth
        // 240 px and a width of 1200 px. Setting the column count to the seat count with no
        // stretch keeps every seat in one horizontally scrollable row.
        int gridviewWidth = (int) ((size + 1) * (length * density));
        itemWidth = (int) (length * density);

        //设定GridView总宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        my_grid_friend.setLayoutParams(params);

        my_grid_friend.setColumnWidth(itemWidth);

        my_grid_friend.setStretchMode(GridView.NO_STRETCH);
        my_grid_friend.setNumColumns(size);

        //加载数据的适配器
        chooseFriendSeatAdapter = new ChooseFriendSeatAdapter(activity, seatPositions);
        // Starts the first-render animation sequence for seat 0, where the user sits.
        chooseFriendSeatAdapter.nowPositon = 0;

        //为GrideView控件设定适配器
        my_grid_friend.setAdapter(chooseFriendSeatAdapter);
    }

    /**
     * 我的好友列表
     */
    public void getData() {

        // Loads the user's friends from the result's "fs" array, sorts them with SortUtil into the
        // list behind the friend adapter, and only then enables the confirm button. On a JSON
        // error the button stays without a listener.
        OkHttpUtils
                .post()
                .url(URL.Friend.myFriends)
                .addParams("userId", NetBarConfig.getUser().getId())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            List<Friend> tagList = JSONUtils.jsonArrayToListBean(
                                    Friend.class, response.getResult().getJSONArray("fs"));

                            stations.clear();
                            stations.addAll(tagList);
                            // sortFriendIndex is applied to stations and newStations receives the
                            // list from sortFriendIndex2; clearing and refilling keeps the same
                            // list object the adapter holds.
                            SortUtil.sortFriendIndex(stations);
                            newStations.clear();
                            newStations.addAll(SortUtil.sortFriendIndex2(stations));
                            adapter.notifyDataSetChanged();

                            tv_confirm.setOnClickListener(onClickListener);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void backAction(View sender) {
        // The toolbar back action asks before unlocking; the screen stays open unless the unlock
        // choice is taken.
        DialogHelper.showTwoChoiceDialog(activity, "返回", "要解锁已锁定的座位吗？", "先不返回", "解锁", null, new DialogListener() {
            @Override
            public void handleMessage() {
                cancelLock();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called, so the back key closes the screen only through
        // cancelLock.
        DialogHelper.showTwoChoiceDialog(activity, "返回", "要解锁已锁定的座位吗？", "先不返回", "解锁", null, new DialogListener() {
            @Override
            public void handleMessage() {
                cancelLock();
            }
        });
    }


    /**
     * Unlocks the seats described by infos, taken from the launching Intent, and closes the screen
     * only once the request's handleMessage runs.
     */
    public void cancelLock() {
        OkHttpUtils
                .post()
                .url(URL.Order.unlockSeatsState)
                .addParams("seatJson", infos)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            long time = data.getLongExtra("time", 0);
            Log.e(TAG, "onActivityResult: " + time);
            // A result code of 99 resets the countdown to the "time" extra in seconds, as returned
            // by the opened screen; other codes leave it unchanged.
            if (resultCode == 99) {
                chronometer.initTime(time);
                chronometer.onResume();
            }
        }
    }


}
