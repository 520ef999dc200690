package com.hello.octopus;

import android.widget.TextView;

import com.hello.octopus.controller.GuiderActivity;
import com.hello.octopus.controller.LauncherActivity;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.city.CityActivity;

import org.junit.Test;

import octopus.device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

        // A newer version: its update may be put off; below the lowest supported one it is forced.
        backend.store.upgrade.addProperty("latest", "1.8.1");
        try {
            Phone optional = new Phone().start();
            optional.waitForApp();
            assertTrue(optional.top() instanceof LauncherActivity);
            optional.tap("取消");
            optional.waitForApp();
            assertTrue(optional.top() instanceof MainActivity);

            backend.store.upgrade.addProperty("lowest", "1.8.1");
            Phone forced = new Phone().start();
            forced.waitForApp();
            forced.back().waitForApp();
            assertTrue(forced.top() instanceof LauncherActivity);
            assertNotNull(forced.find("去升级"));
        } finally {
            backend.store.upgrade.addProperty("latest", "1.8.0");
            backend.store.upgrade.addProperty("lowest", "1.0.0");
        }
    }
}
