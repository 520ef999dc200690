/*
 * Sets an Activity's status bar colour from a colour resource, and does nothing below API 21,
 * where Window.setStatusBarColor does not exist.
 */
package com.hello.octopus.config;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class SystemBarTintManager {

    /**
     * Colours the status bar with the colour resource (API 21 and up).
     */
    public static void activityConfig(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set,
            // hence the flag comes first.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }
}
