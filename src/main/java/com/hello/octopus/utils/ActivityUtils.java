/*
 * Thin wrappers that start an activity from a given Activity, either by target class, with a ready
 * Intent, for a result with a request code, or on the login screen.
 */
package com.hello.octopus.utils;

import android.app.Activity;
import android.content.Intent;

import com.hello.octopus.controller.user.Login2Activity;

public class ActivityUtils {

    public static void switchTo(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void switchTo(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void switchToForResult(Activity activity, Class<? extends Activity> target, int requestCode) {
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(new Intent(activity, target), requestCode);
    }

    public static void switchToLogin(Activity activity) {
        switchTo(activity, Login2Activity.class);
    }
}
