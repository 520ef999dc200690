/*
 * Shows another user's profile, loaded by getData from the otherHomePage endpoint using the
 * "userId2" intent extra. The response fills otherPerson and the games grid, and initData draws
 * the views from otherPerson. initData runs again whenever relationship or blackState changes:
 * after accepting a request, after returning from settings or the apply screen, and on onResume
 * flags from NotifyCenter. A single onClick sends logged-out users to login. Otherwise it opens
 * the photo preview, the posts list, settings, the apply flow, acceptance or chat.
 */
package com.hello.octopus.controller.person;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.GameAdapter;
import com.hello.octopus.controller.message.ChatActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBackNormal;
import com.hello.octopus.model.FilterGame;
import com.hello.octopus.model.OtherPerson;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MyGridView;
import com.hello.octopus.view.RoundImageView;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 点击别的用户头像之后的界面
 * <p>
 * userId2
 */
public class OtherInfoActivity extends AppCompatActivity implements View.OnClickListener {
    public OtherInfoActivity activity;
    FrameLayout fr_head;
    ImageView img_sex, img_1, img_2, img_3, img_4;
    ImageView back;
    LinearLayout ll_dy;
    ImageView img_setting;
    TextView img_chat, img_add_otherPerson;
    TextView tv_name, tv_status, tv_how_long;
    /**
     * Stays null until handleMessage parses "userInfo". onResume and the ll_dy click check for
     * null before using it.
     */
    public OtherPerson otherPerson = null;
    /**
     * Backing list of the grid adapter, filled in place by getData.
     */
    List<FilterGame> games;
    GameAdapter adapter;
    RoundImageView img_user_head;
    MyGridView games_grid;
    /**
     * Head image URLs for the photo preview; initData inserts the current head at index 0.
     */
    private ArrayList<String> imgUrl;
    TextView tv_has_no_game;
    /**
     * Id of the viewed user from the launching intent. It is sent as "userId2" and copied into
     * otherPerson.userId.
     */
    String userId2 = "";
    /**
     * Loading view passed to each ResultCallBackNormal on this screen.
     */
    View viewloader_load;

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
        activity = this;
        // Same status-bar setup as the posts screen: content lies under a transparent status bar
        // from API 19, with the color set from API 21. No FLAG_FULLSCREEN is added here.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Read before getData runs, because getData sends it.
        userId2 = getIntent().getStringExtra("userId2");
        initView();
        // Runs after initView, because the callback writes into the views and the games list
        // created there.
        getData();
    }

    /**
     * Only the head image, ll_dy and back get click listeners here. The chat, setting and
     * add-friend listeners are attached in initData once the profile is known.
     */
    public void initView() {
        imgUrl = new ArrayList<>();
        fr_head = (FrameLayout) findViewById(R.id.fr_head);
        img_sex = (ImageView) findViewById(R.id.img_sex);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        back = (ImageView) findViewById(R.id.back);
        ll_dy = (LinearLayout) findViewById(R.id.ll_dy);
        ll_dy.setOnClickListener(this);
        img_setting = (ImageView) findViewById(R.id.img_setting);
        img_add_otherPerson = (TextView) findViewById(R.id.img_add_friend);
        img_chat = (TextView) findViewById(R.id.img_chat);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_how_long = (TextView) findViewById(R.id.tv_how_long);
        tv_has_no_game = (TextView) findViewById(R.id.tv_has_no_game);
        ll_dy = (LinearLayout) findViewById(R.id.ll_dy);
        games_grid = (MyGridView) findViewById(R.id.games_grid);
        img_user_head = (RoundImageView) findViewById(R.id.img_user_head);
        img_user_head.setOnClickListener(this);
        viewloader_load = findViewById(R.id.viewloader_load);
        games = new ArrayList<>();
        adapter = new GameAdapter(activity, games);
        games_grid.setAdapter(adapter);
        back.setOnClickListener(this);

    }

    /**
     * Draws the profile from otherPerson, which must be non-null. It can run several times, and
     * each run sets button states from the current relationship.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initData() {
        // On your own profile, setting, add friend and chat are set GONE first. The relationship
        // block below can still change the add button's visibility.
        if (NotifyCenter.isLogin && NetBarConfig.getUser().userId.equals(userId2)) {
            img_setting.setVisibility(View.GONE);
            img_add_otherPerson.setVisibility(View.GONE);
            img_chat.setVisibility(View.GONE);
        }
        // Relationship codes as used here: "0" offers the add-friend action through
        // IdentifyActivity, "1" shows the applied label with no click handler, "2" offers
        // acceptance through argee, and "3" hides the button. onActivityResult sets "0" or "1" and
        // argee sets "3". Any other value leaves the button as it was.
        if ("0".equals(otherPerson.relationship)) {
            img_add_otherPerson.setVisibility(View.VISIBLE);
            img_add_otherPerson.setText("加好友");
            img_add_otherPerson.setOnClickListener(this);
        } else if ("1".equals(otherPerson.relationship)) {
            img_add_otherPerson.setVisibility(View.VISIBLE);
            img_add_otherPerson.setText("已申请");
            img_add_otherPerson.setOnClickListener(null);
        } else if ("2".equals(otherPerson.relationship)) {
            img_add_otherPerson.setText("同意");
            img_add_otherPerson.setVisibility(View.VISIBLE);
            img_add_otherPerson.setOnClickListener(this);
        } else if ("3".equals(otherPerson.relationship)) {
            img_add_otherPerson.setVisibility(View.GONE);
        }
        // An empty bjPic falls back to mine_bg1, the same default the posts screen uses for its
        // cover.
        if (StringUtils.isEmpty(otherPerson.bjPic)) {
            fr_head.setBackgroundResource(R.drawable.mine_bg1);
        } else {
            ImageLoaderHelper.displayBgDrawable(otherPerson.bjPic, fr_head);
        }
        img_chat.setOnClickListener(this);
        img_setting.setOnClickListener(this);
        // Copies the id from the intent into the model, so the posts, add-friend and chat actions
        // use it.
        otherPerson.userId = userId2;
        ImageLoaderHelper.displayImage(img_user_head, otherPerson.headPic);
        // Inserted at index 0 to match "currentImageIndex" 0 in the preview intent.
        imgUrl.add(0, otherPerson.headPic);
        tv_name.setText(otherPerson.nickName);
        tv_status.setText(otherPerson.recentState);
        // An empty useBZYhours is shown as zero hours rather than as a bare suffix.
        if (StringUtils.isEmpty(otherPerson.useBZYhours))
            tv_how_long.setText("0小时");
        else
            tv_how_long.setText(otherPerson.useBZYhours + "小时");
        // Post thumbnails come from dyPics via StringUtils.getList with ";". The count is capped
        // at 4, and each case fills every slot up to its number. Example: 6 URLs give dy_size 4
        // and fill img_1 to img_4, while 2 URLs fill img_1 and img_2. A size of 0 matches no case,
        // so the thumbnails keep their current visibility.
        List<String> dy_pic = StringUtils.getList(otherPerson.dyPics, ";");
        int dy_size = dy_pic.size();
        if (dy_size > 4)
            dy_size = 4;
        switch (dy_size) {
            case 1:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                break;
            case 2:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2, dy_pic.get(1));
                break;
            case 3:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2, dy_pic.get(1));
                img_3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_3, dy_pic.get(2));
                break;
            case 4:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1, dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2, dy_pic.get(1));
                img_3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_3, dy_pic.get(2));
                img_4.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_4, dy_pic.get(3));
                break;
        }
    }

    /**
     * Sends the logged-in user's id as "userId1" (empty when logged out) and the viewed user's id
     * as "userId2".
     */
    public void getData() {
        OkHttpUtils.post().url(URL.User.otherHomePage)
                .addParams("userId1", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "")
                .addParams("userId2", userId2)
                .build()
                .execute(new ResultCallBackNormal(viewloader_load, activity) {

                    @Override
                    public void handleMessage(ResponseResult response) {
                        // initData runs only when the "userInfo" object parses to a non-null
                        // person.
                        otherPerson = JSONUtils.jsonObjectToBean(
                                OtherPerson.class, response.getResult(), "userInfo");
                        if (otherPerson != null) {
                            initData();
                        }
                        // blackState is read from the top-level result, not from "userInfo", and
                        // is stored after initData has already run.
                        String blackState = JSONUtils.getJSONString(response.getResult(), "blackState");
                        if (otherPerson != null) {
                            otherPerson.blackState = blackState;
                        }
                        try {
                            List<FilterGame> filterGames = JSONUtils.jsonArrayToListBean(FilterGame.class, response.getResult().getJSONArray("games"));
                            // Games are appended, not replaced, and the no-game label depends on
                            // the total size of the list.
                            games.addAll(filterGames);
                            if (games.size() == 0) {
                                tv_has_no_game.setVisibility(View.VISIBLE);
                            } else {
                                tv_has_no_game.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 同意好友申请
     */
    private void argee() {
        // Posts the stored fsId. On success, relationship becomes "3", which makes initData hide
        // the add-friend button, and NotifyCenter.isArgee is set to true.
        OkHttpUtils.post().url(URL.Friend.agreeApply)
                .addParams("fsId", otherPerson.fsId)
                .build()
                .execute(new ResultCallBackNormal(viewloader_load, activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        otherPerson.relationship = "3";
                        NotifyCenter.isArgee = true;
                        initData();
                    }
                });
    }

    /**
     * Logs the "OTHER_HOME_PAGE" analytics event on every resume, then applies block-list changes
     * signalled through NotifyCenter. Each flag is cleared before it is acted on, so a change is
     * applied once. If otherPerson is still null, the flag is cleared and nothing else happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(activity, "OTHER_HOME_PAGE");
        if (NotifyCenter.isAddBlack) {
            NotifyCenter.isAddBlack = false;
            if (otherPerson != null) {
                otherPerson.blackState = "1";
                initData();
            }
        }
        // Removal maps "1" to "0" and "3" to "2". Other values stay as they are, but initData
        // still runs. Example: blackState "3" becomes "2".
        if (NotifyCenter.isRemoveBlack) {
            NotifyCenter.isRemoveBlack = false;
            if (otherPerson != null) {
                if ("1".equals(otherPerson.blackState)) {
                    otherPerson.blackState = "0";
                } else if ("3".equals(otherPerson.blackState)) {
                    otherPerson.blackState = "2";
                }
                initData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // While logged out, every click, back included, goes to the login screen.
        if(!NotifyCenter.isLogin){
            ActivityUtils.switchToLogin(activity);
        }else {
            switch (view.getId()) {
                case R.id.img_user_head:
                    Intent intent2 = new Intent(activity, PhotoPreviewActivity.class);
                    intent2.putExtra("currentImageIndex", 0);
                    intent2.putStringArrayListExtra("fileList", imgUrl);
                    ActivityUtils.switchTo(activity, intent2);
                    break;
                case R.id.ll_dy:
                    // otherPerson is null before the profile loads. The extras below are the ones
                    // OtherDyActivity reads.
                    if (otherPerson == null) break;
                    Intent intt = new Intent(activity, OtherDyActivity.class);
                    intt.putExtra("userId", otherPerson.userId);
                    intt.putExtra("head", otherPerson.headPic);
                    intt.putExtra("name", otherPerson.nickName);
                    intt.putExtra("cover", otherPerson.bjPic);
                    ActivityUtils.switchTo(activity, intt);
                    break;
                case R.id.back:
                    finish();
                    break;
                case R.id.img_setting:
                    Intent intent = new Intent(activity, OtherSettingActivity.class);
                    intent.putExtra("person", otherPerson);
                    // A RESULT_OK for request code 1234 resets relationship to "0" in
                    // onActivityResult.
                    startActivityForResult(intent, 1234);
                    break;
                case R.id.img_add_friend:
                    if ("0".equals(otherPerson.relationship)) {
                        Intent intent3 = new Intent(activity, IdentifyActivity.class);
                        intent3.putExtra("userId", otherPerson.userId);
                        // A RESULT_OK for request code 100 sets relationship to "1".
                        startActivityForResult(intent3, 100);
                    } else if ("2".equals(otherPerson.relationship)) {
                        argee();
                    }
                    break;
                case R.id.img_chat:
                    // Hands the peer's id, name and head URI to RongYunConnectUtils.setUserInfo
                    // before the chat opens, and passes the relationship on to ChatActivity.
                    UserInfo userInfo = new UserInfo(otherPerson.userId, otherPerson.nickName, Uri.parse(otherPerson.headPic));
                    RongYunConnectUtils.setUserInfo(userInfo);
                    Intent intent1 = new Intent(activity, ChatActivity.class);
                    intent1.putExtra("targetId", otherPerson.userId);
                    intent1.putExtra("title", otherPerson.nickName);
                    intent1.putExtra("relationship", otherPerson.getRelationship());
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    }



    /**
     * Only RESULT_OK results change otherPerson; initData then redraws the add-friend button from
     * the new code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1234) {// 删除，拉黑
                otherPerson.relationship = "0";
                initData();
            }else if(requestCode ==100){//申请好友成功
                otherPerson.relationship = "1";
                initData();
            }
        }
    }
}
