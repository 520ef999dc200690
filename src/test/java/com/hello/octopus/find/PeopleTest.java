/*
 * Tests of the Find tab's nearby-people page and of a person's dynamics screen, on FeedCase's
 * seeding and navigation steps. The nearby tests place users at fixed coordinates around the phone
 * and check the distance order, the shown distance and the drawer's sex and game filters. They
 * also check what the page does without a location and that swipes past the last page send no new
 * request. The dynamics tests page through another user's posts, including a failed page, like
 * one, open the detail view, and delete the user's own posts from the list and from the detail
 * screen. Each outcome is checked both on screen and in the backend store.
 */
package com.hello.octopus.find;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hello.octopus.R;
import com.hello.octopus.controller.find.DynamicDetailActivity;
import com.hello.octopus.controller.person.OtherDyActivity;
import com.hello.octopus.controller.person.OtherInfoActivity;
import com.hello.octopus.model.User;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import octopus.server.Store;

import static org.junit.Assert.*;

/** Nearby people, and a person's dynamics. */
public class PeopleTest extends FeedCase {

    /**
     * Makes a backend user with a sex code, a position, and comma-separated game ids and names
     * that go in parallel order.
     */
    Store.User near(String nick, String sex, double lat, double lng, String gameIds, String gameNames) {
        Store.User u = user(nick);
        u.sex = sex;
        u.lat = lat;
        u.lng = lng;
        u.gameIds = gameIds;
        u.gameNames = gameNames;
        return u;
    }

    @Test
    public void nearbyPeopleByDistanceFilteredBySexAndGame() throws Exception {
        User me = login(user("附近的我"));
        // With me at 31.2300, 121.4700 the distances are about 1.1 km for her, about 242 m for
        // him, about 111 m for the non-player, and about 56 m for the near woman.
        near("远一点的她", "2", 31.2400, 121.4700, "3", "王者荣耀");
        Store.User she = near("近处的她", "2", 31.2305, 121.4701, "2,3", "绝地求生,王者荣耀");
        near("近处的他", "1", 31.2320, 121.4710, "3", "王者荣耀");
        near("不玩王者的她", "2", 31.2310, 121.4700, "1", "英雄联盟");
        at(31.2300, 121.4700);
        openFind();
        // Selects page 1 of the Find pager, the nearby-people list.
        phone.item("fr_container", 1);
        phone.waitForApp();
        assertTrue(phone.find("tv_near").isSelected());
        assertTrue(texts(findList(1), "tv_name").startsWith("近处的她|不玩王者的她|近处的他|远一点的她|"));
        // 0.0005° of latitude is about 55.6 m and 0.0001° of longitude at 31.23° is about 9.5 m;
        // the square root of 55.6² + 9.5² is about 56.4, which is shown as 56m.
        assertEquals("56m", text(inRow("近处的她", "tv_distance")));
        // Opening the nearby page stored my position in the backend.
        assertEquals(31.23, backend.store.users.get(me.userId).lat, 1e-9);
        // A finger pushes on past the last page: nothing is asked again (each move of it used to ask).
        backend.store.users.get(me.userId).lat = 0;
        View pager = phone.find("fr_container");
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        // Five moves of 50 px each, a 250 px swipe left, all while already on the last page.
        for (int i = 1; i <= 5; i++) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 300 - 50 * i, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 300, 0));
        phone.waitForApp();
        assertEquals(0, backend.store.users.get(me.userId).lat, 0);

        // On the nearby page this button opens the filter drawer; frames() lets its slide-in
        // finish before the taps.
        phone.tap("find_add_dy");
        frames();
        phone.tap("tv_sex_woman");
        // Picks the third game cell; the remaining list shows it is the game both kept women list
        // (id 3), while the woman with only game 1 is dropped.
        tap(((ViewGroup) phone.find("grid_filter_game")).getChildAt(2).findViewById(R.id.tv_filter_game));
        phone.tap("tv_filter_confirm");
        frames();
        phone.waitForApp();
        String shown = texts(findList(1), "tv_name");
        // The shown string is the message, so a failure prints the actual list.
        assertTrue(shown, shown.startsWith("近处的她|远一点的她|"));
        assertTrue(shown, !shown.contains("近处的他") && !shown.contains("不玩王者的她"));

        go("近处的她");
        assertTrue(phone.top() instanceof OtherInfoActivity);
        assertEquals(she.nickName, text("tv_name"));
    }

    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void aGameChosenInTheFilterStaysChosenWhenItScrollsAwayAndBack() throws Exception {
        // A screen only 320dp tall makes the game grid scroll, so its cells leave the screen and
        // are bound again when it scrolls back.
        login(user("小屏的我"));
        at(31.2300, 121.4700);
        openFind();
        phone.item("fr_container", 1);
        phone.waitForApp();
        phone.tap("find_add_dy");
        frames();
        tap(((ViewGroup) phone.find("grid_filter_game")).getChildAt(0).findViewById(R.id.tv_filter_game));
        phone.drag("grid_filter_game", -600);
        frames();
        phone.drag("grid_filter_game", 600);
        frames();
        View first = ((ViewGroup) phone.find("grid_filter_game")).getChildAt(0).findViewById(R.id.tv_filter_game);
        assertEquals("英雄联盟", text(first));
        // The first cell, bound again after the drags, must still show the game chosen before it
        // scrolled away.
        assertTrue(first.isSelected());
    }

    @Test
    public void withoutAPositionNearbySaysLocationFailed() throws Exception {
        User me = login(user("没定位"));
        openFind();
        assertNotNull(phone.find("定位失败了,无法查看附近的人~"));
        phone.tap("确定");
        phone.item("fr_container", 1);
        phone.waitForApp();
        // The same dialog comes again when switching to the nearby page.
        assertNotNull(phone.find("定位失败了,无法查看附近的人~"));
        phone.tap("确定");
        // No more than two adapter entries and the empty view shown: no people were listed.
        assertTrue(findList(1).getRefreshableView().getAdapter().getCount() <= 2);
        assertTrue(((View) findList(1).getParent()).findViewById(R.id.tv_empty).isShown());
        // My stored latitude is still zero, so no position was sent.
        assertEquals(0, backend.store.users.get(me.userId).lat, 0);
    }

    @Test
    public void aPersonsDynamicsPageAndLike() throws Exception {
        User me = login(user("看客"));
        Store.User o = user("多产作者");
        for (int i = 0; i < 12; i++) seed(o.userId, "work " + i);
        at(39.92, 116.45);
        openFind();
        // Tapping an author's head opens their profile, and ll_dy opens their dynamics.
        tap(inRow("work 11", "img_user_head"));
        phone.waitForApp();
        go("ll_dy");
        assertTrue(phone.top() instanceof OtherDyActivity);
        assertEquals("多产作者", text("tv_name"));
        assertEquals(10, rows("my_listview_dy"));
        assertFalse(inRow("work 11", "tv_delete").isShown());

        backend.store.users.remove(o.userId);       // the next page fails: it is asked for again later
        pull("my_pull_frame", false);
        assertEquals(10, rows("my_listview_dy"));
        backend.store.users.put(o.userId, o);
        pull("my_pull_frame", false);
        // The failed page was not counted as loaded, so the retry asks for the same page and the
        // list grows from 10 to 12.
        assertEquals(12, rows("my_listview_dy"));
        ShadowToast.reset();
        pull("my_pull_frame", false);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows("my_listview_dy"));

        // Liking here is by tapping the praise count, which turns selected and shows 1.
        tap(inRow("work 3", "tv_praise"));
        phone.waitForApp();
        assertEquals("1", text(inRow("work 3", "tv_praise")));
        assertTrue(inRow("work 3", "tv_praise").isSelected());
        assertTrue(dyn("work 3").praises.contains(me.userId));

        pull("my_pull_frame", true);
        // A pull down goes back to the first ten rows.
        assertEquals(10, rows("my_listview_dy"));
        go("work 9");
        assertTrue(phone.top() instanceof DynamicDetailActivity);
        assertEquals("work 9", text("tv_content"));

        // Opens a profile for a userId the store does not have.
        phone.open(OtherInfoActivity.class, new Intent().putExtra("userId2", "nobody")).waitForApp();
        go("ll_dy");                                // a profile that failed to load: its dynamics row does nothing
        assertTrue(phone.top() instanceof OtherInfoActivity);
    }

    @Test
    public void myOwnDynamicsDeletedFromTheListOrTheDetailLeaveIt() throws Exception {
        User me = login(user("自己的动态"));
        Store.Dynamic a = seed(me.userId, "delete in list");
        Store.Dynamic b = seed(me.userId, "delete in detail");
        Store.Dynamic c = seed(me.userId, "like, then delete");
        Store.Dynamic kept = seed(me.userId, "keep me");
        at(39.92, 116.45);
        openFind();
        tap(inRow("keep me", "img_user_head"));
        phone.waitForApp();
        go("ll_dy");
        assertEquals(4, rows("my_listview_dy"));

        tap(inRow("delete in list", "tv_delete"));
        // Confirms the delete in the dialog.
        go("直接删");
        assertNull(phone.find("delete in list"));
        phone.back().back().waitForApp();                   // the feed leaves it too
        assertNull(phone.find("delete in list"));
        tap(inRow("keep me", "img_user_head"));
        phone.waitForApp();
        go("ll_dy");

        // Deleting from the detail screen returns to the list, which no longer shows the post.
        go("delete in detail");
        phone.tap("tv_delete");
        go("直接删");
        assertTrue(phone.top() instanceof OtherDyActivity);
        assertNull(phone.find("delete in detail"));

        go("like, then delete");
        go("shine_button");
        phone.tap("tv_delete");
        go("直接删");
        assertNull(phone.find("like, then delete"));
        // Only "keep me" is left.
        assertEquals(1, rows("my_listview_dy"));
        for (Store.Dynamic d : new Store.Dynamic[]{a, b, c}) assertFalse(backend.store.dynamics.containsKey(d.id));
        assertTrue(backend.store.dynamics.containsKey(kept.id));
        phone.back().back().waitForApp();
        assertNull(phone.find("delete in detail"));
    }
}
