/*
 * Splash screen that waits for storage and fine-location permissions, then decides where to send
 * the user. Once both are granted, from onResume or from the permission callback,
 * checkingIsFirstLauncher compares the stored version name with the running app's version. A
 * mismatch posts FIRST_LAUNCHER to mHandler; a match calls checkVersion, which asks the server
 * whether to prompt for an upgrade. Unless an upgrade dialog takes over, a WAS_LOGIN or NOT_LOGIN
 * message reaches handleMessage after LAUCHER_DIPLAY_MILLIS, opens the next screen and finishes
 * this activity. The isChecking flag, cleared in onPause, keeps that check to once per resume.
 */
package com.hello.octopus.controller;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.AppData;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.HttpUtils;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.http.ResultCallBackNormal;
import com.hello.octopus.model.Location;
import com.hello.octopus.model.User;
import com.hello.octopus.model.VersionController;
import com.hello.octopus.utils.DebugUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.utils.VersionUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 启动页，检测是否第一次启动及是否登录
 */

public class LauncherActivity extends BaseActivity implements Handler.Callback, AppInstallListener {
    private static final String TAG = "LauncherActivity";
    /**
     * Delay in milliseconds applied to every navigation message, so the splash stays visible at
     * least this long after the decision is made.
     */
    public static final int LAUCHER_DIPLAY_MILLIS = 1500;
    /**
     * Handler created with this activity as its callback, so every posted message code is
     * dispatched to handleMessage on the main thread.
     */
    private final Handler mHandler = new Handler(LauncherActivity.this);
    /**
     * Message codes posted to mHandler and switched on in handleMessage; they only need to differ
     * from each other.
     */
    private final int FIRST_LAUNCHER = 0;
    private final int WAS_LOGIN = 1;
    private final int NOT_LOGIN = 2;
    /**
     * Filled in onCreate when the telephony service answers; stays null if the service is missing
     * or the call throws.
     */
    String DEVICE_ID;
    /**
     * Version name last stored in NetBarConfig, read once in onCreate; comparing it with the
     * running version decides whether the guide screen is shown.
     */
    String localVersionName;
    /**
     * Progress bar that downApk shows while a download is running and hides outside that range.
     */
    ProgressBar my_progress;
    /**
     * Static handle to the most recently created instance, set in onCreate; network and dialog
     * callbacks use it as their context.
     */
    public static LauncherActivity launcherActivity;
    /**
     * Read in both branches of switchToMainController; when true, the stored user and reservation
     * are cleared and MainActivity receives the "isLoginError" extra.
     */
    private boolean isLoginError = false;
    /**
     * Shared hot city list; it starts empty and is replaced only when requestHotCity gets a
     * successful answer, so a failed request leaves the previous contents.
     */
    public static List<Location> hotcitys = new ArrayList<Location>();

    /**
     * Starts the background requests, makes the window full screen, reads the stored version and
     * the device ID, reconnects chat for a logged-in user and asks for the first missing
     * permission. Permissions are asked one at a time: storage first with request code 3; location
     * is asked here only when storage is already granted, otherwise it is chained from
     * onRequestPermissionsResult.
     */
    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Fired early because its answer arrives asynchronously and only fills the static hot city
        // list; nothing in this activity waits for it.
        requestHotCity();
        // Registers this activity as the install listener; the result arrives later in
        // onInstallFinish.
        OpenInstall.getInstall(this);
        // Assigned before getChannelName below and before any callback that uses launcherActivity
        // as its context.
        launcherActivity = this;
        hideNav();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        my_progress = (ProgressBar) findAtyViewById(R.id.progress);
        // 获取版本号
        localVersionName = NetBarConfig.getString("versionName");
        try {
            // getDeviceId can throw when phone-state permission is missing; the catch lets startup
            // continue with DEVICE_ID left null.
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                DEVICE_ID = tm.getDeviceId();
            }
        } catch (Exception ignored) {

        }
        // The reconnect reads the stored user's token, so it runs only when a login is recorded.
        if (NetBarConfig.isLogin()) {
            RongYunConnectUtils.connect(NetBarConfig.getUser().getRongyunToken());
        }
        // 校检权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Request code 3 routes the answer to the storage branch of
            // onRequestPermissionsResult, which goes on to ask for location.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
        } else {
            // Storage is already granted here, so only location is requested, with code 1; when
            // both are granted nothing is asked and onResume starts the check.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }


        // Channel name from the manifest meta-data; it is null when the application has no
        // meta-data or no such entry, and the upgrade handlers branch on it.
        channelName = getChannelName(launcherActivity);
    }


    // 删除数据库
    public void deleteDB() {
        // Database file inside the app's internal files directory. Only when it exists as a
        // regular file is it deleted and insertData run; when absent, nothing happens and
        // insertData is not called here.
        String DBName = this.getFilesDir() + "/netbar.db";
        Log.e(TAG, "deleteDB: " + DBName);
        File myDataFile = new File(DBName);
        if (myDataFile.exists() && myDataFile.isFile()) {
            myDataFile.delete();
            insertData();
        }
    }

    /**
     * Dispatches the three navigation codes. WAS_LOGIN checks the login state again at delivery
     * time, since it may have changed during the delay: a logged-in user with a mobile number goes
     * through switchToMainController, one without a mobile number goes to the guide screen.
     * Returning false lets the Handler's own message handling run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case FIRST_LAUNCHER:
                switchToGuideController();
                break;
            case WAS_LOGIN:
                if (NetBarConfig.isLogin()) {
                    if (!StringUtils.isEmpty(NetBarConfig.getUser().getMobile())) {
                        switchToMainController();
                    } else {
                        switchToGuideController();
                    }
                }
                break;
            case NOT_LOGIN:
                switchToLoginController();
                break;
        }


        return false;
    }

    /**
     * Opens MainActivity with the login flag cleared rather than a separate login screen; finish
     * removes the splash so Back does not return to it.
     */
    private void switchToLoginController() {
        NotifyCenter.isLogin = false;
        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * 获取用户信息后跳转到主页面
     */
    private void switchToMainController() {
        // Alias is set from the stored user before the request, so it does not depend on the
        // server answer.
        DebugUtils.setMsgSetAlias(NetBarConfig.getUser());
        // Fetches fresh user info for the stored user's ID. Both the success and the error path
        // open MainActivity and finish the splash, so a failed request never strands the user
        // here; only the success path updates stored data.
        HttpUtils.getHttpUtils().getUserInfo(activity, NetBarConfig.getUser().userId, new ResultCallBackNormal(null, activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                // The "user" key selects the nested object inside the result JSON.
                User user = JSONUtils.jsonObjectToBean(User.class, response.getResult(), "user");
                User user1 = NetBarConfig.getUser();
                // Only idCardNo is copied from the server copy; every other field of the stored
                // user is kept as it was before it is saved back.
                user1.idCardNo = user.idCardNo;
                NetBarConfig.setUser(user1);
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                // On the error-login path the stored user and reservation are cleared and the app
                // is marked logged out before MainActivity opens; otherwise it is marked logged
                // in.
                if (isLoginError) {
                    intent.putExtra("isLoginError", true);
                    NetBarConfig.setUser(null);
                    NetBarConfig.setResever(null);
                    ToastHelper.shortShow(getApplicationContext(), "launch1");
                    NotifyCenter.isLogin = false;
                } else {
                    NotifyCenter.isLogin = true;
                }
                startActivity(intent);
                activity.finish();
            }

            @Override
            public void onError(Request request, Exception e) {
                // Same navigation as the success path, minus the idCardNo update and the toast.
                super.onError(request, e);
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                if (isLoginError) {
                    intent.putExtra("isLoginError", true);
                    NetBarConfig.setUser(null);
                    NetBarConfig.setResever(null);
                    NotifyCenter.isLogin = false;
                } else {
                    NotifyCenter.isLogin = true;
                }
                startActivity(intent);
                activity.finish();
            }
        });

    }


    /**
     * 跳转到引导页
     */
    private void switchToGuideController() {
        // Deletes the local database before leaving, so the guide screen starts without old stored
        // data, and marks the app as logged out.
        deleteDB();
        NotifyCenter.isLogin = false;
        Intent intent = new Intent(LauncherActivity.this, GuiderActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 检查是否第一次启动
     */
    private void checkingIsFirstLauncher() {
        // 授权回调里已检查过时，紧随其后的 onResume 不再检查（否则版本请求和跳转各来两次）
        if (isChecking) return;
        // Set before any work, so a second call in the same resume cycle returns at the guard;
        // onPause clears it.
        isChecking = true;
        // Example: stored "2.1.0" and running "2.1.0" goes to checkVersion; a stored value of
        // null, as on a fresh install, or "2.0.0" posts FIRST_LAUNCHER and shows the guide after
        // 1500 ms.
        String configVersion = VersionUtils.getCurrentVersionName(activity);
        if (localVersionName != null && localVersionName.equals(configVersion)) {
            // 不是第一次启动
            checkVersion();
        } else {
            // 第一次启动 去引导页
            mHandler.sendEmptyMessageDelayed(FIRST_LAUNCHER,
                    LAUCHER_DIPLAY_MILLIS);
        }
    }

    @Override
    protected void onResume() {
        // With both permissions granted, the database is seeded and the launch check runs.
        // Otherwise the exit dialog is shown only once isFirst is false, which happens after the
        // user accepted going to the settings screen from a denial dialog; on the first resume the
        // system permission prompt is still pending, so no dialog appears.
        super.onResume();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // insertData runs on each resume where both permissions are held, and also from the
            // storage-grant callback.
            insertData();
            checkingIsFirstLauncher();
        } else {
            if (!isFirst) {
                // The first listener opens this app's system settings page so the user can grant
                // the permissions; the second closes the splash.
                DialogHelper.showTwoChoiceDialog(activity, "权限", "没有获取到读写和定位权限，将退出应用", "取消", "确定", new DialogListener() {
                    @Override
                    public void handleMessage() {
                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(localIntent);
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        LauncherActivity.this.finish();
                    }
                });
            }

        }
    }

    @Override
    protected void onPause() {
        // Clearing the guard lets the next onResume run the check again, for example after
        // returning from the settings screen.
        super.onPause();
        isChecking = false;

    }

    /**
     * True until the user accepts going to settings from a denial dialog; while true, onResume
     * skips its exit dialog.
     */
    boolean isFirst = true;
    /**
     * Guard for checkingIsFirstLauncher, set on entry and cleared in onPause.
     */
    boolean isChecking = false;

    //检测权限的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, skips all handling including
        // the super call.
        if (grantResults != null && grantResults.length > 0) {
            switch (requestCode) {
                // Storage answer: on grant the database is seeded, then either location is
                // requested with code 1 or, if already held, the launch check starts.
                case 3:
                    if (grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        insertData();
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                        } else {
                            checkingIsFirstLauncher();
                        }
                    } else {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            // On denial, a dialog offers this app's settings page; the launch
                            // check only resumes later in onResume once both permissions are
                            // granted.
                            new AlertDialog.Builder(LauncherActivity.this).setMessage("读写内存权限已被拒绝，重新申请？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cleared so that the onResume after returning from settings
                                    // shows the exit dialog if the permission is still missing.
                                    isFirst = false;
                                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(localIntent);
                                }
                            }).show();
                        } else {
                            ToastHelper.shortShow(activity, "没有获取到读写权限");
                            finish();
                        }
                    }

                    break;
                // Location answer mirrors the storage case, but without seeding the database,
                // which the storage branch or onResume has already done.
                case 1:
                    if (grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        checkingIsFirstLauncher();
                    } else {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            new AlertDialog.Builder(LauncherActivity.this).setMessage("位置权限已被拒绝，重新申请？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isFirst = false;
                                    Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(localIntent);
                                }
                            }).show();
                        } else {
                            ToastHelper.shortShow(activity, "没有获取到定位权限");
                            finish();
                        }
                    }

                    break;
            }

            // Passed on to the base class after this class has handled the result.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Downloads the APK into the external storage root under a fixed file name and opens the
     * package installer when the file is there. The callback runs on the activity, so a failure
     * shows a toast and closes the splash.
     */
    public void downApk(String url) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fileName = "DOUSHI.apk";
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, fileName) {
            @Override
            public void inProgress(float progress) {
                if (progress > 0f && progress < 100f) {
                    my_progress.setVisibility(View.VISIBLE);
                } else {
                    my_progress.setVisibility(View.GONE);
                }
                // Progress is multiplied by 100 and truncated, so 0.425 becomes 42.
                my_progress.setProgress((int) (progress * 100));
            }

            @Override
            public void onError(Request request, Exception e) {
                // A failed download shows a toast and closes the splash.
                ToastHelper.shortShow(launcherActivity, "下载失败，请前去应用商店更新");
                finish();
            }

            @Override
            public void onResponse(File response) {
                // ACTION_VIEW with the APK MIME type on a file URI hands the downloaded file to
                // the system installer.
                if (response.exists()) {
                    // 打开安装界面
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setDataAndType(Uri.fromFile(response),
                            "application/vnd.android.package-archive");
                    startActivityForResult(i, 0);
                }
            }
        });
    }

    /**
     * Posts the local version name and platform to the version endpoint; the answer decides
     * between plain navigation and an upgrade dialog. Network errors, a null parsed result and any
     * non-"0" code all go through onError, which posts WAS_LOGIN or NOT_LOGIN, so a failed check
     * never keeps the user on the splash.
     */
    private void checkVersion() {
        Log.e(TAG, "checkVersion: " + localVersionName);
        OkHttpUtils.post().url(URL.CHECKVERSONNEW).addParams("versionCode", localVersionName).addParams("platform", "android").build().execute(new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public ResponseResult parseNetworkResponse(Response response) throws IOException {
                // The body is read once and parsed into ResponseResult; the returned object
                // reaches onResponse as its argument.
                String str = response.body().string();
                Log.d("AAAA", str);
                ResponseResult responseResult = JSONUtils.jsonObjectToBean(ResponseResult.class, str);
                return responseResult;
            }

            @Override
            public void onError(Request request, Exception e) {
                // Login state is read when the error arrives, choosing between the main and the
                // login target.
                if (NetBarConfig.isLogin()) {
                    mHandler.sendEmptyMessageDelayed(WAS_LOGIN,
                            LAUCHER_DIPLAY_MILLIS);
                } else {
                    mHandler.sendEmptyMessageDelayed(NOT_LOGIN,
                            LAUCHER_DIPLAY_MILLIS);
                }
            }

            @Override
            public void onResponse(Object response) {
                ResponseResult responseResult = (ResponseResult) response;
                if (responseResult != null) {
                    String code = responseResult.getCode();
                    // Code "0" is success; any other code falls through to onError below.
                    if ("0".equals(code)) {
                        // The "appVersionNew" key selects the nested version object in the result.
                        final VersionController versionController = JSONUtils.jsonObjectToBean(VersionController.class, responseResult.getResult(), "appVersionNew");
                        // isTips "0" means no prompt: navigation continues exactly as on error.
                        if ("0".equals(versionController.isTips)) {
                            if (NetBarConfig.isLogin()) {
                                mHandler.sendEmptyMessageDelayed(WAS_LOGIN,
                                        LAUCHER_DIPLAY_MILLIS);
                            } else {
                                mHandler.sendEmptyMessageDelayed(NOT_LOGIN,
                                        LAUCHER_DIPLAY_MILLIS);
                            }
                        } else {
                            // isForce "0" gives a two-choice dialog: the first listener continues
                            // normal navigation after the delay, the second opens the store page.
                            // Any other value shows a one-button dialog with only the store
                            // action, so no path continues into the app.
                            if ("0".equals(versionController.isForce)) {
                                // 可取消的升级提示
                                DialogHelper
                                        .showTwoChoiceDialog(
                                                launcherActivity,
                                                "升级", versionController.versionContent,
                                                "取消", "去升级", new DialogListener() {
                                                    @Override
                                                    public void handleMessage() {
                                                        if (NetBarConfig.isLogin()) {
                                                            mHandler.sendEmptyMessageDelayed(WAS_LOGIN,
                                                                    LAUCHER_DIPLAY_MILLIS);
                                                        } else {
                                                            mHandler.sendEmptyMessageDelayed(NOT_LOGIN,
                                                                    LAUCHER_DIPLAY_MILLIS);
                                                        }
                                                    }
                                                },
                                                new DialogListener() {
                                                    @Override
                                                    public void handleMessage() {
                                                        // The channel name picks a store package. If that
                                                        // store app is installed the market intent is sent
                                                        // to it; otherwise an empty package leaves the
                                                        // intent open to any market handler. Example:
                                                        // channel "xiaomi" with that store absent calls
                                                        // launchAppDetail with "", a plain market details
                                                        // link. A non-empty name matching no branch opens
                                                        // nothing.
                                                        if (!StringUtils.isEmpty(channelName)) {
                                                            if (channelName.equals("yingyongbao")) {
                                                                if (isInstalled("com.tencent.android.qqdownloader")) {
                                                                    launchAppDetail("com.hello.octopus", "com.tencent.android.qqdownloader");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals("360")) {
                                                                if (isInstalled("com.qihoo.appstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.qihoo.appstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "baidu")) {
                                                                if (isInstalled("com.baidu.appsearch")) {
                                                                    launchAppDetail("com.hello.octopus", "com.baidu.appsearch");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "xiaomi")) {
                                                                if (isInstalled("com.xiaomi.market")) {
                                                                    launchAppDetail("com.hello.octopus", "com.xiaomi.market");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "huawei")) {
                                                                if (isInstalled("com.huawei.appmarket")) {
                                                                    launchAppDetail("com.hello.octopus", "com.huawei.appmarket");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "wandoujia")) {
                                                                if (isInstalled("com.wandoujia.phoenix2")) {
                                                                    launchAppDetail("com.hello.octopus", "com.wandoujia.phoenix2");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "oppo")) {
                                                                if (isInstalled("com.oppo.market")) {
                                                                    launchAppDetail("com.hello.octopus", "com.oppo.market");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "lianxiang")) {
                                                                if (isInstalled("com.lenovo.leos.appstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.lenovo.leos.appstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "vivo")) {
                                                                if (isInstalled("com.bbk.appstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.bbk.appstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "flyme")) {
                                                                if (isInstalled("com.meizu.mstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.meizu.mstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            }
                                                        } else {
                                                            // An empty channel name uses the same store package
                                                            // as the "360" branch.
                                                            if (isInstalled("com.qihoo.appstore")) {
                                                                launchAppDetail("com.hello.octopus", "com.qihoo.appstore");
                                                            } else {
                                                                launchAppDetail("com.hello.octopus", "");
                                                            }
                                                        }
                                                    }
                                                });
                            } else {
                                // Forced-upgrade dialog: its only action opens the store page, so
                                // the app is not entered from here.
                                DialogHelper
                                        .showRemindDialog(launcherActivity,
                                                versionController.versionContent, "去升级", new DialogListener() {
                                                    @Override
                                                    public void handleMessage() {
                                                        // Same channel-to-store mapping as the upgrade
                                                        // action of the cancelable dialog above.
                                                        if (!StringUtils.isEmpty(channelName)) {
                                                            if (channelName.equals("yingyongbao")) {
                                                                if (isInstalled("com.tencent.android.qqdownloader")) {
                                                                    launchAppDetail("com.hello.octopus", "com.tencent.android.qqdownloader");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals("360")) {
                                                                if (isInstalled("com.qihoo.appstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.qihoo.appstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "baidu")) {
                                                                if (isInstalled("com.baidu.appsearch")) {
                                                                    launchAppDetail("com.hello.octopus", "com.baidu.appsearch");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "xiaomi")) {
                                                                if (isInstalled("com.xiaomi.market")) {
                                                                    launchAppDetail("com.hello.octopus", "com.xiaomi.market");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "huawei")) {
                                                                if (isInstalled("com.huawei.appmarket")) {
                                                                    launchAppDetail("com.hello.octopus", "com.huawei.appmarket");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "wandoujia")) {
                                                                if (isInstalled("com.wandoujia.phoenix2")) {
                                                                    launchAppDetail("com.hello.octopus", "com.wandoujia.phoenix2");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "oppo")) {
                                                                if (isInstalled("com.oppo.market")) {
                                                                    launchAppDetail("com.hello.octopus", "com.oppo.market");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "lianxiang")) {
                                                                if (isInstalled("com.lenovo.leos.appstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.lenovo.leos.appstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "vivo")) {
                                                                if (isInstalled("com.bbk.appstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.bbk.appstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            } else if (channelName.equals(
                                                                    "flyme")) {
                                                                if (isInstalled("com.meizu.mstore")) {
                                                                    launchAppDetail("com.hello.octopus", "com.meizu.mstore");
                                                                } else {
                                                                    launchAppDetail("com.hello.octopus", "");
                                                                }
                                                            }
                                                        } else {
                                                            if (isInstalled("com.qihoo.appstore")) {
                                                                launchAppDetail("com.hello.octopus", "com.qihoo.appstore");
                                                            } else {
                                                                launchAppDetail("com.hello.octopus", "");
                                                            }
                                                        }
                                                    }
                                                });

                            }
                        }
                    } else {
                        onError(null, null);   // 出错的回答（如服务器繁忙）同请求失败：照常进入，不停在启动页
                    }
                } else {
                    // A null parsed result is handled like a request failure.
                    onError(null, null);
                }
            }
        });

    }

    @Override
    public void onInstallFinish(AppData data, com.fm.openinstall.model.Error error) {
        // On success the channel and install data are logged and the install data is stored under
        // "installData" in NetBarConfig; an error is only logged.
        if (error == null) {
            //安装参数
            Log.d(TAG, "channel = " + data.getChannel());
            Log.d(TAG, "install = " + data.getData());
            NetBarConfig.putString("installData", data.getData());
        } else {
            //处理错误
            Log.d(TAG, "error : " + error.toString());
        }
    }

    /**
     * Fetches the hot city list; only a response with code "0" replaces the static list with the
     * "hotCitys" array, and a JSON error leaves the previous list in place.
     */
    public void requestHotCity() {
        OkHttpUtils.get().url(URL.Location.hotCity).build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                if (response != null) {
                    if (response.getCode().equals("0")) {
                        try {
                            hotcitys = JSONUtils.jsonArrayToListBean(Location.class, response.getResult().getJSONArray("hotCitys"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    /**
     * getApplicationInfo throws NameNotFoundException when the package is not on the device, so
     * reaching the next line means it is installed.
     */
    private boolean isInstalled(String packageName) {
        PackageManager localPackageManager = this.getPackageManager();
        boolean installed = false;
        try {
            localPackageManager.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Builds a market details link for appPkg and starts it, pinned to marketPkg when that is
     * non-empty. An empty appPkg returns without doing anything, and any exception thrown while
     * starting the intent, such as no app handling the link, is caught and printed, so the tap has
     * no visible effect.
     */
    public void launchAppDetail(String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // New-task flag lets the store open as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts empty and is replaced in onCreate by getChannelName, whose result may be null.
     */
    String channelName = "";

    /**
     * Returns the channel string from the application's manifest meta-data. Returns null for a
     * null activity, an application without meta-data, a missing entry or a failed package lookup.
     */
    public static String getChannelName(Activity ctx) {

        if (ctx == null) {
            return null;
        }

        String channelName = null;

        try {
            PackageManager packageManager = ctx.getPackageManager();

            if (packageManager != null) {

                ApplicationInfo applicationInfo = packageManager

                        .getApplicationInfo(ctx.getPackageName(),

                                PackageManager.GET_META_DATA);

                if (applicationInfo != null) {

                    if (applicationInfo.metaData != null) {

                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                        Log.e(TAG, "getChannelName: " + channelName);
                    }

                }

            }

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return channelName;

    }
}
