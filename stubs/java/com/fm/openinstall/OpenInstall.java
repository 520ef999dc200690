// Stands in for the openinstall SDK entry point (com.fm.openinstall.OpenInstall).
package com.fm.openinstall;

import android.content.Context;

import com.fm.openinstall.a.b;
import com.fm.openinstall.listener.AppInstallListener;
import com.fm.openinstall.model.Error;

public final class OpenInstall {

    private static Context context;
    private static b link;

    /**
     * init(Context) is never called by the app, so the context is taken from the listener
     * (the launcher Activity). The answer comes back on the main thread.
     */
    public static void getInstall(AppInstallListener listener) {
        if (!(listener instanceof Context)) {
            listener.onInstallFinish(null, new Error(Error.DATA_ERROR, "OpenInstall has no context"));
            return;
        }
        Context appContext = ((Context) listener).getApplicationContext();
        if (link == null || context != appContext) {
            context = appContext;
            link = new b(appContext, "");
        }
        link.a(listener);
    }
}
