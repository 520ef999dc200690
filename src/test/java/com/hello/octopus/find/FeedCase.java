package com.hello.octopus.find;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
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
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.city.CityActivity;
import com.hello.octopus.model.User;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import octopus.device.Phone;
import octopus.server.Store;

import static org.robolectric.Shadows.shadowOf;

/** The feed tests' steps: a user of the server logged in, the app started on its Find tab, pulls, rows, the gallery. */
@Config(qualifiers = "w360dp-h1400dp")
abstract class FeedCase extends AppCase {
    static int seq;

    @Before
    public void freshFlags() {
        NotifyCenter.isfirstrequest = true;
        NotifyCenter.isRequestLocation = false;
        NotifyCenter.isRefresh = false;
        NotifyCenter.isAdd = false;
        NotifyCenter.isChangeInfo = false;
        MainActivity.gamesChoosedConfirmList.clear();
    }

    /** A new user on the server, logged in on the phone with the record the server gives. */
    User login(String nick) throws Exception {
        Store.User u = user(nick);
        InputStream in = new URL(backend.base() + "/user/getById?userId=" + u.userId).openStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        User user = new Gson().fromJson(new JsonParser().parse(body).getAsJsonObject()
                .getAsJsonObject("result").get("user"), User.class);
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

    /** The phone's position. */
    void at(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** First run through the guide and the city, then the app started again as the user would, on the Find tab. */
    void openFind() {
        phone.start().waitForApp();
        phone.item("pager", 2);
        phone.tap("btn_begin");
        phone.waitForApp();
        if (phone.top() instanceof CityActivity) {
            phone.tap("北京市");
            phone.waitForApp();
        }
        phone = new Phone().start();
        phone.waitForApp();
        phone.tap("tab_find");
        phone.waitForApp();
    }

    /** The pull list of the Find tab's page 0 (feed) or 1 (nearby people). */
    PullToRefreshListView findList(int page) {
        View v = page == 0 ? MainActivity.mainActivity.findFragment.dynamicFragment.getView()
                : MainActivity.mainActivity.findFragment.nearFragment.getView();
        return (PullToRefreshListView) v.findViewById(com.hello.octopus.R.id.pull_list_find);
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
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f, to = down ? y + 300 : y - 300;
        p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
        }
        p.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        phone.waitForApp();
    }

    /** The screen draws frames for a while, so animated moves (the drawer) run to their end. */
    void frames() {
        View root = phone.top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        phone.settle();
    }

    /** The user picks these colours' photos in the system gallery that the picker opened. */
    File[] gallery(int... colors) throws Exception {
        File[] files = new File[colors.length];
        ClipData clip = null;
        for (int i = 0; i < colors.length; i++) {
            files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot" + seq + "_" + i + ".png");
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (clip == null) clip = ClipData.newRawUri("", Uri.fromFile(files[i]));
            else clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(phone.top()).callOnActivityResult(1, Activity.RESULT_OK, data);
        phone.waitForApp();
        return files;
    }

    /** The view named id in the list row that shows text. */
    View inRow(String text, String id) {
        View v = phone.find(text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()));
    }

    /** The shown text view inside the view named container whose text is text. */
    View within(String container, String text) {
        return find(phone.find(container), text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    void tap(View v) {
        v.performClick();
        phone.settle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The texts of the shown views named id in the list, in order, joined by "|". */
    static String texts(ViewGroup list, String id) {
        StringBuilder out = new StringBuilder();
        collect(list, list.getResources().getIdentifier(id, "id", list.getContext().getPackageName()), out);
        return out.toString();
    }

    private static void collect(View v, int id, StringBuilder out) {
        if (!v.isShown()) return;
        if (v.getId() == id && v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }
}
