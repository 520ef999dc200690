/*
 * Provides the common base for the app's screens. It installs a shared shell layout with a
 * configurable navigation bar and places each subclass's own layout inside it, keeps a static
 * foreground flag, and registers every created screen with AppManager. Most navigation helpers
 * first call showBack, showleft or showBackwithflag, each of which ends in navReset and hides most
 * bar views, and only then turn on the pieces they need, so that order must be kept. When the chat
 * connection reports a login from another client, a main-thread handler ends the session and
 * offers a re-login. It also posts local notifications, copies a bundled database on first use,
 * reports install invitations to the server, and hosts a receiver that updates MainActivity's
 * static instance and the shared NotifyCenter flags according to each push message type.
 */
package com.hello.octopus.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.config.SystemBarTintManager;
import com.hello.octopus.controller.LauncherActivity;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.person.FriendsActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.HttpUtils;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.http.ResultCallBackNormal;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.AppManager;
import com.hello.octopus.utils.JPushUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.Anticlockwise;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by every subclass: onResume sets it true and onPause sets it
     * false. The system pauses the old screen before it resumes the new one, so a switch between
     * two subclasses ends with the flag true.
     */
    public static boolean isForeground = false;
    /**
     * Created only by registerMessageReceiver, so it stays null on screens that never call it.
     */
    public MessageReceiver mMessageReceiver;
    /**
     * The action MessageReceiver checks for; the receiver ignores a broadcast with any other
     * action.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.hello.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String NOTIFICATION_RECEIVED_ACTION = "com.hello.NOTIFICATION_RECEIVED_ACTION";

    /**
     * Self reference typed as BaseActivity, used inside anonymous listeners and callbacks where
     * this would name the inner object.
     */
    protected BaseActivity activity;
    protected LayoutInflater mInflater;

    /**
     * Unread badge for the first right image; navReset hides it, and the count helpers and
     * MessageReceiver show it.
     */
    public ImageView img_right_unRead;
    /**
     * Unread badge beside the left image; it changes only in showNavtwoImgForCount and in the
     * click handler set by showleft.
     */
    public ImageView img_unRead_left;
    public FrameLayout fr_img_first;
    public FrameLayout fr_img_left;
    private LinearLayout ll_container;
    public View ll_nav;
    private View nav_ll_search;
    public View loadingView;
    public TextView nav_title;
    private ImageView nav_left_img;
    private LinearLayout find_head;
    public ImageView nav_right_img_first;
    private ImageView nav_right_img_second;
    private ImageView nav_right_img_third;
    private ImageView nav_right_img_leftof_tv_one;
    public TextView nav_right_tv_one;
    private TextView nav_right_goto_wish;
    private TextView nav_right_tv_two;
    public EditText nav_et_search;
    private TextView nav_tv_search_cancel;
    private TextView tv_location;
    public TextView tv_dynamic,tv_near;
    public View view_line;
    /**
     * Countdown view that showNavRightImgChronometer makes visible; no helper in this class hides
     * it again.
     */
    private Anticlockwise chrometern;
    private ImageView confirm_time;
    public String city = "";
    public String area_id = "";
    public String city_id = "";
    public boolean isHasNoCity = true;
    protected InputMethodManager inputMethodManager;
    /**
     * Starts true so that the shell layout set in onCreate goes straight to the platform. onCreate
     * clears it right after that, and from then on setContentView inflates into the shell's
     * content container instead.
     */
    private boolean isBaseActivityFlag = true;
    /**
     * Set true by MessageReceiver when a type "1" push arrives; nothing in this class sets it back
     * to false.
     */
    public boolean isShowRightCount = false;
    /**
     * Built while the activity is constructed, on the main thread, so showPushOut runs there even
     * when the chat library reports the status change from another thread. The message content is
     * ignored.
     */
    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showPushOut();
        }
    };
    User user;

    /**
     * Acts only on KICKED_OFFLINE_BY_OTHER_CLIENT and ignores every other connection status.
     */
    RongIMClient.ConnectionStatusListener connectionStatusListener = new RongIMClient.ConnectionStatusListener() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            switch (connectionStatus) {
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    mHandler.sendEmptyMessage(0);
                    break;
            }
        }
    };

    /**
     * Order matters here. The shell must be set while isBaseActivityFlag is still true, and
     * initView must run after it so that the nav views can be found. A subclass's own
     * setContentView, called after super.onCreate, then goes into ll_container.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        isBaseActivityFlag = false;
        activity = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Pushes this screen onto the AppManager stack; onDestroy removes it, and showPushOut uses
        // the top of the stack to host its dialog.
        AppManager.getAppManager().addActivity(activity);
        // Must be set before any subclass calls setContentView, because the overridden
        // setContentView inflates with it.
        mInflater = LayoutInflater.from(activity);
        initView();
        SystemBarTintManager.activityConfig(activity, R.color.nav_bg_color);
        // On API 23 and later, if the app cannot write system settings, the system screen for
        // granting that right opens with request code 1. The check runs in every subclass's
        // onCreate, so each new screen opens that page again until the right is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }

        }

        RongIM.setConnectionStatusListener(connectionStatusListener);
    }
    /**
     * Ends the session locally before it asks the user anything. It clears the login flag, the
     * push alias, the chat login, the stored user and the reservation, and it marks the logout.
     * The dialog appears on the top screen of the AppManager stack, which need not be this one.
     * Cancel closes every screen, puts MainActivity's static instance back on the stack and calls
     * its onResume directly. The other button closes everything and opens login.
     */
    public  void showPushOut(){
        NotifyCenter.isLogin=false;
        JPushUtils.setMsgSetAlias("");
        // The user id is read here, before setUser(null) below, because the chat logout needs it.
        if (NetBarConfig.getUser()!=null){
            RongYunConnectUtils.RongLogout(NetBarConfig.getUser().getId());
        }
        NetBarConfig.setUser(null);
        NetBarConfig.setResever(null);
        NotifyCenter.isLogout = true;
        // The Chinese title and body say the account was logged in elsewhere and advise logging in
        // again and changing the password; the two buttons are cancel and go to login.
        DialogHelper.showTwoChoiceDialog(AppManager.getAppManager().activityStack.lastElement(), "异地登录", "您的账号在异地登录，如非本人操作，请及时重新登录并修改密码",
                "取消", "去登录" , new DialogListener() {
                    @Override
                    public void handleMessage() {
                        AppManager.getAppManager().finishAllActivity();
                        AppManager.getAppManager().addActivity(MainActivity.mainActivity);
                        MainActivity.mainActivity.onResume();
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        AppManager.getAppManager().finishAllActivity();
                        ActivityUtils.switchToLogin(activity);
                    }
                });
    }
    /**
     * Unchecked cast to whatever type the caller assigns the result to; a wrong type shows up as a
     * ClassCastException at the call site.
     */
    public <T extends View> T findAtyViewById(int id)
    {
        return (T) findViewById(id);
    }

    public void showMsg(String content) {
        ToastHelper.shortShow(activity, content);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        isForeground = true;
        // Each screen reports resume here and pause in onPause to the push and analytics
        // libraries, so the calls come in pairs.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isForeground = false;
        JPushInterface.onPause(this);
        // Closing the keyboard on every pause keeps it from staying open over the next screen.
        hideSoftKeyboard();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the AppManager stack in step with the screens still alive, so its top reflects
        // them.
        AppManager.getAppManager().removeActivity(activity);
    }

    /**
     * Subclasses that want push updates call this. The permission argument is named after the
     * package, so only senders that hold that permission can deliver the broadcast. The high
     * priority matters only for ordered broadcasts.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter, getPackageName() + ".permission.MESSAGE_RECEIVED", null);
    }

    protected void hideSoftKeyboard() {
        // Skipped when the window's soft input mode is exactly STATE_HIDDEN, or when no view has
        // focus, because hiding needs the window token of the focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Works in two modes. During onCreate the base shell goes to the platform as usual. Any later
     * call inflates the given layout into ll_container below the nav bar, sized to match the
     * parent, and adds it as another child instead of replacing an earlier one.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        if (isBaseActivityFlag)
            super.setContentView(layoutResID);
        else {
            // Looked up on each call because the shell views exist only after the first,
            // platform-level setContentView.
            ll_container = (LinearLayout) findViewById(R.id.ll_container);
            ll_nav = findViewById(R.id.ll_nav);
            // Inflating with the container as parent but attachToRoot false resolves the layout's
            // root params; they are then overwritten with MATCH_PARENT in both directions before
            // the view is added.
            View v = mInflater.inflate(layoutResID, ll_container, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            v.setLayoutParams(layoutParams);
            ll_container.addView(v);
        }
    }

    private void initView() {
        initNavView();
        initContentView();
    }

    /**
     * All these ids come from the shell layout, so this must run after the shell is set and before
     * any nav helper, because the helpers below use these fields directly.
     */
    protected void initNavView() {
        find_head = (LinearLayout) findViewById(R.id.find_head);
        tv_dynamic= (TextView) findViewById(R.id.tv_dynamic);
        tv_near= (TextView) findViewById(R.id.tv_near);
        view_line=findViewById(R.id.view_line);
        tv_location = (TextView) findViewById(R.id.tv_location);
        nav_title = (TextView) findViewById(R.id.nav_title);
        nav_left_img = (ImageView) findViewById(R.id.nav_left_img);
        nav_ll_search = findViewById(R.id.nav_ll_search);
        nav_et_search = (EditText) findViewById(R.id.nav_et_search);
        nav_tv_search_cancel = (TextView) findViewById(R.id.nav_tv_search_cancel);
        nav_right_tv_one = (TextView) findViewById(R.id.nav_right_tv_one);
        nav_right_tv_two = (TextView) findViewById(R.id.nav_right_tv_two);
        nav_right_goto_wish = (TextView) findViewById(R.id.nav_right_goto_wish);

        nav_right_img_first = (ImageView) findViewById(R.id.nav_right_img_first);
        img_right_unRead = (ImageView) findAtyViewById(R.id.img_right_unRead);
        img_unRead_left = (ImageView) findAtyViewById(R.id.img_unRead_left);
        fr_img_first = (FrameLayout) findAtyViewById(R.id.fr_img_first);
        fr_img_left = (FrameLayout) findAtyViewById(R.id.fr_img_left);
        nav_right_img_second = (ImageView) findViewById(R.id.nav_right_img_second);
        nav_right_img_third = (ImageView) findViewById(R.id.nav_right_img_third);
        nav_right_img_leftof_tv_one = (ImageView) findViewById(R.id.nav_right_img_leftof_tv_one);
        chrometern= (Anticlockwise) findViewById(R.id.chrometern);
        confirm_time= (ImageView) findViewById(R.id.confirm_time);

    }

    private void initContentView() {
        // Loading view from the shell; MessageReceiver passes it to the user-info callback.
        loadingView = findViewById(R.id.viewloader_load);
    }

    /**
     * ll_nav is assigned only in the subclass-content branch of setContentView, so call this and
     * showNav() only after the subclass has set its layout.
     */
    protected void hideNav() {
        ll_nav.setVisibility(View.GONE);
    }

    protected void showNav() {
        ll_nav.setVisibility(View.VISIBLE);
    }

    /**
     * The back button comes first because showBack ends in navReset, which would otherwise hide
     * the title that was just set.
     */
    protected void showNav(boolean showBack, int titleResid) {
        showBack(showBack);
        showTitle(true, titleResid);
    }

    protected void showNav(boolean showBack, String title) {
        showBack(showBack);
        showTitle(true, title);
    }

    /**
     * Runs the same steps as showNav(boolean, String).
     */
    protected void showMeaagseNav(boolean showBack, String title) {
        showBack(showBack);
        showTitle(true, title);
    }

    /**
     * Differs from showNav only in going through showBackwithflag, whose body matches showBack.
     */
    protected void showNavwithflag(boolean showBack, String title) {
        showBackwithflag(showBack);
        showTitle(true, title);
    }

    protected void showNav(boolean showBack, boolean showTitle, int titleResid) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
    }


    /**
     * The right text here takes a string resource id; the overload below takes literal text.
     */
    protected void showNavRightTv(boolean showBack, boolean showTitle, String titleResid, int rightTVresId, View.OnClickListener tv_listener) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightTV(true, rightTVresId, tv_listener);
    }

    protected void showNavRightTv(boolean showBack, boolean showTitle, String titleResid, String rightTVresId, View.OnClickListener tv_listener) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightTV(true, rightTVresId, tv_listener);
    }

    protected void showNavRightTvwithflag(boolean showBack, boolean showTitle, String titleResid, String rightTVresId, View.OnClickListener tv_listener) {
        showBackwithflag(showBack);
        showTitle(showTitle, titleResid);
        showRightTV(true, rightTVresId, tv_listener);
    }

    /**
     * Shows the separate goto-wish text view. navReset does not hide that view, so it stays
     * visible through later nav setups on the same screen.
     */
    protected void showNavRightTvGoTo(boolean showBack, boolean showTitle, String titleResid, int rightTVresId, View.OnClickListener tv_listener) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightTVGoToWish(true, rightTVresId, tv_listener);
    }



    protected void showNavRightImg(boolean showBack, boolean showTitle, int titleResid, int rightImgresId, View.OnClickListener img_listener) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightImg(true, rightImgresId, img_listener);
    }
    /**
     * Shows the bar's own countdown view and a right image that gets no click listener; navReset
     * hides neither of them.
     */
    protected void showNavRightImgChronometer(boolean showBack, boolean showTitle, String titleResid,int rightImgresId,Chronometer time) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightImgleft(true, rightImgresId);
        showChronometer();
    }

    /**
     * Its only caller passes true.
     */
    private void showRightImgleft(boolean b, int rightImgresId) {
        if (b){
            confirm_time.setVisibility(View.VISIBLE);
            confirm_time.setImageResource(rightImgresId);
        }else {
            confirm_time.setVisibility(View.GONE);
        }
    }

    private void showChronometer(){
        chrometern.setVisibility(View.VISIBLE);
    }
    protected void showNavRightImg(boolean showBack, boolean showTitle, String title, int rightImgresId, View.OnClickListener img_listener) {
        showBack(showBack);
        showTitle(showTitle, title);
        showRightImg(true, rightImgresId, img_listener);
    }


    /**
     * Works like showNavRightImg and also sets the unread badge over the first right image from
     * isShowNavCount; showBack has already hidden that badge before this runs.
     */
    protected void showNavRightImgForCount(boolean showBack, boolean showTitle,boolean isShowNavCount, String title, int rightImgresId, View.OnClickListener img_listener) {
        showBack(showBack);
        showTitle(showTitle, title);
        showRightImgForCount(true,isShowNavCount, rightImgresId, img_listener);
    }
    /**
     * Uses showleft, so the left image opens the contacts screen instead of going back. The left
     * badge and the right badge are each set from their own flags after navReset has hidden the
     * right side.
     */
    protected void showNavtwoImgForCount(boolean showBack, boolean isShowLeftCount,boolean showTitle,
                                         String titleRes, boolean showRight,int imageResR
            ,boolean isShowCount, View.OnClickListener right) {
        showleft(showBack);
        if(isShowLeftCount){
            img_unRead_left.setVisibility(View.VISIBLE);
        }else {
            img_unRead_left.setVisibility(View.GONE);
        }
        showTitle(showTitle, titleRes);
        if (showRight){
            fr_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setImageResource(imageResR);
            nav_right_img_first.setOnClickListener(right);
            if (isShowCount){
                img_right_unRead.setVisibility(View.VISIBLE);
            }else {
                img_right_unRead.setVisibility(View.GONE);
            }
        }else {
            fr_img_first.setVisibility(View.GONE);
            nav_right_img_first.setVisibility(View.GONE);
        }
    }

    /**
     * Shows two right images; the first one gets tv_listener_first as its click handler, whatever
     * its name suggests.
     */
    protected void showNavRightImgTow(boolean showBack, boolean showTitle, String title, int right_img_second_resId, View.OnClickListener img_listener_second, int rightImgresId, View.OnClickListener tv_listener_first) {
        showBack(showBack);
        showTitle(showTitle, title);
        showRightImg(true, rightImgresId, tv_listener_first);
        showRightImgSecond(true, right_img_second_resId, img_listener_second);
    }

    /**
     * showBack(false) hides the back image and resets the bar; here the showBack argument instead
     * controls the left location text.
     */
    protected void showNavRightLeftImgTow(boolean showBack, boolean showTitle,String contentLeft,View.OnClickListener tv_leftClick, String title, int right_img_second_resId, View.OnClickListener img_listener_second, int rightImgresId, View.OnClickListener tv_listener_first) {
        showBack(false);
        showTitle(showTitle, title);
        showLeftTV(showBack,contentLeft,tv_leftClick);
        showRightImg(true, rightImgresId, tv_listener_first);
        showRightImgSecond(true, right_img_second_resId, img_listener_second);
    }

    /**
     * navReset hides the first right text but never the second, so the second stays as set here.
     */
    protected void showNavRightTVTow(boolean showBack, boolean showTitle, int title, int right_tv_second_resId, View.OnClickListener tv_listener_second, int rightTvresId, View.OnClickListener tv_listener_first) {
        showBack(showBack);
        showTitle(showTitle, title);
        showRightTV(true,rightTvresId,tv_listener_first);
        showRightTVTwo(true,right_tv_second_resId,tv_listener_second);
    }

    protected void showNavRightImgTow(boolean showBack, boolean showTitle, int titleResid, int right_img_second_resId, View.OnClickListener img_listener_second, int rightImgresId, View.OnClickListener tv_listener_first) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightImg(true, rightImgresId, tv_listener_first);
        showRightImgSecond(true, right_img_second_resId, img_listener_second);
    }

    /**
     * The third right image also survives navReset, so it stays visible if the screen later calls
     * another nav helper.
     */
    protected void showNavRightImgThird(boolean showBack, boolean showTitle, int titleResid,int right_img_third_resId,View.OnClickListener img_listener_third, int right_img_second_resId, View.OnClickListener img_listener_second, int rightImgresId, View.OnClickListener tv_listener_first) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightImg(true, rightImgresId, tv_listener_first);
        showRightImgSecond(true, right_img_second_resId, img_listener_second);
        showRightImgThird(true, right_img_third_resId, img_listener_third);
    }

    /**
     * navReset does not clear the image to the left of the first right text.
     */
    protected void showNavRightTow(boolean showBack, boolean showTitle, int titleResid, int right_img_second_resId, View.OnClickListener img_listener_second, int rightStringId, View.OnClickListener tv_listener_first) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightImgForTV(true, right_img_second_resId, img_listener_second);
        showRightTV(true, rightStringId, tv_listener_first);
    }
    protected void showNavRightTow(boolean showBack, boolean showTitle, String titleResid, int right_img_second_resId, View.OnClickListener img_listener_second, int rightStringId, View.OnClickListener tv_listener_first) {
        showBack(showBack);
        showTitle(showTitle, titleResid);
        showRightImgForTV(true, right_img_second_resId, img_listener_second);
        showRightTV(true, rightStringId, tv_listener_first);
    }
    /**
     * The cancel text reuses the first right text slot.
     */
    protected void showNavSearch(boolean showBack, String hint, TextView.OnEditorActionListener editorActionListene, String nav_tv_search_cancel, View.OnClickListener tv_search_listerner) {
        showBack(showBack);
        showSearch(true, hint, editorActionListene);
        showRightTV(true, nav_tv_search_cancel, tv_search_listerner);
    }

    /**
     * Shows the two-tab header. showBack(false) has to come first because its navReset hides
     * find_head. An isDy of 0 selects the first tab; any other value selects the second.
     */
    public  void showNavFind(int isDy,View.OnClickListener tv_dy,View.OnClickListener near){
        showBack(false);
        find_head.setVisibility(View.VISIBLE);
        tv_dynamic.setOnClickListener(tv_dy);
        tv_near.setOnClickListener(near);
       if (isDy==0){
           tv_dynamic.setSelected(true);
           tv_near.setSelected(false);
       }else {
           tv_dynamic.setSelected(false);
           tv_near.setSelected(true);
       }

    }

    /**
     * Shows the back image wired to backAction, or hides it, and then calls navReset; every
     * wrapper here that uses it calls it before it sets the title or any right-side control.
     */
    protected void showBack(boolean showBack) {
        if (showBack) {
            nav_left_img.setVisibility(View.VISIBLE);
            nav_left_img.setImageResource(R.mipmap.btn_back);
            nav_left_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backAction(v);
                }
            });
        } else {
            nav_left_img.setVisibility(View.GONE);
        }
        navReset();
    }
    /**
     * Follows the same pattern as showBack but uses the contacts icon; a tap clears the left
     * unread badge before FriendsActivity opens.
     */
    protected void showleft(boolean showBack) {
        if (showBack) {
            nav_left_img.setVisibility(View.VISIBLE);
            nav_left_img.setImageResource(R.drawable.message_contact);
            nav_left_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_unRead_left.setVisibility(View.GONE);
                    ActivityUtils.switchTo(activity,FriendsActivity.class);
                }
            });
        } else {
            nav_left_img.setVisibility(View.GONE);
        }
        navReset();
    }
    protected void showBackwithflag(boolean showBack) {
        if (showBack) {
            nav_left_img.setVisibility(View.VISIBLE);
            nav_left_img.setImageResource(R.mipmap.btn_back);
            nav_left_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backAction(v);
                }
            });
        } else {
            nav_left_img.setVisibility(View.GONE);
        }
        navReset();
    }

    //建立关系
    public  void getInvite(String userId){
        // Sends a saved install invitation to the server for userId. installData must be a JSON
        // object with both a userId key and an interId key; a missing key throws JSONException,
        // which is caught and only printed, so no request goes out. A non-empty userId is sent as
        // the inviter with type "1"; otherwise interId is sent with type "2". For example,
        // {"userId":"7","interId":"3"} posts invitationUserId 7 with type 1.
        Log.d("BaseActivity", "getInvite: 122222222");
        String installData=NetBarConfig.getString("installData");
        if (installData!=null){
            Log.d("BaseActivity", "getInvite: 14444444444");
        }else {
            Log.d("BaseActivity", "getInvite: 15555555555");
        }
        try {
            if (!StringUtils.isEmpty(installData)){
                JSONObject json=new JSONObject(installData);
                String uId = json.getString("userId");
                String interid = json.getString("interId");
                String invitationUserId;
                String  type;
                if (!StringUtils.isEmpty(uId)){
                    invitationUserId=uId;
                    type="1";

                }else{
                    invitationUserId=interid;
                    type="2";
                }

                Log.d("BaseActivity", "getInvite: 1666666666");
                OkHttpUtils
                        .post()
                        .url(URL.User.saveInvitationRecord)
                        .addParams("invitationUserId",invitationUserId )
                        .addParams("receiveUserId",userId)
                        .addParams("type",type)
                        .build()
                        .execute(new ResultCallBack(activity) {
                            @Override
                            public void onResponse(ResponseResult response) {
                                super.onResponse(response);

                                Log.d("BaseActivity", "getInvite: 199999");
                                if (response!=null){
                                    // Only server code "0" sets the stored data to an empty
                                    // string; any other code leaves it in place for a later call
                                    // to send again.
                                    if("0".equals(response.getCode())){
                                        Log.d("AAAA","建立关系成功");
                                        NetBarConfig.putString("installData","");

                                    }else {
                                        Log.d("BaseActivity","getInvite: 1777777777");

                                    }
                                }else {
                                    Log.d("BaseActivity","getInvite: 18888888888");

                                }


                            }

                            @Override
                            public void handleMessage(ResponseResult response) {
                                // This only logs; the result is handled in onResponse.
                                Log.d("BaseActivity", "handleMessage: "+response);
                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                // A network failure leaves installData in place, so a later call
                                // tries again.
                                Log.d("AAAA","建立关系失败");
                            }
                        });


            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Changes only the location text's visibility, text and listener; navReset hides it again.
     */
    protected void showLeftTV(boolean showBack,String content,View.OnClickListener onClickListener){
        if (showBack) {
            tv_location.setVisibility(View.VISIBLE);
            tv_location.setText(content);
            tv_location.setOnClickListener(onClickListener);

        } else {
            tv_location.setVisibility(View.GONE);
        }

    }

    /**
     * As in showNavRightLeftImgTow, the showBack flag drives the location text here, not the back
     * image.
     */
    protected void showNavRightLeftTv(boolean showBack,String contentLeft,boolean showTitle, String titleResid, int rightImg, View.OnClickListener tv_leftClick,View.OnClickListener tv_listener) {
        showBack(false);
        showLeftTV(showBack,contentLeft,tv_leftClick);
        showTitle(showTitle,titleResid);
        showRightImg(true,rightImg,tv_listener);
    }
    /**
     * Hides the keyboard using the tapped view's window token, then closes this screen.
     */
    protected void backAction(View sender) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sender.getWindowToken(), 0); //强制隐藏键盘
        finish();
    }

    /**
     * Hides the title, the first right image and its frame, the second right image, the first
     * right text, the search box, the location text, the tab header and the right badge. The 0 and
     * null arguments never reach a setter, because each helper uses them only in its show branch.
     * The third right image, the second right text, the goto-wish text, the image left of the
     * text, the countdown and its image all stay as they were.
     */
    private void navReset() {
        showTitle(false, 0);
        showRightImg(false, 0, null);
        showRightImgSecond(false, 0, null);
        showRightTV(false, 0, null);
        showSearch(false, "", null);
        tv_location.setVisibility(View.GONE);
        find_head.setVisibility(View.GONE);
        img_right_unRead.setVisibility(View.GONE);
    }

    /**
     * The int overload treats its value as a string resource id.
     */
    private void showTitle(boolean showTitle, int titleResid) {
        if (showTitle) {
            nav_title.setVisibility(View.VISIBLE);
            nav_title.setText(titleResid);

        } else {
            nav_title.setVisibility(View.GONE);
        }
    }

    private void showTitle(boolean showTitle, String title) {
        if (showTitle) {
            nav_title.setVisibility(View.VISIBLE);
            nav_title.setText(title);

        } else {

            nav_title.setVisibility(View.GONE);
        }
    }

    /**
     * The frame and the image are always shown or hidden together.
     */
    private void showRightImg(boolean showRightImg, int rightImgresId, View.OnClickListener img_listener) {
        if (showRightImg) {
            fr_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setImageResource(rightImgresId);
            nav_right_img_first.setOnClickListener(img_listener);

        } else {
            nav_right_img_first.setVisibility(View.GONE);
            fr_img_first.setVisibility(View.GONE);
        }
    }

    private void showRightImgForCount(boolean showRightImg,boolean isShowNavCount, int rightImgresId, View.OnClickListener img_listener) {
        if (showRightImg) {
            fr_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setImageResource(rightImgresId);
            nav_right_img_first.setOnClickListener(img_listener);
            if (isShowNavCount){
                img_right_unRead.setVisibility(View.VISIBLE);
            }else {
                img_right_unRead.setVisibility(View.GONE);
            }
        } else {
            nav_right_img_first.setVisibility(View.GONE);
            fr_img_first.setVisibility(View.GONE);
        }
    }

    private void showRightImgSecond(boolean showRightImgSecond, int rightImgresId, View.OnClickListener img_listener_second) {
        if (showRightImgSecond) {
            nav_right_img_second.setVisibility(View.VISIBLE);
            nav_right_img_second.setImageResource(rightImgresId);
            nav_right_img_second.setOnClickListener(img_listener_second);

        } else {
            nav_right_img_second.setVisibility(View.GONE);
        }
    }
    private void showRightImgThird(boolean showRightImgSecond, int rightImgresId, View.OnClickListener img_listener_second) {
        if (showRightImgSecond) {
            nav_right_img_third.setVisibility(View.VISIBLE);
            nav_right_img_third.setImageResource(rightImgresId);
            nav_right_img_third.setOnClickListener(img_listener_second);

        } else {
            nav_right_img_third.setVisibility(View.GONE);
        }
    }
    /**
     * Public so that subclasses can change the first right text after the nav bar is built.
     */
    public void showRightTV(boolean showRightTv, int rightTVresId, View.OnClickListener listener) {
        if (showRightTv) {
            nav_right_tv_one.setVisibility(View.VISIBLE);
            nav_right_tv_one.setText(rightTVresId);
            nav_right_tv_one.setOnClickListener(listener);

        } else {
            nav_right_tv_one.setVisibility(View.GONE);
        }
    }

    public void showRightTVGoToWish(boolean showRightTv, int rightTVresId, View.OnClickListener listener) {
        if (showRightTv) {
            nav_right_goto_wish.setVisibility(View.VISIBLE);
            nav_right_goto_wish.setText(rightTVresId);
            nav_right_goto_wish.setOnClickListener(listener);

        } else {
            nav_right_goto_wish.setVisibility(View.GONE);
        }
    }
    public void showRightTV(boolean showRightTv, String rightTVresId, View.OnClickListener listener) {
        if (showRightTv) {
            nav_right_tv_one.setVisibility(View.VISIBLE);
            nav_right_tv_one.setText(rightTVresId);
            nav_right_tv_one.setOnClickListener(listener);

        } else {
            nav_right_tv_one.setVisibility(View.GONE);
        }
    }

    /**
     * An empty hint keeps the current one, so navReset's empty string does not wipe it. The
     * listener is replaced even when it is null.
     */
    private void showSearch(boolean showSearch, String hint, TextView.OnEditorActionListener editorActionListener) {
        if (showSearch) {
            nav_ll_search.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(hint)) {
                nav_et_search.setHint(hint);
            }
            nav_et_search.setOnEditorActionListener(editorActionListener);
        } else {
            nav_ll_search.setVisibility(View.GONE);
        }
    }

    public void showRightTVTwo(boolean showRightTwoTv, int rightTwoTVresId, View.OnClickListener listener) {
        if (showRightTwoTv) {
            nav_right_tv_two.setVisibility(View.VISIBLE);
            nav_right_tv_two.setText(rightTwoTVresId);
            nav_right_tv_two.setOnClickListener(listener);

        } else {
            nav_right_tv_two.setVisibility(View.GONE);
        }
    }

    private void showRightImgForTV(boolean showRightImg, int rightImgresId, View.OnClickListener img_listener) {
        if (showRightImg) {
            nav_right_img_leftof_tv_one.setVisibility(View.VISIBLE);
            nav_right_img_leftof_tv_one.setImageResource(rightImgresId);
            nav_right_img_leftof_tv_one.setOnClickListener(img_listener);

        } else {
            nav_right_img_leftof_tv_one.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the bar directly without navReset. Apart from the first right text, the left image,
     * the title and the first right image, anything an earlier helper showed stays as it was.
     */
    public void showTwoImage(boolean showLeftImg,int imageRes, boolean showTitle,
                             String titleRes, boolean showRight,int imageResR
            , View.OnClickListener left, View.OnClickListener right) {
        nav_right_tv_one.setVisibility(View.GONE);
        if(showLeftImg){
            nav_left_img.setVisibility(View.VISIBLE);
            nav_left_img.setImageResource(imageRes);
            nav_left_img.setOnClickListener(left);
        }else {
            nav_left_img.setVisibility(View.GONE);
        }
        showTitle(showTitle, titleRes);
        if (showRight){
            fr_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setVisibility(View.VISIBLE);
            nav_right_img_first.setImageResource(imageResR);
            nav_right_img_first.setOnClickListener(right);
        }else {
            fr_img_first.setVisibility(View.GONE);
            nav_right_img_first.setVisibility(View.GONE);
        }


    }
    /**
     * Hides the right text and the first right image first, although the reset inside showNav
     * hides them again.
     */
    public void onlyShowTitle(int title){
        nav_right_tv_one.setVisibility(View.GONE);
        nav_right_img_first.setVisibility(View.GONE);
        fr_img_first.setVisibility(View.GONE);
        showNav(false, title);
    }
    /**
     * Copies the bundled area database from raw resources to netbar.db in the files directory, but
     * only when that file does not yet exist. The copy reads 400000-byte chunks until read returns
     * 0 or less.
     */
    public void insertData() {
        String DBName = getFilesDir().getAbsolutePath();
        try {
            File myDataPath = new File(DBName);
            // The files directory normally exists already; mkdir covers the case where it does
            // not.
            if (!myDataPath.exists()) {
                myDataPath.mkdir();
            }
            String dbfile = myDataPath + "/netbar.db";
            if (!(new File(dbfile)).exists()) {
                //数据库文件不存在时从资源中导入
                InputStream is = getResources().openRawResource(R.raw.area); //欲导入的数据库
                FileOutputStream fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[400000];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            Log.e("Database", "File not found:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
    }

    //后台通知
    @SuppressLint("NewApi")
    public void notifyPushMessage(Context context, String title, String content, String type, String url) {
        // Posts a system notification only while the app is in the background or the screen is
        // off; otherwise it does nothing. A manufacturer string check picks the alternative path.
        // Other devices get a platform notification that opens MainActivity if its static instance
        // exists, and LauncherActivity if not.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean screen = pm.isScreenOn();
        if (StringUtils.isApplicationBroughtToBackground(activity)||!screen) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                sendToXiaoMi(0, context, content, title, type, url);
            } else {
                PendingIntent pendingIntent;
                Intent intent;
                if (MainActivity.mainActivity!=null){
                     intent = new Intent(context, MainActivity.class);
                }else{
                     intent = new Intent(context, LauncherActivity.class);
                }
                // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier pending intent on
                // each call and creates a fresh one.
                pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification myNotify = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(title)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pendingIntent).build();
                myNotify.flags |= Notification.FLAG_AUTO_CANCEL;
                myNotify.defaults |= Notification.DEFAULT_SOUND;
                // Math.round(10000.0F) is 10000, a fixed id, so each new notification replaces the
                // previous one instead of stacking.
                notificationManager.notify(Math.round(10000.0F), myNotify);
            }
        }
    }

    /**
     * Builds a compat notification and uses reflection to attach a vendor notification object
     * whose messageCount is set to number, which notifyPushMessage passes as 0. If the vendor
     * class or either field is missing, the exception path clears the version flag and the finally
     * block posts nothing. When reflection succeeds, the notification is posted with the fixed id
     * 101010 and replaces any earlier one.
     */
    @SuppressWarnings({"rawtypes", "unused"})
    private void sendToXiaoMi(int number, Context context, String content, String title, String type, String url) {
        boolean isMiUIV6 = true;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;


        try {
            PendingIntent pendingIntent;
            Intent intent;
            if (MainActivity.mainActivity!=null){
                intent = new Intent(context, MainActivity.class);
            }else{
                intent = new Intent(context, LauncherActivity.class);
            }
            // Uses the same target choice and pending-intent flags as the platform path.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setContentTitle(title);
            builder.setTicker(title);//通知收起的时候 顶部显示的通知内容
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);

            // Lights are set here; sound is OR-ed into defaults later, in the finally block.
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            builder.setContentIntent(pendingIntent);
            builder.setContentText(content);

            notification = builder.build();
            Class miuiNotificationClass = Class.forName("android.app.MiuiNotification");
            Object miuiNotification = miuiNotificationClass.newInstance();
            Field field = miuiNotification.getClass().getDeclaredField("messageCount");
            field.setAccessible(true);
            field.set(miuiNotification, number);// 设置信息数
            // getField finds only public fields, while getDeclaredField, used above for
            // messageCount, also reaches non-public ones.
            field = notification.getClass().getField("extraNotification");
            field.setAccessible(true);
            field.set(notification, miuiNotification);
        } catch (Exception e) {
            e.printStackTrace();
            // miui 6之前的版本
            isMiUIV6 = false;
            Intent localIntent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            localIntent.putExtra("android.intent.extra.update_application_message_text", number);
        } finally {
            if (notification != null && isMiUIV6) {
                //miui6以上版本需要使用通知发送
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.defaults |= Notification.DEFAULT_SOUND;
                nm.notify(101010, notification);
            }
        }
    }
    /**
     * Dispatches on the push's "type" extra and updates MainActivity's static instance, its
     * fragments and NotifyCenter's flags directly, so it expects MainActivity to exist. Types not
     * listed below are ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String type = intent.getStringExtra("type");
                // Type 3 shows the notice read indicator, and shows the notice count only while
                // the message count view is hidden, so the two counts never appear together.
                if ("3".equals(type)) {
                    MainActivity.mainActivity.messageFragment.tv_notice_read.setVisibility(View.VISIBLE);

                    if (MainActivity.mainActivity.tv_message_count.getVisibility() == View.GONE){
                        MainActivity.mainActivity.tv_notice_count.setVisibility(View.VISIBLE);
                    }

                } else if ("1".equals(type)) {
                    // Type 1 does the same and also sets the badge flags here and on MainActivity
                    // and shows this screen's right badge. When MainActivity's current tab index
                    // is 2, it also refreshes the message title.
                    MainActivity.mainActivity.messageFragment.tv_notice_read.setVisibility(View.VISIBLE);
                    MainActivity.mainActivity.isShowNavCount=true;
                    isShowRightCount=true;
                    MainActivity.mainActivity.isShowRightCount=true;
                    img_right_unRead.setVisibility(View.VISIBLE);
                    if (MainActivity.mainActivity.tv_message_count.getVisibility() == View.GONE){
                        MainActivity.mainActivity.tv_notice_count.setVisibility(View.VISIBLE);
                    }
                    if (MainActivity.mainActivity.currentIndex == 2) {
                        MainActivity.mainActivity.showMessage("消息");
                    }
                } else if ("5".equals(type)) {//订单解锁
                    // Clears the current-order flag and the reservation, shows the lock image,
                    // hides the current order and fetches it again; the callback then clears the
                    // new-content flags.
                    NotifyCenter.isHasCurrentOrder = false;
                    NetBarConfig.setResever(null);
                    MainActivity.mainActivity.orderFragment.isUnLock = true;
                    MainActivity.mainActivity.orderFragment.tv_off_down.setImageResource(R.drawable.main_lock);
                    MainActivity.mainActivity.orderFragment.ll_current_order.setVisibility(View.GONE);
                    MainActivity.mainActivity.orderFragment.getCurrentOrder(new DialogListener() {
                        @Override
                        public void handleMessage() {
                            NotifyCenter.isHasNew = false;
                            NotifyCenter.isNewOrder = false;
                        }
                    });
                }else if ("2".equals(type) || "4".equals(type)|| "8".equals(type)||"15".equals(type)|| "16".equals(type)
                        ||"17".equals(type)||"20".equals(type)) {
                    // This group of types marks new content and a recharge refresh. The mine
                    // fragment and MainActivity are refreshed by calling onResume directly, and
                    // type 2 also flags a new order between the two calls.
                    NotifyCenter.isHasNew = true;
                    NotifyCenter.isReCharge = true;
                    //刷新个人中心
                    MainActivity.mainActivity.mineFragment.onResume();
                    if ("2".equals(type)) {
                        NotifyCenter.isNewOrder = true;
                    }
                    MainActivity.mainActivity.onResume();
                } else if ("7".equals(type)) {//强制退出
                    // Does the same cleanup as showPushOut but shows no dialog; every screen
                    // closes and login opens before the state is cleared.
                    AppManager.getAppManager().finishAllActivity();
                    ActivityUtils.switchToLogin(MainActivity.mainActivity);
                    NotifyCenter.isLogin = false;
                    JPushUtils.setMsgSetAlias("");
                    if (NetBarConfig.getUser()!=null){
                        RongYunConnectUtils.RongLogout(NetBarConfig.getUser().getId());
                    }
                    NetBarConfig.setUser(null);
                    NetBarConfig.setResever(null);
                    NotifyCenter.isLogout = true;
                }else if ("9".equals(type)) {
                    // Type 9 flags new content and refreshes MainActivity.
                    NotifyCenter.isHasNew = true;
                    MainActivity.mainActivity.onResume();

                }else if ("11".equals(type)||"10".equals(type)) {//身份认证通知
                    // Passes the logged-in user's id, or an empty string when NotifyCenter says
                    // nobody is logged in, so getUser is read only while a user is logged in.
                    HttpUtils.getHttpUtils().getUserInfo(activity,
                            NotifyCenter.isLogin ? NetBarConfig.getUser().userId : "",
                            new ResultCallBackNormal(loadingView, activity) {
                                @Override
                                public void handleMessage(ResponseResult response) {
                                    // Copies only the ID card number from the fresh response into
                                    // the saved user; every other saved field is kept.
                                    User user = JSONUtils.jsonObjectToBean(User.class, response.getResult(), "user");
                                    User savedUser=NetBarConfig.getUser();
                                    savedUser.idCardNo=user.idCardNo;
                                    NetBarConfig.setUser(savedUser);
                                }
                            });
                } else if ("18".equals(type)) {//后台取消订单
                    // Only hides the current order panel; unlike type 5, it leaves the flags and
                    // the reservation untouched.
                    MainActivity.mainActivity.orderFragment.ll_current_order.setVisibility(View.GONE);
                }
            }
        }
    }
}
