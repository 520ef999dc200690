// Stands in for the openinstall SDK helpers b.b: device params, network check, and the openinstall address setting.
package com.fm.openinstall.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public final class b {

    public static void a() {
    }

    // Install data embedded in the package: none in this build.
    public static String a(Context context) {
        return null;
    }

    public static boolean b(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Map<String, Object> b() {
        Map<String, Object> params = new HashMap<>();
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        return params;
    }

    // The openinstall server address: octopus.openinstall.url, else octopus.baseurl, else this machine.
    public static String c() {
        return System.getProperty("octopus.openinstall.url",
                System.getProperty("octopus.baseurl", "http://127.0.0.1:8080"));
    }
}
