package com.hello.octopus;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.controller.GuiderActivity;
import com.hello.octopus.controller.city.CityActivity;
import com.hello.octopus.db.DBDao;
import com.hello.octopus.db.DBHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;

import octopus.device.Phone;
import octopus.server.Backend;

/** Base of the app's tests: the replacement server for this sandbox, and a phone to press. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static Backend backend;
    protected Phone phone = new Phone();

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("octopus.baseurl", backend.base());
        }
    }

    @Before
    public void loggedOut() {
        NotifyCenter.isLogin = false;
    }

    /** The city database helper is a static of the app, still open on the last test's files (recent cities). */
    @Before
    public void freshCityDatabase() throws Exception {
        Field helper = DBHelper.class.getDeclaredField("dbHelper"), dao = DBDao.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        dao.setAccessible(true);
        helper.set(null, null);
        DBHelper.createInstance();
        dao.set(null, DBHelper.getInstance());
    }

    /** Starts the app and gets to its tabs: through the guide on a first run, choosing 北京市 when asked for a city. */
    protected void toTabs() {
        phone.start().waitForApp();
        if (phone.top() instanceof GuiderActivity) {
            phone.item("pager", 2);
            phone.tap("btn_begin");
            phone.waitForApp();
        }
        if (phone.top() instanceof CityActivity) {
            phone.tap("北京市");
            phone.waitForApp();
        }
    }
}
