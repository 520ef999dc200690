package com.hello.octopus.find;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.AppCase;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.controller.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import octopus.server.Store;

/** The feed tests' steps: dynamics seeded, the app on its Find tab, list rows, the gallery. */
@Config(qualifiers = "w360dp-h1400dp")
abstract class FeedCase extends AppCase {
    static int seq;

    @Before
    public void freshFlags() {
        NotifyCenter.isfirstrequest = true;
        NotifyCenter.isRequestLocation = NotifyCenter.isRefresh = NotifyCenter.isAdd = NotifyCenter.isChangeInfo = false;
        MainActivity.gamesChoosedConfirmList.clear();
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
        toTabs();
        start("北京市");
        go("tab_find");
    }

    /** The pull list of the Find tab's page 0 (feed) or 1 (nearby people). */
    PullToRefreshListView findList(int page) {
        return (PullToRefreshListView) (page == 0 ? MainActivity.mainActivity.findFragment.dynamicFragment
                : MainActivity.mainActivity.findFragment.nearFragment).getView().findViewById(R.id.pull_list_find);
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

    /** The texts of the shown text views inside v named id (all when id is null), in order, each followed by "|". */
    static String texts(View v, String id) {
        if (!v.isShown()) return "";
        String out = v instanceof TextView && (id == null || v.getId() == v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()))
                ? text(v) + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out += texts(((ViewGroup) v).getChildAt(i), id);
        return out;
    }
}
