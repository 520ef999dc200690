// Stands in for the openinstall SDK AppInstallListener: exactly one argument is non-null.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public interface AppInstallListener {

    void onInstallFinish(AppData data, Error error);
}
