// Stands in for the openinstall SDK debug log b.a.
package com.fm.openinstall.b;

import android.util.Log;

public final class a {

    public static void a(String msg) {
        Log.d("OpenInstall", msg);
    }
}
