/*
 * Lazily created, process-wide singleton that tracks open activities in a stack, bottom first.
 * Activities register and unregister themselves, and getCurrentActivity reads the top. The finish
 * methods loop over a copy of the stack, so the stack can change while they run.
 */
package com.hello.octopus.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the running BaseActivities (they add and remove themselves).
 */
public class AppManager {

    private static AppManager instance;
    public Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The top activity, or null when none is running.
     */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        finishAllActivity(false);
    }

    /**
     * keepFirst: leave the bottom activity of the stack (the main screen) running.
     */
    public void finishAllActivity(boolean keepFirst) {
        // The bottom activity is captured before the loop. With keepFirst and the stack [Main, A,
        // B], A and B are finished, the stack is cleared and Main is added back, leaving [Main].
        Activity first = (keepFirst && !activityStack.isEmpty()) ? activityStack.firstElement() : null;
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != null && activity != first) {
                activity.finish();
            }
        }
        // The stack is cleared at once rather than waiting for each activity to remove itself.
        activityStack.clear();
        if (first != null) {
            activityStack.add(first);
        }
    }

    public void finishAllExceptActivity(Activity keep) {
        // Because the loop walks a copy, it can remove entries from activityStack as it goes; keep
        // stays, and so do null entries.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity != null && activity != keep) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }

    /**
     * Behaves exactly like finishAllActivity(): it finishes everything and empties the stack.
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
