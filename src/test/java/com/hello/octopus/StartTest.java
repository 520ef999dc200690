package com.hello.octopus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.hello.octopus.controller.GuiderActivity;
import com.hello.octopus.controller.LauncherActivity;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.city.CityActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import octopus.device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppCase {

    @Test
    public void firstRunGoesThroughTheGuideThenLaterRunsStraightToTheTabs() throws Exception {
        phone.start().waitForApp();
        assertTrue(phone.top() instanceof GuiderActivity);
        phone.item("pager", 2);
        phone.tap("btn_begin");
        phone.waitForApp();
        // No city is known yet: the home tab asks for one, then lists its bars.
        assertTrue(phone.top() instanceof CityActivity);
        phone.type("_et_search", "北").type("_et_search", "");   // a search typed and cleared
        phone.tap("北京市");
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("北京市", ((TextView) phone.find("tv_location")).getText().toString());
        assertNotNull(phone.find("极速网咖(三里屯店)"));

        for (String tab : new String[]{"tab_find", "tab_message", "tab_mine", "tab_order"}) {
            phone.tap(tab);
            assertTrue(phone.find(tab).isSelected());
        }

        Phone again = new Phone().start();
        again.waitForApp();
        assertTrue(again.top() instanceof MainActivity);
        assertNotNull(again.find("极速网咖(三里屯店)"));
        // The hot cities never came (their request failed): the city list still opens, recent city first.
        LauncherActivity.hotcitys = new ArrayList<>();
        again.tap("tv_location").waitForApp();
        assertTrue(again.top() instanceof CityActivity);
        assertNotNull(again.find("北京市"));
        again.back();

        try {
            backend.store.upgrade.remove("latest");   // the check fails on the server: it answers an error
            Phone busy = new Phone().start();
            busy.waitForApp();
            assertTrue(busy.top() instanceof MainActivity);

            // A newer version: its update may be put off; below the lowest supported one it is forced.
            backend.store.upgrade.addProperty("latest", "1.8.1");
            Phone optional = new Phone().start();
            optional.waitForApp();
            assertTrue(optional.top() instanceof LauncherActivity);
            optional.tap("取消");
            optional.waitForApp();
            assertTrue(optional.top() instanceof MainActivity);

            backend.store.upgrade.addProperty("lowest", "1.8.1");
            channel("360");   // a build for 360's store: 去升级 opens the app's page there
            Phone forced = new Phone().start();
            forced.waitForApp();
            forced.back().waitForApp();
            assertTrue(forced.top() instanceof LauncherActivity);
            forced.tap("去升级");
            assertEquals("market://details?id=com.hello.octopus", forced.sentOut.get(forced.sentOut.size() - 1).getDataString());
        } finally {
            channel("yingyongbao");
            backend.store.upgrade.addProperty("latest", "1.8.0");
            backend.store.upgrade.addProperty("lowest", "1.0.0");
        }
    }

    /** The store channel the build names (the manifest's UMENG_CHANNEL). */
    private static void channel(String name) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.hello.octopus")
                .applicationInfo.metaData.putString("UMENG_CHANNEL", name);
    }

    @Test
    public void permissionAnswersLeadOnOnce() {
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        c.get().onRequestPermissionsResult(3, new String[0], new int[0]);   // the request was cut off: no answers
        // The system's permission screen covers the launcher, answers, then the launcher resumes.
        c.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        c.get().onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        c.resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int guides = 0;
        for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GuiderActivity.class.getName())) guides++;
        }
        assertEquals(1, guides);
    }
}
