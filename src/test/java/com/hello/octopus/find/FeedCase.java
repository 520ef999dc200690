package com.hello.octopus.find;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.AppCase;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.city.CityActivity;
import com.hello.octopus.model.User;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import octopus.device.Phone;
import octopus.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** The feed tests' steps: a server user logged in, the app on its Find tab, pulls, list rows, the gallery. */
@Config(qualifiers = "w360dp-h1400dp")
abstract class FeedCase extends AppCase {
    static int seq;

    @Before
    public void freshFlags() {
        NotifyCenter.isfirstrequest = true;
        NotifyCenter.isRequestLocation = NotifyCenter.isRefresh = NotifyCenter.isAdd = NotifyCenter.isChangeInfo = false;
        MainActivity.gamesChoosedConfirmList.clear();
    }

    /** A new server user, logged in on the phone with the record the server gives. */
    User login(String nick) throws Exception {
        String body = new Scanner(new URL(backend.base() + "/user/getById?userId=" + user(nick).userId).openStream(), "UTF-8").useDelimiter("\\A").next();
        User user = new Gson().fromJson(new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result").get("user"), User.class);
        NetBarConfig.setUser(user);
        NotifyCenter.isLogin = true;
        return user;
    }

    Store.User user(String nick) {
        Store.User u = new Store.User();
        u.userId = "f" + (++seq);
        u.mobile = "1370000" + (1000 + seq);
        u.nickName = nick;
        backend.store.users.put(u.userId, u);
        return u;
    }

    Store.Dynamic seed(String userId, String content) {
        Store.Dynamic d = new Store.Dynamic();
        d.id = "fd" + (++seq);
        d.userId = userId;
        d.content = content;
        d.pics = "";
        d.created = System.currentTimeMillis();
        backend.store.dynamics.put(d.id, d);
        return d;
    }

    /** The stored dynamic with that content. */
    Store.Dynamic dyn(String content) {
        for (Store.Dynamic d : backend.store.dynamics.values()) if (d.content.equals(content)) return d;
        return null;
    }

    /** The phone's position. */
    void at(double lat, double lng) {
        phone.locate(lat, lng);
    }

    /** First run through the guide (and the city when not located), then the app started again, on the Find tab. */
    void openFind() {
        phone.start().waitForApp();
        phone.item("pager", 2);
        go("btn_begin");
        if (phone.top() instanceof CityActivity) phone.tap("北京市");
        phone = new Phone().start();
        phone.waitForApp();
        go("tab_find");
    }

    /** The pull list of the Find tab's page 0 (feed) or 1 (nearby people). */
    PullToRefreshListView findList(int page) {
        return (PullToRefreshListView) (page == 0 ? MainActivity.mainActivity.findFragment.dynamicFragment
                : MainActivity.mainActivity.findFragment.nearFragment).getView().findViewById(R.id.pull_list_find);
    }

    /** A finger drags the list (a pull list, or a pull layout around a scroll view) down at its top or up at its end. */
    void pull(ViewGroup p, boolean down) {
        if (p instanceof PullToRefreshListView) {
            ListView lv = ((PullToRefreshListView) p).getRefreshableView();
            lv.setSelection(down ? 0 : lv.getCount() - 1);
            for (int i = 0; i < 40 && (down ? lv.getFirstVisiblePosition() > 1 : lv.getLastVisiblePosition() < lv.getCount() - 2); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } else {
            ScrollView sv = (ScrollView) p.getChildAt(0);
            sv.scrollTo(0, down ? 0 : sv.getChildAt(0).getHeight());
        }
        long t = SystemClock.uptimeMillis();
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f, dy = down ? 30 : -30;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy * 10, 0));
        phone.waitForApp();
    }

    /** The screen draws frames for a while, so animated moves (the drawer) run to their end. */
    void frames() {
        phone.frames();
    }

    /** The user picks photos of these colours in the system gallery that the picker opened. */
    File[] gallery(int... colors) throws Exception {
        File[] files = new File[colors.length];
        for (int i = 0; i < colors.length; i++) {
            files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + seq + "_" + i + ".png");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        phone.pick(files).waitForApp();
        return files;
    }

    /** The view named id in the list row that shows text. */
    View inRow(String text, String id) {
        View v = phone.find(text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()));
    }

    /** Taps key and lets the app answer. */
    void go(String key) {
        phone.tap(key);
        phone.waitForApp();
    }

    void tap(View v) {
        v.performClick();
        phone.settle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The texts of the shown text views inside v named id (all when id is null), in order, each followed by "|". */
    static String texts(View v, String id) {
        if (!v.isShown()) return "";
        String out = v instanceof TextView && (id == null || v.getId() == v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()))
                ? text(v) + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i), id);
        return out;
    }
}
