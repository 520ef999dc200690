// Stands in for the openinstall SDK helpers b.b: install data and the openinstall address (both settings), device params, network check.
package com.fm.openinstall.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class b {

    public static void a() {
    }

    // Install data embedded in the package: the setting octopus.openinstall.data (the data of the invitation link
    // this phone came through, e.g. {"userId":"1","interId":""}) as the custom data "d"; none without it.
    public static String a(Context context) {
        String data = System.getProperty("octopus.openinstall.data", "");
        return data.isEmpty() ? null : new JSONObject(Collections.singletonMap("d", data)).toString();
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
