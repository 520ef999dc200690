package com.hello.octopus.app;

import android.app.ActivityManager;
import android.content.Context;

import com.hello.octopus.db.DBHelper;
import com.hello.octopus.utils.ImageLoaderHelper;

import java.util.List;

/**
 * The app's Application: sets up the image loader and the region database helper, which nothing
 * else initialises.
 */
public class NetBarApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderHelper.initImageLoader(this);
        DBHelper.createInstance();
    }

    /**
     * The name of the process this code runs in, or null.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
