package com.hello.octopus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.GuiderActivity;
import com.hello.octopus.controller.city.CityActivity;
import com.hello.octopus.db.DBDao;
import com.hello.octopus.db.DBHelper;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.VersionUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import octopus.device.Phone;
import octopus.server.Backend;
import octopus.server.Store;

/** Base of the app's tests: the replacement server for this sandbox, its users, and a phone to press. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static Backend backend;
    private static int users;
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

    /** Starts the app again after its first run (the guide seen before), choosing city when it asks for one. */
    protected void start(String city) {
        NetBarConfig.putString("versionName", VersionUtils.getCurrentVersionName(RuntimeEnvironment.getApplication()));
        phone.start().waitForApp();
        if (phone.top() instanceof CityActivity) {
            phone.tap(city);
            phone.waitForApp();
        }
    }

    /** A form POST to the server, as a phone makes it; returns the server's answer (code, msg, result). */
    protected static JSONObject post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** A new user of the server's store, with that nickname and a phone number of its own. */
    protected static Store.User user(String nickName) {
        synchronized (backend.store) {
            Store.User u = backend.store.newUser(String.format("136%08d", ++users));
            u.nickName = nickName;
            return u;
        }
    }

    /** Logs u in on this phone as the login screen does: a code asked for and given, the user kept, the chat connected. */
    protected static User login(Store.User u) throws Exception {
        post("/user/sendVerificationCode", "mobile", u.mobile);
        JSONObject answer = post("/user/captchaLogin", "mobile", u.mobile, "deviceType", "1", "captcha", backend.store.codes.get(u.mobile).code);
        User user = JSONUtils.jsonObjectToBean(User.class, answer.getJSONObject("result").getJSONObject("user"));
        NetBarConfig.setUser(user);
        NotifyCenter.isLogin = true;
        RongYunConnectUtils.connect(user.getRongyunToken());
        return user;
    }

    /** On the login screen: asks for a code, types it and logs in; returns the code. */
    protected String logInWithCode(String mobile) {
        phone.type("et_phone_num", mobile);
        phone.tap("tv_get_code");
        phone.waitForApp();
        String code = backend.store.codes.get(mobile).code;
        phone.type("et_ver", code);
        phone.tap("tv_login");
        phone.waitForApp();
        return code;
    }

    /** The text of the shown view named id (null when none is shown). */
    protected String text(String id) {
        return text(phone.find(id));
    }

    protected static String text(View v) {
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The list in v (v itself or the first one inside it). */
    protected static AdapterView<?> list(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The rows of the list under id, less its header and footer rows. */
    protected int rows(String id) {
        AdapterView<?> list = list(phone.find(id));
        ListView lv = list instanceof ListView ? (ListView) list : null;
        return list.getCount() - (lv == null ? 0 : lv.getHeaderViewsCount() + lv.getFooterViewsCount());
    }

    /**
     * A finger pulls the list under id down at its top (to reload) or up at its end (for more rows). One drag may not get
     * there: the finger drags the list there first, unless a drag on the way is answered already (rows come, a dialog).
     */
    protected void pull(String id, boolean down) {
        AdapterView<?> list = list(phone.find(id));
        int before = list.getCount();
        for (int i = 0; i < 20 && scrolls(phone.find(id), down ? -1 : 1); i++) {
            phone.drag(id, down ? 600 : -600).waitForApp();
            if (list.getCount() != before || phone.find(id) == null) return;
        }
        phone.drag(id, down ? 600 : -600).waitForApp();
    }

    /** Whether v, or a view inside it, can scroll further up (direction -1) or down (1). */
    private static boolean scrolls(View v, int direction) {
        if (v.canScrollVertically(direction)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (scrolls(((ViewGroup) v).getChildAt(i), direction)) return true;
        }
        return false;
    }
}
