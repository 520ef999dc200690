/*
 * Stores app settings in one private SharedPreferences file reached through the running
 * Application, so BaseApplication.onCreate must have run before any call. User and Reserve go
 * through one shared Gson as JSON strings under fixed keys. putString turns a null value into a
 * removal, so each setter clears its key when given null. fromJson maps an absent or unparsable
 * string back to null, and login state is derived only from whether a stored User parses.
 */
package com.hello.octopus.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hello.octopus.app.BaseApplication;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.model.User;

/**
 * App settings in SharedPreferences of the Application context. User and Reserve are kept as
 * gson JSON; a null clears them.
 */
public class NetBarConfig {

    private static final String PREFS_NAME = "netbar_config";
    private static final String KEY_USER = "user";
    private static final String KEY_RESERVE = "reserve";
    private static final Gson gson = new Gson();

    /**
     * Looked up on every call instead of cached; if the Application has not been set yet this
     * throws a NullPointerException.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static User getUser() {
        return fromJson(getString(KEY_USER), User.class);
    }

    public static void setUser(User user) {
        putString(KEY_USER, user == null ? null : gson.toJson(user));
    }

    /**
     * True exactly when a stored user string exists and parses, so a corrupt stored JSON reads as
     * logged out.
     */
    public static boolean isLogin() {
        return getUser() != null;
    }

    public static Reserve getResever() {
        return fromJson(getString(KEY_RESERVE), Reserve.class);
    }

    public static void setResever(Reserve reserve) {
        putString(KEY_RESERVE, reserve == null ? null : gson.toJson(reserve));
    }

    /**
     * null when the key was never set.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            prefs().edit().putString(key, value).apply();
        }
    }

    /**
     * A null string and any Gson runtime failure, such as JsonSyntaxException on malformed text,
     * both yield null instead of propagating.
     */
    private static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
