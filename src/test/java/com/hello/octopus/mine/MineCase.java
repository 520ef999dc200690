package com.hello.octopus.mine;

import android.widget.TextView;

import com.hello.octopus.AppCase;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.VersionUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Scanner;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import static org.junit.Assert.assertTrue;

/** The Mine tab's tests: a user logged in as the app leaves it after an SMS login, then the app started. */
public abstract class MineCase extends AppCase {

    String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The bytes the server serves at url. */
    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    /** A photo in the phone's storage (a server placeholder picture). */
    static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
        Files.write(f.toPath(), get(backend.base() + "/img/" + name + ".png"));
        return f;
    }

    /** In the open gallery (GalleryFinal's PhotoPickActivity), the user picks the file. */
    void pick(File f) throws Exception {
        assertTrue(phone.top() instanceof PhotoPickActivity);
        phone.pick(f).waitForApp();
    }

    /** POSTs a form to the server and returns its "result". */
    static JSONObject post(String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.base() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("result");
        }
    }

    /** Logs in by SMS code and keeps the user as LoginFragment does. */
    User login(String mobile) throws Exception {
        post("/user/sendVerificationCode", "mobile", mobile);
        User user = JSONUtils.jsonObjectToBean(User.class, post("/user/captchaLogin", "mobile", mobile,
                "deviceType", "1", "captcha", backend.store.codes.get(mobile).code).getJSONObject("user"));
        user.balance = post("/user/getBalance", "userId", user.userId).getString("balance");
        NetBarConfig.setUser(user);
        NotifyCenter.isLogin = true;
        return user;
    }

    User startLoggedIn(String mobile) throws Exception {
        User user = login(mobile);
        start();
        return user;
    }

    /** Starts the app (not its first run) and gets to its tabs, choosing 北京市 when asked for a city. */
    void start() {
        NetBarConfig.putString("versionName", VersionUtils.getCurrentVersionName(RuntimeEnvironment.getApplication()));
        toTabs();
    }
}
