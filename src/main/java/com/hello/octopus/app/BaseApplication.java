package com.hello.octopus.app;

import android.app.Application;

/**
 * Keeps the running Application for code that has no Context.
 */
public class BaseApplication extends Application {

    private static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static BaseApplication getApplication() {
        return application;
    }
}
