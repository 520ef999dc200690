/*
 * Shows the cafe-list tab: a pull-to-refresh list of cafes with a banner header, plus a panel for
 * the user's current seat reservation. Cafes and banners are fetched by the area id, or by the
 * city id when the area id is empty, both read from MainActivity.mainActivity on each fetch.
 * getCurrentOrder fills the shared reservation state in NotifyCenter and NetBarConfig, and sets
 * isUnLock and timeDate. onClick and getHour then read isUnLock and timeDate. Refreshes are
 * triggered by a pull gesture through the handler, or by the NotifyCenter.isRefreshOrder flag when
 * the fragment resumes or becomes visible.
 */
package com.hello.octopus.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.NetBarAdapter;
import com.hello.octopus.controller.order.NetDetailActivity;
import com.hello.octopus.controller.user.IdentifyInfoActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.ItemArticle;
import com.hello.octopus.model.LockCode;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.ImageHelper;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Listens for clicks on the three order-panel buttons itself; onClick dispatches by view id.
 */
public class OrderFragment extends BaseV4Fragment implements View.OnClickListener {

    /**
     * Current-order panel; shown only for reservation states "2" and "1.1", and hidden after going
     * offline, cancelling, or on resume after logout.
     */
    public LinearLayout ll_current_order;
    public ImageView tv_call_server;
    private ImageView tv_begin_up;
    /**
     * Serves two actions: end the session when isUnLock is true, otherwise cancel the reservation;
     * its icon is switched to match in getCurrentOrder.
     */
    public ImageView tv_off_down;
    private PullToRefreshListView list_net;
    /**
     * The adapter keeps a reference to this list, so refreshes must clear and refill it in place
     * rather than assign a new list.
     */
    private ArrayList<NetBean> netBeanArrayList;
    private NetBarAdapter adapter;
    private TextView tv_order_empty;
    Banner banner;
    /**
     * Bound to the looper of the thread that creates the fragment; the pull-to-refresh listener
     * posts here, so getDatas runs from a queued message rather than inside the listener call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 1 is the only one acted on, and it comes from the refresh listener;
                // any other code is ignored.
                case 1:
                    getDatas();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        initView(view);
        // The current-order request sends the stored user id, so it is made only while logged in.
        if (NotifyCenter.isLogin) {
            //设置显示当前是否有订单的流程
            getCurrentOrder(null);
        }
        return view;
    }

    public void initView(View view) {
        ll_current_order = (LinearLayout) view.findViewById(R.id.ll_current_order);
        tv_call_server = (ImageView) view.findViewById(R.id.tv_call_server);
        tv_begin_up = (ImageView) view.findViewById(R.id.tv_begin_up);
        tv_off_down = (ImageView) view.findViewById(R.id.tv_off_down);
        tv_call_server.setOnClickListener(this);
        tv_begin_up.setOnClickListener(this);
        tv_off_down.setOnClickListener(this);
        tv_order_empty = (TextView) view.findViewById(R.id.tv_order_empty);

        // The banner lives in a list header rather than in the fragment layout, so it scrolls away
        // with the cafe rows.
        View header = View.inflate(this.activity, R.layout.header_list, null);
        banner = (Banner) header.findViewById(R.id.bannerContainer);
        list_net = (PullToRefreshListView) view.findViewById(R.id.list_net);
        ListView refView = list_net.getRefreshableView();
        refView.addHeaderView(header);
        netBeanArrayList = new ArrayList<>();
        adapter = new NetBarAdapter(getActivity(), netBeanArrayList);
        list_net.setAdapter(adapter);
        // Opens the tapped cafe's detail screen with the whole NetBean as a serializable extra,
        // after logging an analytics event with its id and name.
        list_net.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> appKey = new HashMap<String, String>();
                // The click position counts rows placed before the data; the code treats two rows
                // as coming first, so position 2 maps to index 0, the first cafe.
                appKey.put("netbarId", netBeanArrayList.get(position - 2).getId());
                appKey.put("netbarName", netBeanArrayList.get(position - 2).getName());
                MobclickAgent.onEvent(OrderFragment.this.getContext(), "BAR_DETAIL", appKey);
                Intent intent = new Intent(activity, NetDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("netbean", netBeanArrayList.get(position - 2));
                intent.putExtras(bundle);
                ActivityUtils.switchTo(activity, intent);
            }
        });
        ILoadingLayout startLabels = list_net.getLoadingLayoutProxy();// 得到一个用于显示下拉刷新的布局，包括设置label、图标等
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新...");
        startLabels.setReleaseLabel("松开刷新");
        startLabels.setTextTypeface(Typeface.SANS_SERIF);

        // A pull only queues message code 1; getDatas then reloads both the banner and the list,
        // and the spinner stops in the list request's onAfter.
        list_net.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉监听方法
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = "下拉刷新出来了一个item";
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play follows the visible lifecycle: started in onStart and stopped in onStop.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * Reassigned from MainActivity.mainActivity at the start of getImageUrl and getDatas; an empty
     * value means that location level is unknown.
     */
    String areaId = "";
    String cityId = "";

    /**
     * Loads banner images for the current location. The area id wins when present, so with area
     * "A1" and city "C1" only areaId=A1 is sent. When both are empty, no request is made and the
     * banner keeps its current state.
     */
    public void getImageUrl() {
        areaId = MainActivity.mainActivity.area_id;
        cityId = MainActivity.mainActivity.city_id;
        if (!StringUtils.isEmpty(areaId)) {
            OkHttpUtils.post().url(URL.Order.banner).addParams("areaId", areaId).build().execute(new ResultCallBack(activity) {
                @Override
                public void handleMessage(ResponseResult response) {
                    try {
                        final List<ItemArticle> imageBean = JSONUtils.jsonArrayToListBean(ItemArticle.class, response.getResult().getJSONArray("bannerList"));
                        // An empty bannerList hides the banner entirely, collapsing its header
                        // row, instead of showing an empty carousel.
                        banner.setVisibility(imageBean.size() > 0 ? View.VISIBLE : View.GONE);
                        if (imageBean.size() > 0) {
                            ImageHelper.setBanner(activity, banner, imageBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (!StringUtils.isEmpty(cityId)) {
            // Same handling as the area branch, but keyed by the city id.
            OkHttpUtils.post().url(URL.Order.banner).addParams("cityId", cityId).build().execute(new ResultCallBack(activity) {
                @Override
                public void handleMessage(ResponseResult response) {
                    try {
                        final List<ItemArticle> imageBean = JSONUtils.jsonArrayToListBean(ItemArticle.class, response.getResult().getJSONArray("bannerList"));
                        banner.setVisibility(imageBean.size() > 0 ? View.VISIBLE : View.GONE);
                        if (imageBean.size() > 0) {
                            ImageHelper.setBanner(activity, banner, imageBean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the tab becomes visible. It first checks whether a tracked order is old
        // enough to refetch, then reloads the lists if another screen asked for it.
        if (hidden == false) {
            //当订单界面出现的时候检查是否需要转成过时，并按需刷新数据
            getHour();
            if (NotifyCenter.isRefreshOrder) {
                // The flag is cleared before fetching, so one request sets off exactly one reload,
                // whether it is seen here or in onResume.
                NotifyCenter.isRefreshOrder = false;
                getDatas();
            }
        }
    }

    /**
     * 需要刷新时重新getDatas
     */
    @Override
    public void onResume() {
        super.onResume();
        // Same check-and-clear as in onHiddenChanged, so the flag is consumed by whichever of the
        // two runs first.
        if (NotifyCenter.isRefreshOrder) {
            NotifyCenter.isRefreshOrder = false;
            getDatas();
        }
        // Only hides the panel here; the stored reservation itself is not cleared by this method.
        if (NotifyCenter.isLogout) {
            ll_current_order.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the banner, then requests cafes for the area, or the city when the area id is
     * empty. It sends the user id (empty when logged out) and the location. The cafes from the
     * response replace the list contents.
     */
    public void getDatas() {
        getImageUrl();
        areaId = MainActivity.mainActivity.area_id;
        cityId = MainActivity.mainActivity.city_id;
        Log.e("areaId", "getDatas: " + areaId);
        Log.e("cityId", "getDatas: " + cityId);

        // The location is sent as "longitude,latitude", longitude first; with no fix yet an empty
        // string is sent.
        String point = "";
        if (MainActivity.mainActivity.latlng != null) {
            point = MainActivity.mainActivity.latlng.longitude + "," + MainActivity.mainActivity.latlng.latitude;
        }
        if (!StringUtils.isEmpty(areaId)) {
            // IdentityHashMap compares keys by reference; each key here is a separate literal put
            // once, so the map holds exactly three entries.
            Map<String, String> params = new IdentityHashMap<>();
            params.put("areaId", areaId);
            // 如果没有登录，则传空串，如果登录，传userId
            params.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
            params.put("point", point);
            Log.e("request", URL.Order.getInterCafe + "请求的参数:" + params.toString());
            OkHttpUtils.post().url(URL.Order.getInterCafe).params(params).build().execute(new ResultCallBack(activity) {
                @Override
                public void handleMessage(ResponseResult response) {
                    Log.e("request", URL.Order.getInterCafe + "请求返回的结果:" + response);
                    try {
                        List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(NetBean.class, response.getResult().getJSONArray("inters"));
                        // The empty-state label is toggled before the list is replaced, so an
                        // empty "inters" array shows the label over an emptied list.
                        if (netBeens.size() == 0) {
                            tv_order_empty.setVisibility(View.VISIBLE);
                        } else {
                            tv_order_empty.setVisibility(View.GONE);
                        }
                        // Clearing and refilling the adapter's own list, then notifying it, keeps
                        // the adapter and the data in sync without creating a new adapter.
                        netBeanArrayList.clear();
                        netBeanArrayList.addAll(netBeens);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    list_net.onRefreshComplete();
                }
            });
        } else if (!StringUtils.isEmpty(cityId)) {
            // Same request as the area branch, keyed by cityId instead of areaId.
            Map<String, String> params = new IdentityHashMap<>();
            params.put("cityId", cityId);
            // 如果没有登录，则传空串，如果登录，传userId
            params.put("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "");
            params.put("point", point);
            Log.e("request", URL.Order.getInterCafe + "请求的参数:" + params.toString());
            OkHttpUtils.post().url(URL.Order.getInterCafe).params(params).build().execute(new ResultCallBack(activity) {
                @Override
                public void handleMessage(ResponseResult response) {
                    Log.e("request", URL.Order.getInterCafe + "请求返回的结果:" + response);
                    try {
                        List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(NetBean.class, response.getResult().getJSONArray("inters"));
                        if (netBeens.size() == 0) {
                            tv_order_empty.setVisibility(View.VISIBLE);
                        } else {
                            tv_order_empty.setVisibility(View.GONE);
                        }
                        netBeanArrayList.clear();
                        netBeanArrayList.addAll(netBeens);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    list_net.onRefreshComplete();
                }
            });
        }
    }

    /**
     * 获取当前订单信息
     */
    public void getCurrentOrder(final DialogListener dialogListener) {
        OkHttpUtils
                .post()
                .url(URL.User.getCurrentReserveSeat)
                .addParams("userId", NetBarConfig.getUser().userId)
                .build()
                .execute(new ResultCallBack((BaseActivity) getActivity()) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        Reserve reserve = JSONUtils.jsonObjectToBean(Reserve.class, response.getResult(), "reserveSeat");
                        if (reserve != null) {
                            // Any found reservation clears the new-order flags, which also stops
                            // the retry loop in the null branch below.
                            NotifyCenter.isNewOrder = false;
                            NotifyCenter.isHasNew = false;
                            // State "2" is the unlocked or active state: the panel shows the lock
                            // icon and isUnLock is true. State "1.1" shows the panel with the
                            // cancel-order icon and isUnLock false.
                            if ("2".equals(reserve.getState()) || "1.1".equals(reserve.getState())) {
                                //保存订单的引用
                                NotifyCenter.isHasCurrentOrder = true;
                                NetBarConfig.setResever(reserve);
                                // Kept for getHour, which compares it with the current time in
                                // milliseconds.
                                timeDate = reserve.getTimeDate();
                                //显示当前订单
                                ll_current_order.setVisibility(View.VISIBLE);
                                if ("2".equals(reserve.getState())) {
                                    isUnLock = true;
                                } else {
                                    isUnLock = false;
                                }
                                if (isUnLock) {
                                    tv_off_down.setImageResource(R.drawable.main_lock);
                                } else {
                                    tv_off_down.setImageResource(R.drawable.main_cancel_order);
                                }

                            } else if ("1".equals(reserve.getState())) {
                                NotifyCenter.isHasCurrentOrder = true;
                                NetBarConfig.setResever(reserve);
                            }
                        } else {
                            //这里的当前订单显示需要注意，比如取消订单后刷新数据，要把订单清除
                            //新订单尚未查到时，2秒后重试
                            if (NotifyCenter.isNewOrder) {
                                // The retry Handler is created on the thread running this callback
                                // and posts the call back to that thread's looper.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getCurrentOrder(dialogListener);
                                    }
                                }, 2000);
                            }
                            // With no reservation, the stored order is dropped and timeDate is
                            // reset to 0, which turns off the time check in getHour.
                            NotifyCenter.isHasCurrentOrder = false;
                            NetBarConfig.setResever(null);
                            timeDate = 0;
                        }
                        // Passing false makes the "mine" tab run its became-visible logic, so it
                        // picks up the new order state.
                        MainActivity.mainActivity.mineFragment.onHiddenChanged(false);
                        if (dialogListener != null) {
                            dialogListener.handleMessage();
                        }

                    }
                });
    }

    /**
     * Start time of the tracked reservation in milliseconds; 0 means no reservation is tracked.
     */
    long timeDate = 0;

    /**
     * Refetches the current order once the tracked reservation is more than one whole hour old.
     * The seconds are divided by 3600 with integer division. Example: 7,300,000 ms elapsed gives
     * 7300 s and hour = 2, so it refetches; 5,400,000 ms gives 5400 s and hour = 1, so nothing
     * happens.
     */
    public void getHour() {
        if (timeDate != 0) {
            Log.d("Time", "现在时间是" + System.currentTimeMillis());
            Log.d("Time", "拿到的时间是" + timeDate);
            long time = (System.currentTimeMillis() - timeDate) / 1000;//得到两者相差的秒数
            long hour = time / (60 * 60);
            Log.d("Time", "hour是" + hour);
            if (hour > 1) {
                getCurrentOrder(null);//只有当超时的时候才重新获取当前的订单情况
            }
        }

    }

    /**
     * 立即上机的网络请求
     */
    public void beginUp() {
        OkHttpUtils.post().url(URL.User.createUnLockCode).addParams("userId", NetBarConfig.getUser().userId).build().execute(new ResultCallBack(this.activity) {


            @Override
            public void handleMessage(ResponseResult response) {
                // Reached only through onResponse with code "0", where the result holds
                // "unLockCode".
                LockCode lockCode = JSONUtils.jsonObjectToBean(LockCode.class, response.getResult(), "unLockCode");
                DialogHelper.showRemindDialog(activity, "请在预订机位锁屏界面输入解锁密码：" + lockCode.code, "知道了", null);

            }

            @Override
            public void onResponse(ResponseResult response) {
                if (response != null) {
                    // "0" shows the code, "3" offers a jump to IdentifyInfoActivity, any other
                    // code toasts the server message, and a null response toasts a generic error.
                    if ("0".equals(response.getCode())) {
                        handleMessage(response);
                    } else if ("3".equals(response.getCode())) {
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

    /**
     * Ends the active session on the server; on success the panel is hidden and the stored
     * reservation is cleared.
     */
    public void offDown() {
        OkHttpUtils
                .post()
                .url(URL.User.underTheMachine)
                .addParams("userId", NetBarConfig.getUser().userId)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        ll_current_order.setVisibility(View.GONE);
                        NetBarConfig.setResever(null);
                        showMsg("下机成功，已停止收费");
                    }
                });
    }

    /**
     * Cancels a reservation that has not yet been unlocked; on success isUnLock is reset and the
     * panel and stored reservation are cleared.
     */
    public void cancelOrder() {
        OkHttpUtils
                .post()
                .url(URL.Order.cancelReserve)
                .addParams("userId", NetBarConfig.getUser().userId)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        isUnLock = false;
                        ll_current_order.setVisibility(View.GONE);
                        NetBarConfig.setResever(null);

                    }
                });
    }

    /**
     * Sends a call request to the cafe staff and toasts whatever message the server returns.
     */
    public void call() {
        OkHttpUtils
                .post()
                .url(URL.User.callBar)
                .addParams("userId", NetBarConfig.getUser().userId)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        showMsg(response.getMsg());
                    }
                });
    }

    /**
     * True only after getCurrentOrder sees state "2" and false after cancelOrder succeeds; onClick
     * reads it to choose which action each button takes.
     */
    public boolean isUnLock = false;

    @Override
    public void onClick(View v) {
        // The start button always requests an unlock code. The call and off buttons depend on
        // isUnLock, and each asks for confirmation before sending its request.
        switch (v.getId()) {
            case R.id.tv_begin_up:
                beginUp();
                break;
            case R.id.tv_call_server:
                // Calling staff is allowed only during an active session; otherwise a toast
                // explains that the user is not on a machine.
                if (isUnLock) {
                    DialogHelper.showTwoChoiceDialog(activity, "呼叫网管", "确定要呼叫网管吗？", "取消", "确定", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            call();
                        }
                    });
                } else {
                    showMsg("没有上机无法呼叫网管");
                }
                break;
            case R.id.tv_off_down:
                // The same button ends the session when unlocked and cancels the reservation
                // otherwise; the cancel dialog warns that the order cannot be refunded.
                if (isUnLock) {
                    DialogHelper.showTwoChoiceDialog(activity,
                            "下机", "确认下机吗?下机后即刻停止计费", "取消", "确定", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            offDown();
                        }
                    });
                } else {
                    DialogHelper.showTwoChoiceDialog(activity,
                            "取消", "取消订单则终止预约并释放锁定的主机,且无法退款,确认终止吗?", "保留订单", "取消订单", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            cancelOrder();
                        }
                    });
                }
                break;
        }
    }
}
