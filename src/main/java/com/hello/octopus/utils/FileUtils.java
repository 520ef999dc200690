package com.hello.octopus.utils;

import android.content.Context;

public class FileUtils {

    /**
     * The app folder, relative to external storage (UIL's getOwnCacheDirectory resolves it).
     */
    public static String getRootDir(Context context) {
        return context.getPackageName();
    }
}
