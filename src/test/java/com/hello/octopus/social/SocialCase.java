package com.hello.octopus.social;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hello.octopus.AppCase;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Users of the replacement server for the social tests: one phone, and other users acting from their own phones. */
abstract class SocialCase extends AppCase {
    private static int seq = (int) (System.nanoTime() % 1000000);

    /** A form POST to the server, as another user's phone makes it; returns the answer (code, msg, result). */
    static JSONObject call(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    /** A new user, signed up by code and named (as on their own phone); returns the server's user record. */
    static JSONObject signUp(String nick) throws Exception {
        String mobile = "137" + String.format("%08d", ++seq);
        call("/user/sendVerificationCode", "mobile", mobile);
        String id = call("/user/captchaLogin", "mobile", mobile, "captcha", backend.store.codes.get(mobile).code)
                .getJSONObject("result").getJSONObject("user").getString("userId");
        return call("/user/updateNickName", "userId", id, "nickName", nick).getJSONObject("result").getJSONObject("user");
    }

    /** Makes user this phone's user as the login screen does: the stored user, the login flag and the chat connection. */
    void login(JSONObject user) {
        NetBarConfig.setUser(JSONUtils.jsonObjectToBean(User.class, user));
        NotifyCenter.isLogin = true;
        RongYunConnectUtils.connect(user.optString("rongyunToken"));
    }

    /** Starts the app (its guide and the city a first run asks for), logs user in and goes to the message tab. */
    void messageTab(JSONObject user) {
        toTabs();
        login(user);
        phone.tap("tab_message");
        phone.waitForApp();
    }

    /** Logs the current user out and user in (as the app's logout and login do), then goes back to the tabs. */
    void switchUser(JSONObject user) {
        RongYunConnectUtils.RongLogout(NetBarConfig.getUser().getId());
        login(user);
        while (!(phone.top() instanceof MainActivity)) phone.back();
        phone.tap("tab_message");
        phone.waitForApp();
    }

    static String id(JSONObject u) {
        return u.optString("userId");
    }

    /** Makes a friends with b from their own phones: a applies, b agrees. */
    static void befriend(JSONObject a, JSONObject b) throws Exception {
        call("/friend/apply", "userId1", id(a), "userId2", id(b), "remark", "hi");
        JSONArray fs = call("/friend/acceptRecord", "userId", id(b)).getJSONObject("result").getJSONArray("fs");
        call("/friend/agreeApply", "fsId", fs.getJSONObject(fs.length() - 1).getString("fsId"));
    }

    /** Types into the nav search field and presses the keyboard's send key. */
    void search(String key) {
        phone.type("nav_et_search", key).enter("nav_et_search").waitForApp();
    }

    /** Scrolls the list under key to its end and swipes further up, as a finger asks for more. */
    void swipeUp(String key) {
        View pull = phone.find(key);
        AdapterView<?> lv = list(pull);
        lv.setSelection(lv.getCount() - 1);
        phone.waitForApp();
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f, from = pull.getHeight() * 0.8f, to = pull.getHeight() * 0.1f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        phone.waitForApp();
    }

    String text(String id) {
        View v = phone.find(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The shown texts of each shown row of the list under key, one string a row. */
    List<String> rows(String key) {
        AdapterView<?> list = list(phone.find(key));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            out.add(row.toString().trim());
        }
        return out;
    }

    static AdapterView<?> list(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
