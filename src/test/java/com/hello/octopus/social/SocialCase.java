package com.hello.octopus.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hello.octopus.AppCase;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.utils.RongYunConnectUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import octopus.server.Store;

/** The social tests: one phone, and other users of the server acting from their own phones. */
abstract class SocialCase extends AppCase {

    /** Starts the app (its guide and the city a first run asks for), logs user in and goes to the message tab. */
    void messageTab(Store.User user) throws Exception {
        toTabs();
        login(user);
        phone.tap("tab_message");
        phone.waitForApp();
    }

    /** Logs the current user out and user in (as the app's logout and login do), then goes back to the tabs. */
    void switchUser(Store.User user) throws Exception {
        RongYunConnectUtils.RongLogout(NetBarConfig.getUser().getId());
        login(user);
        while (!(phone.top() instanceof MainActivity)) phone.back();
        phone.tap("tab_message");
        phone.waitForApp();
    }

    /** Makes a friends with b from their own phones: a applies, b agrees. */
    static void befriend(Store.User a, Store.User b) throws Exception {
        post("/friend/apply", "userId1", a.userId, "userId2", b.userId, "remark", "hi");
        JSONArray fs = post("/friend/acceptRecord", "userId", b.userId).getJSONObject("result").getJSONArray("fs");
        post("/friend/agreeApply", "fsId", fs.getJSONObject(fs.length() - 1).getString("fsId"));
    }

    /** Types into the nav search field and presses the keyboard's send key. */
    void search(String key) {
        phone.type("nav_et_search", key).enter("nav_et_search").waitForApp();
    }

    /** The shown texts of each shown row of the list under key, one string a row. */
    List<String> rowTexts(String key) {
        AdapterView<?> list = list(phone.find(key));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            out.add(row.toString().trim());
        }
        return out;
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
