/*
 * Shows and edits the signed-in user's profile screen. It starts from the cached user in
 * NetBarConfig and fills the head picture, nickname and sex. It then posts to the home-page
 * endpoint and fills the visibility label, cover, hours, up to four dynamic pictures and the games
 * grid from the reply. Name, sex, head-picture taps and a long press on the header open dialogs or
 * the GalleryFinal picker, and each change is posted to its own endpoint. Each upload or
 * profile-edit reply replaces both the field user and the cached copy. The camera paths share
 * cameraCode with onRequestPermissionsResult so the head or cover choice survives a permission
 * prompt, and the visibility and games screens report back through onActivityResult.
 */
package com.hello.octopus.controller.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.GameAdapter;
import com.hello.octopus.controller.person.OtherDyActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBackNormal;
import com.hello.octopus.model.FilterGame;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.BitmapUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyGridView;
import com.hello.octopus.view.RoundImageView;
import com.hello.octopus.view.scollview_pull.PullableScrollView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * One OnClickListener serves every tappable view registered in initView; onClick tells them apart
 * by view id.
 */
public class UserInfo2Activity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set to this at the start of onCreate, before initView, because the adapter, dialogs and
     * network callbacks all take it as their Activity context.
     */
    public UserInfo2Activity activity;
    //个人信息
    public User user = null;
    private TextView tv_show_net;//显示状态
    private TextView tv_nick_name;//昵称
    private TextView tv_sex;//性别
    private TextView tv_has_no_game;
    private TextView mine_games;
    private RadioButton rb_nan;
    private RadioButton rb_nv;
    FrameLayout fr_head;
    RoundImageView img_user_head;
    FrameLayout fr_title;
    ImageView img_1;
    ImageView img_2;
    ImageView img_3;
    ImageView img_4;
    ImageView back;
    TextView tv_how_long;
    LinearLayout ll_dy;
    MyGridView games_grid;
    PullableScrollView scrollView;
    /**
     * The same list object is handed to the adapter, so getData refills it in place rather than
     * replacing it; the whole list is also sent to ChooseGamesActivity.
     */
    ArrayList<FilterGame> games ;
    GameAdapter adapter;
    String userId2 = "";
    /**
     * Visibility level 1, 2 or 3 as shown in tv_show_net; it is sent to ShowJurisdictionActivity
     * and overwritten from that screen's result.
     */
    int type = 1;
    /**
     * Written just before a camera permission check so that, if the prompt is shown,
     * onRequestPermissionsResult opens the camera with the same head or cover code.
     */
    int cameraCode = 1221;//头像1221 / 封面1222
    /**
     * Passed to every ResultCallBackNormal in this class as its loading view.
     */
    View viewloader_load;

    /**
     * Built once in initView and shared by every picker call, so it must exist before any dialog
     * can open the gallery or camera.
     */
    private FunctionConfig functionConfig;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        activity = this;
        // From KitKat on, the translucent flags are cleared and layout-fullscreen is set so the
        // layout draws under the status bar; on Lollipop and later the bar itself is made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = UserInfo2Activity.this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Must run before initView and getData, which both read fields of user immediately.
        user = NetBarConfig.getUser();
        initView();
        getData();
        // The title bar turns white once the scroll offset exceeds 600 and transparent otherwise;
        // for example y=601 gives white and y=600 gives transparent.
        scrollView.setScrollViewListener(new PullableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollView view, int x, int y, int oldx, int oldy) {
                if(y > 600){
                    fr_title.setBackgroundColor(Color.WHITE);
                }
                else{
                    fr_title.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }
    /**
     * Binds views and listeners, attaches the adapter to the still-empty games list, and shows the
     * cached head picture, sex and name before any network reply arrives.
     */
    public void initView(){
        fr_head = (FrameLayout) findViewById(R.id.fr_head);
        scrollView = (PullableScrollView) findViewById(R.id.scrollView_info);
        fr_title = (FrameLayout) findViewById(R.id.fr_title);
        tv_has_no_game = (TextView) findViewById(R.id.tv_has_no_game);
        tv_show_net = (TextView) findViewById(R.id.tv_show_net);
        mine_games = (TextView) findViewById(R.id.mine_games);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        img_user_head = (RoundImageView) findViewById(R.id.img_head);
        tv_nick_name.setOnClickListener(this);
        tv_sex.setOnClickListener(this);
        tv_show_net.setOnClickListener(this);
        mine_games.setOnClickListener(this);
        // Camera, editing and rotation are turned off inside the picker; the camera path here goes
        // through GalleryFinal.openCamera instead.
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(false)
                .setEnableEdit(false)
                .setEnableRotate(false)
                .build();
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        back = (ImageView) findViewById(R.id.back);
        tv_how_long = (TextView) findViewById(R.id.tv_how_long);
        ll_dy = (LinearLayout) findViewById(R.id.ll_dy);
        ll_dy.setOnClickListener(this);
        games_grid = (MyGridView) findViewById(R.id.games_grid);
        viewloader_load = findViewById(R.id.viewloader_load);
        games = new ArrayList<>();
        adapter = new GameAdapter(activity,games);
        games_grid.setAdapter(adapter);

        back.setOnClickListener(this);
        ImageLoaderHelper.displayHeaderImage(activity,false, user.userId, img_user_head, user.headPic);
        img_user_head.setOnClickListener(this);
        // Only the string "1" shows the male label; any other value, null included, shows the
        // female label.
        if("1".equals(user.sex)){
            tv_sex.setText("男");
        }
        else{
            tv_sex.setText("女");
        }
        // An empty nickname falls back to the mobile number.
        if(StringUtils.isEmpty(user.getNickName())){
            tv_nick_name.setText(user.getMobile());
        }
        else{
            tv_nick_name.setText(user.getNickName());
        }
        // A long press on the header offers the same camera or gallery choice as the head tap, but
        // with the cover code 1222; returning false reports the long press as not consumed.
        fr_head.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogHelper.showTakePicturePopupWindow(activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        // Stored before the permission check so the grant callback opens the
                        // camera for the cover, not the head.
                        cameraCode = 1222;
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 6 is the one onRequestPermissionsResult matches to
                            // reopen the camera.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6);
                        } else {
                            GalleryFinal.openCamera(1222, functionConfig, mOnHanlderResultCallback);
                        }
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        GalleryFinal.openGallerySingle(1222,functionConfig,mOnHanlderResultCallback);
                    }
                });
                return false;
            }
        });
    }
    /**
     * Of the reply's fields, only showJurisdiction is copied into the field user; the others are
     * only displayed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initData(User user){

        this.user.showJurisdiction = user.showJurisdiction;
        // showJurisdiction must be a decimal string or parseInt throws; a number outside 1 to 3
        // leaves the label text unchanged.
        type = Integer.parseInt(user.showJurisdiction);
        switch (type){
            case 1:
                tv_show_net.setText("向好友公开");
                break;
            case 2:
                tv_show_net.setText("向所有人公开");
                break;
            case 3:
                tv_show_net.setText("不公开");
                break;
        }
        //bjPic
        if(StringUtils.isEmpty(user.bjPic)){
            // With no cover URL the built-in background drawable is used.
            fr_head.setBackgroundResource(R.drawable.mine_bg1);
        }
        else{
            ImageLoaderHelper.displayBgDrawable(user.bjPic,fr_head);
        }
        tv_how_long.setText(user.useBZYhours+"小时");

        // dyPics is split on semicolons and capped at four; for example a split giving five
        // entries shows only the first four.
        List<String> dy_pic = StringUtils.getList(user.dyPics,";");
        int dy_size = dy_pic.size();
        if(dy_size > 4)
            dy_size = 4;
        // Case n makes the first n image views visible and loads entries 0 to n-1 into them in
        // order; a count of zero matches no case.
        switch (dy_size){
            case 1:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1,dy_pic.get(0));
                break;
            case 2:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1,dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2,dy_pic.get(1));
                break;
            case 3:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1,dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2,dy_pic.get(1));
                img_3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_3,dy_pic.get(2));
                break;
            case 4:
                img_1.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_1,dy_pic.get(0));
                img_2.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_2,dy_pic.get(1));
                img_3.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_3,dy_pic.get(2));
                img_4.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayNetBarImage(img_4,dy_pic.get(3));
                break;
        }



    }
    /**
     * Posts the user id and, in the reply, reads the object under userInfo for the profile fields
     * and the array under games for the grid.
     */
    public void getData(){
        OkHttpUtils.post()
                .url(URL.User.myHomePage)
                .addParams("userId",user.getId())
                .build()
                .execute(new ResultCallBackNormal(viewloader_load, activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // This local user shadows the field; when parsing yields null, initData is
                        // skipped but the games are still processed.
                        User user = JSONUtils.jsonObjectToBean(User.class, response.getResult(), "userInfo");
                        if(user != null){
                            initData(user);
                        }
                        try {
                            // If the games array is missing, getJSONArray throws before clear
                            // runs, so the grid keeps its previous contents.
                            List<FilterGame> filterGames = JSONUtils.jsonArrayToListBean(FilterGame.class, response.getResult().getJSONArray("games"));
                            games.clear();
                            games.addAll(filterGames);
                            // The empty-state text shows only when the reply held zero games.
                            if(games.size() == 0){
                                tv_has_no_game.setVisibility(View.VISIBLE);
                            }
                            else{
                                tv_has_no_game.setVisibility(View.GONE);
                            }
                            // Needed because the adapter holds this same list and has no other way
                            // to learn it changed.
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_nick_name:
                // The edit dialog leaves its text under the et_content_ key; it is read and then
                // reset to empty so the next dialog starts clean, and the label and user change
                // before the server is asked.
                DialogHelper.editDialog("修改昵称", "请输入您的昵称", 1,activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        String cont = NetBarConfig.getString("et_content_");
                        NetBarConfig.putString("et_content_","");
                        tv_nick_name.setText(cont);
                        user.setNickName(cont);
                        saveName(cont);
                    }
                });
                break;
            // Same flow as the header long press, but with the head code 1221.
            case R.id.img_head:
                DialogHelper.showTakePicturePopupWindow(activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        cameraCode = 1221;
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6);
                        } else {
                            GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                        }
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        GalleryFinal.openGallerySingle(1221,functionConfig,mOnHanlderResultCallback);
                    }
                });
                break;
            case R.id.tv_sex:
                showRemindDialog();
                break;
            // The current level goes along as type, and request code 1877 routes the answer in
            // onActivityResult.
            case R.id.tv_show_net:
                Intent intent1 = new Intent(activity,ShowJurisdictionActivity.class);
                intent1.putExtra("type",type);
                startActivityForResult(intent1, 1877);
                break;
            // Opens the dynamics screen with the id, head picture, nickname and cover taken from
            // the current user.
            case R.id.ll_dy:
                Intent intent = new Intent(activity, OtherDyActivity.class);
                intent.putExtra("userId",user.getId());
                intent.putExtra("head",user.headPic);
                intent.putExtra("name",user.nickName);
                intent.putExtra("cover",user.bjPic);
                ActivityUtils.switchTo(activity,intent);
                break;
            // Request code 1876 makes onActivityResult fetch the whole page again when this screen
            // returns OK.
            case R.id.mine_games:
                Intent intent2 = new Intent(activity, ChooseGamesActivity.class);
                intent2.putExtra("games",games);
                startActivityForResult(intent2,1876);
                break;
            case R.id.back:
                finish();
                break;
        }

    }
    /**
     * Shared by the head and cover paths; the request code passed to GalleryFinal decides which
     * upload runs.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first photo is used, and a path that is null or empty is ignored.
            if (resultList != null) {
                if(reqeustCode == 1221){
                    // The head picture is shown from the local file at once, then compressed and
                    // uploaded.
                    String filePath = resultList.get(0).getPhotoPath();
                    if(filePath != null && filePath.length() > 0){
                        //显示图片
                        ImageLoaderHelper.displayImage(img_user_head, filePath);
                        BitmapUtils.compressBitmapNotSaveAlbum(filePath, activity);//压缩图片
                        saveHeadPic(filePath);
                    }
                }
                else{
                    // Any code other than 1221 is handled as a cover upload.
                    String filePath = resultList.get(0).getPhotoPath();
                    if(filePath != null && filePath.length() > 0){
                        BitmapUtils.compressBitmapNotSaveAlbum(filePath, activity);//压缩图片
                        savePic(filePath);
                    }
                }
            }
        }

        // A picker failure is ignored, with no message to the user.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 6 comes from either camera path, and cameraCode says which one asked.
        switch (requestCode){
            case 6:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    GalleryFinal.openCamera(cameraCode,functionConfig,mOnHanlderResultCallback);
                }
                else{
                    // A denied or empty result only shows a toast; the camera is not opened.
                    Toast.makeText(activity,"没有获取到拍照，请手动设置",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the picture as multipart field headpicfile, named by the text after the last slash, so
     * "/a/b/c.jpg" is sent as "c.jpg".
     */
    public void saveHeadPic(String path){
        final String userId = user.userId;
        OkHttpUtils.post()
                .url(URL.User.uploadHeadPic)
                .addParams("userId",userId)
                .addFile("headpicfile", path.substring(path.lastIndexOf("/")+1), new File(path))
                .build()
                .execute(new ResultCallBackNormal(viewloader_load, activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            // The reply's user replaces both the field and the cached copy, and
                            // the isChangeInfo flag is raised; on JSONException these are skipped
                            // but the toast below still shows.
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(user);
                            NotifyCenter.isChangeInfo = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastHelper.shortShow(activity, response.getMsg());
                    }
                });
    }
    /**
     * Uploads a cover picture under the field name headpibjpicfilecfile, then redraws the header
     * from the bjPic in the reply's user; unlike the head upload it leaves isChangeInfo alone.
     */
    public void savePic(String path){
        File file = new File(path);
        OkHttpUtils.post()
                .url(URL.User.uploadBjPic)
                .addParams("userId", user.userId)
                .addFile("headpibjpicfilecfile",file.getName(), file)
                .build()
                .execute(new ResultCallBackNormal(viewloader_load, activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(user);
                            ImageLoaderHelper.displayBgDrawable(user.bjPic,fr_head);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastHelper.shortShow(activity, response.getMsg());
                    }
                });
    }
    /**
     * Builds the sex dialog with the radio button matching the current sex already checked; cancel
     * only closes it, and confirm writes the choice, updates the label and posts it.
     */
    public void showRemindDialog(){
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_choose_sex);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        rb_nan = (RadioButton) dialog.findViewById(R.id.rb_nan);
        rb_nv = (RadioButton) dialog.findViewById(R.id.rb_nv);
        if("1".equals(user.getSex())){
            rb_nan.setChecked(true);
            rb_nv.setChecked(false);
        }
        else{
            rb_nv.setChecked(true);
            rb_nan.setChecked(false);
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked male button stores "1"; anything else stores "2".
                if(rb_nan.isChecked()){
                    user.setSex("1");
                    tv_sex.setText("男");
                }
                else{
                    user.setSex("2");
                    tv_sex.setText("女");
                }
                saveSex(user.getSex());
                dialog.dismiss();
            }
        });
    }
    //修改性别
    public void saveSex(String sex){
        // Posts the new sex; the reply's user replaces the field and the cached copy, and a
        // JSONException skips that but not the toast.
        OkHttpUtils.post()
                .url(URL.User.updateSex)
                .addParams("userId",user.userId)
                .addParams("sex",sex)
                .build()
                .execute(new ResultCallBackNormal(viewloader_load,activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastHelper.shortShow(activity, response.getMsg());
                    }
                });

    }
    //修改昵称
    public void saveName(String name){
        // Posts the new nickname; on success the reply's user replaces the field and the cached
        // copy, and isChangeInfo is raised.
        OkHttpUtils.post()
                .url(URL.User.updateNickName)
                .addParams("userId",user.userId)
                .addParams("nickName",name)
                .build()
                .execute(new ResultCallBackNormal(viewloader_load,activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(user);
                            NotifyCenter.isChangeInfo = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ToastHelper.shortShow(activity, response.getMsg());
                    }
                });
    }
    /**
     * Only RESULT_OK is acted on: code 1876 fetches the page again, and code 1877 updates the
     * visibility label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            if(requestCode == 1876){
                getData();
            }
            else if(requestCode == 1877){
                if(data != null){
                    // A missing extra counts as level 1; only the local type and label change
                    // here, not user.showJurisdiction.
                    type = data.getIntExtra("type",1);
                    switch (type){
                        case 1:
                            tv_show_net.setText("向好友公开");
                            break;
                        case 2:
                            tv_show_net.setText("向所有人公开");
                            break;
                        case 3:
                            tv_show_net.setText("不公开");
                            break;
                    }
                }
            }
        }
    }
}
