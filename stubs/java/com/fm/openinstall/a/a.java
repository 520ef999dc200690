// Stands in for the openinstall SDK class a.a: a server answer (code 0 = success, body) and a key/value store.
package com.fm.openinstall.a;

import android.content.Context;

final class a {

    private final int code;
    private final String body;

    a(int code, String body) {
        this.code = code;
        this.body = body;
    }

    int a() {
        return code;
    }

    String b() {
        return body;
    }

    static void a(Context context, String key, String value) {
        context.getSharedPreferences("openinstall", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
