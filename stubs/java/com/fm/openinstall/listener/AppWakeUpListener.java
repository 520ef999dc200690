// Stands in for the openinstall SDK AppWakeUpListener: exactly one argument is non-null.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;
import com.fm.openinstall.model.Error;

public interface AppWakeUpListener {

    void onWakeUpFinish(AppData data, Error error);
}
