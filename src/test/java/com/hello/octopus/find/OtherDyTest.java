package com.hello.octopus.find;

import android.view.ViewGroup;

import com.hello.octopus.controller.find.DynamicDetailActivity;
import com.hello.octopus.controller.person.OtherDyActivity;
import com.hello.octopus.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OtherDyTest extends FeedCase {

    int rows() {
        return ((ViewGroup) phone.find("my_listview_dy")).getChildCount();
    }

    @Test
    public void aPersonsDynamicsPageAndLike() throws Exception {
        User me = login("看客");
        Store.User o = user("多产作者");
        Store.Dynamic third = null;
        for (int i = 0; i < 12; i++) {
            Store.Dynamic d = seed(o.userId, "work " + i);
            if (i == 3) third = d;
        }
        at(39.92, 116.45);
        openFind();
        tap(inRow("work 11", "img_user_head"));
        phone.waitForApp();
        phone.tap("ll_dy");
        phone.waitForApp();
        assertTrue(phone.top() instanceof OtherDyActivity);
        assertEquals("多产作者", text(phone.find("tv_name")));
        assertEquals(10, rows());
        assertFalse(inRow("work 11", "tv_delete").isShown());

        pull((ViewGroup) phone.find("my_pull_frame"), false);
        assertEquals(12, rows());
        ShadowToast.reset();
        pull((ViewGroup) phone.find("my_pull_frame"), false);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows());

        tap(inRow("work 3", "tv_praise"));
        phone.waitForApp();
        assertEquals("1", text(inRow("work 3", "tv_praise")));
        assertTrue(inRow("work 3", "tv_praise").isSelected());
        assertTrue(third.praises.contains(me.userId));

        pull((ViewGroup) phone.find("my_pull_frame"), true);
        assertEquals(10, rows());
        phone.tap("work 9");
        phone.waitForApp();
        assertTrue(phone.top() instanceof DynamicDetailActivity);
        assertEquals("work 9", text(phone.find("tv_content")));
    }

    @Test
    public void myOwnDynamicsDeletedFromTheListOrTheDetailLeaveIt() throws Exception {
        User me = login("自己的动态");
        Store.Dynamic a = seed(me.userId, "delete in list");
        Store.Dynamic b = seed(me.userId, "delete in detail");
        Store.Dynamic c = seed(me.userId, "like, then delete");
        Store.Dynamic kept = seed(me.userId, "keep me");
        at(39.92, 116.45);
        openFind();
        tap(inRow("keep me", "img_user_head"));
        phone.waitForApp();
        phone.tap("ll_dy");
        phone.waitForApp();
        assertEquals(4, rows());

        tap(inRow("delete in list", "tv_delete"));
        phone.tap("直接删");
        phone.waitForApp();
        assertNull(phone.find("delete in list"));

        phone.tap("delete in detail");
        phone.waitForApp();
        phone.tap("tv_delete");
        phone.tap("直接删");
        phone.waitForApp();
        assertTrue(phone.top() instanceof OtherDyActivity);
        assertNull(phone.find("delete in detail"));

        phone.tap("like, then delete");
        phone.waitForApp();
        phone.tap("shine_button");
        phone.waitForApp();
        phone.tap("tv_delete");
        phone.tap("直接删");
        phone.waitForApp();
        assertNull(phone.find("like, then delete"));
        assertEquals(1, rows());
        for (Store.Dynamic d : new Store.Dynamic[]{a, b, c}) assertFalse(backend.store.dynamics.containsKey(d.id));
        assertTrue(backend.store.dynamics.containsKey(kept.id));
    }
}
