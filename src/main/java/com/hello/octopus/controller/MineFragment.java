/*
 * Profile tab that shows the signed-in user's avatar, name, balance, identity state and
 * reservation time, and sends each row's tap to its screen or to login. It reads the shared login
 * flag in NotifyCenter and the user and reservation cached in NetBarConfig. The NotifyCenter flags
 * isChangeInfo, isReCharge, isBindCard and isHasNew tell onResume which parts to refresh, and
 * onResume clears isReCharge and isBindCard once it has acted on them. Logging out here clears the
 * cached user and reservation and then resumes MainActivity directly so it can redraw for the
 * logged-out state.
 */
package com.hello.octopus.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.user.ApplyEnterActivity;
import com.hello.octopus.controller.user.CurrentOrderActivity;
import com.hello.octopus.controller.user.FanKuiActivity;
import com.hello.octopus.controller.user.HasIdentifyActivity;
import com.hello.octopus.controller.user.HistoryActivity;
import com.hello.octopus.controller.user.IdentifyInfoActivity;
import com.hello.octopus.controller.user.MyWallteActivity;
import com.hello.octopus.controller.user.RecommendFriends;
import com.hello.octopus.controller.user.UserInfo2Activity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Food;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.AppManager;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JPushUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.RoundImageView;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

public class MineFragment extends BaseV4Fragment implements View.OnClickListener {

    private TextView tv_name, tv_order_time, tv_my_wallet, tv_login_out, tv_history,tv_fankui;
    TextView tv_identity, tv_Recommend_friends, tv_apply_enter;
    private OrderFragment orderFragment;
    private RoundImageView img_user;
    private User user;
    private ArrayList<Food> foods = new ArrayList<Food>();
    /**
     * Single-element list holding the avatar URL for the photo preview; it stays null until
     * initData runs while logged in.
     */
    private ArrayList<String> imgUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        // The user is loaded only when logged in; otherwise the field keeps its old value (null on
        // first creation), and initData takes its logged-out branch without reading it.
        if (NotifyCenter.isLogin) {
            user = NetBarConfig.getUser();
        }
        initData(user);
        return view;
    }

    public void initData(User user) {
        tv_login_out.setVisibility(NotifyCenter.isLogin ? View.VISIBLE : View.GONE);
        if (NotifyCenter.isLogin) {
            // The logged-in branch dereferences user, so callers must pass a non-null user
            // whenever isLogin is true.
            ImageLoaderHelper.displayImage(img_user, user.getHeadPic());
            imgUrl = new ArrayList<>();
            imgUrl.add(0, user.getHeadPic());
            if (StringUtils.isEmpty(user.getNickName())) {
                tv_name.setText(user.getMobile());
            } else {
                tv_name.setText(user.getNickName());
            }

            tv_my_wallet.setText("￥" + user.balance);

            // Here any non-empty idCardNo counts as verified; onHiddenChanged applies a
            // five-character minimum instead.
            if (StringUtils.isEmpty(user.idCardNo)) {
                tv_identity.setText("未认证");
            } else {
                tv_identity.setText("已认证");
            }
        } else {
            // The logged-out state resets every field, including the reservation time, which only
            // onHiddenChanged fills in.
            img_user.setImageResource(R.drawable.user_default);
            tv_name.setText("登录");
            tv_my_wallet.setText("");
            tv_identity.setText("");
            tv_order_time.setText("");
        }
    }

    public void initView(View view) {
        tv_fankui = (TextView) view.findViewById(R.id.tv_fankui);
        tv_identity = (TextView) view.findViewById(R.id.tv_identity);
        img_user = (RoundImageView) view.findViewById(R.id.img_user);
        img_user.setOnClickListener(this);
        tv_login_out = (TextView) view.findViewById(R.id.tv_login_out);
        tv_login_out.setOnClickListener(this);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setOnClickListener(this);
        tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_order_time.setOnClickListener(this);
        tv_history = (TextView) view.findViewById(R.id.tv_history);
        tv_history.setOnClickListener(this);
        tv_my_wallet = (TextView) view.findViewById(R.id.tv_my_wallet);
        tv_my_wallet.setOnClickListener(this);
        tv_identity.setOnClickListener(this);
        tv_fankui.setOnClickListener(this);
        tv_apply_enter = (TextView) view.findViewById(R.id.tv_apply_enter);
        tv_apply_enter.setOnClickListener(this);
        tv_Recommend_friends = (TextView) view.findViewById(R.id.tv_Recommend_friends);
        tv_Recommend_friends.setOnClickListener(this);
        orderFragment = new OrderFragment();
    }

    @Override
    public void onClick(View v) {
        // Rows that need an account send a logged-out user to ActivityUtils.switchToLogin instead
        // of their screen; feedback, the avatar preview and apply-enter open whatever the login
        // state.
        switch (v.getId()) {
            case R.id.tv_name:
                if (NotifyCenter.isLogin) {
                    // Records the MY_HOME_PAGE analytics event through Umeng before the profile
                    // screen opens.
                    MobclickAgent.onEvent(activity, "MY_HOME_PAGE");
                    ActivityUtils.switchTo(activity, UserInfo2Activity.class);
                } else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            case R.id.tv_fankui:
                ActivityUtils.switchTo(activity, FanKuiActivity.class);
                break;
            case R.id.tv_login_out:
                DialogHelper.showTwoChoiceDialog(activity, "退出", "确定要退出登录?", "取消", "确定", null, new DialogListener() {

                    @Override
                    public void handleMessage() {
                        // The cached user's id is read here, before setUser(null) is stored, and
                        // the push alias is set to an empty string for the logged-out device.
                        RongYunConnectUtils.RongLogout(NetBarConfig.getUser().getId());
                        JPushUtils.setMsgSetAlias("");
                        NetBarConfig.setUser(null);
                        NetBarConfig.setResever(null);
                        ToastHelper.shortShow(getContext(), "mine");
                        NotifyCenter.isLogin = false;
                        NotifyCenter.isLogout = true;
                        // Calls onResume on the static MainActivity instance directly, so it
                        // reacts to isLogin false and isLogout true without waiting for a
                        // lifecycle change.
                        MainActivity.mainActivity.onResume();
                    }
                });
                break;
            case R.id.tv_order_time:
                if (NotifyCenter.isLogin) {
                    // The current reservation opens only when a Reserve is cached, and type is
                    // passed as a string extra rather than an int.
                    if (NetBarConfig.getResever() != null) {
                        MobclickAgent.onEvent(activity, "CURRENT_RESERVATION");
                        Intent intent = new Intent(activity, CurrentOrderActivity.class);
                        intent.putExtra("type", "0");
                        ActivityUtils.switchTo(activity, intent);
                    } else {
                        ToastHelper.shortShow(activity, "暂无可查看预定");
                    }
                } else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            case R.id.img_user: {
                // Opens the avatar preview at position 0 of imgUrl, the list built in initData.
                Intent intent = new Intent(activity, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 0);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo(activity, intent);
                break;
            }
            case R.id.tv_my_wallet:
                if (NotifyCenter.isLogin) {
                    // Uses getActivity and startActivity directly rather than ActivityUtils, with
                    // inType passed as the string "1".
                    Intent i = new Intent(getActivity(), MyWallteActivity.class);
                    i.putExtra("inType", "1");
                    startActivity(i);
                } else {
                    ActivityUtils.switchToLogin(activity);

                }
                break;
            case R.id.tv_identity:
                if (NotifyCenter.isLogin) {
                    // The choice uses the user field last loaded in onCreateView or onResume, not
                    // a fresh NetBarConfig read.
                    if (StringUtils.isEmpty(user.idCardNo)) {
                        ActivityUtils.switchTo(activity, IdentifyInfoActivity.class);
                    } else {
                        ActivityUtils.switchTo(activity, HasIdentifyActivity.class);
                    }
                } else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            case R.id.tv_history:
                if (NotifyCenter.isLogin) {
                    MobclickAgent.onEvent(activity, "HISTORY_RESERVATION");
                    ActivityUtils.switchTo(activity, HistoryActivity.class);
                } else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            case R.id.tv_apply_enter:
                ActivityUtils.switchTo(activity, ApplyEnterActivity.class);
                break;
            case R.id.tv_Recommend_friends:
                if (NotifyCenter.isLogin) {
                    ActivityUtils.switchTo(activity, RecommendFriends.class);
                } else {
                    ActivityUtils.switchToLogin(activity);
                }
                break;
            default:
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when the tab becomes visible again, and from onResume while isHasNew is set: it
        // shows the cached reservation's begin time or blanks it, then rereads the cached user for
        // the identity label.
        if (!hidden) {
            Reserve reserve = NetBarConfig.getResever();
            if (reserve != null) {
                tv_order_time.setText(reserve.getBeginTime());
            } else {
                tv_order_time.setText("");
            }
            if (NotifyCenter.isLogin) {
                String idCardNo = NetBarConfig.getUser().idCardNo;
                // An id shorter than five characters, e.g. "1234", shows 未认证; "12345" or longer
                // shows 已认证.
                if (idCardNo == null || idCardNo.length() < 5) {
                    tv_identity.setText("未认证");
                } else {
                    tv_identity.setText("已认证");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The logged-in path reloads the cached user on every resume and always redraws the
        // balance from it, then refreshes only the parts whose NotifyCenter flags are set.
        if (NotifyCenter.isLogin) {
            user = NetBarConfig.getUser();
            if (NotifyCenter.isChangeInfo) {
                initData(user);
            }
            tv_my_wallet.setText("￥" + user.balance);
            if (NotifyCenter.isReCharge) {
                user = NetBarConfig.getUser();
                // With isReCharge set, fetches the balance by userId; the flag is cleared only in
                // the callback, so a resume before the reply arrives sends another request.
                OkHttpUtils.post()
                        .url(URL.User.getBalance)
                        .addParams("userId", user.userId)
                        .build()
                        .execute(new ResultCallBack(activity) {
                            @Override
                            public void handleMessage(ResponseResult response) {
                                String balance = JSONUtils.getJSONString(response.getResult(), "balance");
                                Log.e("balance:" + balance);
                                Log.e("user.balance:" + user.getBalance());
                                // The server's balance string replaces the cached one and is
                                // written back with setUser, so later reads of the cached user see
                                // it.
                                user.balance = balance;
                                NetBarConfig.setUser(user);
                                tv_my_wallet.setText("￥" + user.balance);
                                NotifyCenter.isReCharge = false;
                                String isShow = JSONUtils.getJSONString(response.getResult(), "isShow");
                                // When isShow is "1", the red-packet dialog with the returned
                                // price goes on whichever activity AppManager reports as current,
                                // which may differ from this fragment's host, and is skipped when
                                // none is; its listener does nothing.
                                if ("1".equals(isShow)) {
                                    String price = JSONUtils.getJSONString(response.getResult(), "price");
                                    if (AppManager.getAppManager().getCurrentActivity()!=null){
                                        DialogHelper.showRedpacketDialog(AppManager.getAppManager().getCurrentActivity(), price, activity.getResources(), new DialogListener() {
                                            @Override
                                            public void handleMessage() {
                                            }
                                        });
                                    }

                                }


                            }

                        });
            }
            if (NotifyCenter.isBindCard) {
                // Applies the same non-empty idCardNo rule as initData, then clears the flag so
                // the label is recomputed once per change.
                if (StringUtils.isEmpty(user.idCardNo)) {
                    tv_identity.setText("未认证");
                } else {
                    tv_identity.setText("已认证");
                }
                NotifyCenter.isBindCard = false;
            }
            if (NotifyCenter.isHasNew) {
                // isHasNew is not cleared here, so every resume repeats the onHiddenChanged
                // refresh while the flag stays set.
                onHiddenChanged(false);
            }
        } else {
            // When logged out, user keeps whatever it last held, but initData ignores it and
            // resets the view to its defaults.
            initData(user);//设置默认
        }
    }
}
