package com.hello.octopus.find;

import android.view.View;

import com.hello.octopus.controller.person.OtherInfoActivity;
import com.hello.octopus.model.User;

import org.junit.Test;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class NearTest extends FeedCase {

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
        User me = login("附近的我");
        near("远一点的她", "2", 31.2400, 121.4700, "3", "王者荣耀");
        Store.User she = near("近处的她", "2", 31.2305, 121.4701, "2,3", "绝地求生,王者荣耀");
        near("近处的他", "1", 31.2320, 121.4710, "3", "王者荣耀");
        near("不玩王者的她", "2", 31.2310, 121.4700, "1", "英雄联盟");
        at(31.2300, 121.4700);
        openFind();
        phone.item("fr_container", 1);
        phone.waitForApp();
        assertTrue(phone.find("tv_near").isSelected());
        assertTrue(texts(findList(1), "tv_name").startsWith("近处的她|不玩王者的她|近处的他|远一点的她|"));
        assertEquals("56m", text(inRow("近处的她", "tv_distance")));
        assertEquals(31.23, backend.store.users.get(me.userId).lat, 1e-9);

        phone.tap("find_add_dy");
        frames();
        phone.tap("tv_sex_woman");
        tap(within("grid_filter_game", "王者荣耀"));
        phone.tap("tv_filter_confirm");
        frames();
        phone.waitForApp();
        String shown = texts(findList(1), "tv_name");
        assertTrue(shown, shown.startsWith("近处的她|远一点的她|"));
        assertTrue(shown, !shown.contains("近处的他") && !shown.contains("不玩王者的她"));

        phone.tap("近处的她");
        phone.waitForApp();
        assertTrue(phone.top() instanceof OtherInfoActivity);
        assertEquals(she.nickName, text(phone.find("tv_name")));
    }

    @Test
    public void withoutAPositionNearbySaysLocationFailed() throws Exception {
        User me = login("没定位");
        openFind();
        assertNotNull(phone.find("定位失败了,无法查看附近的人~"));
        phone.tap("确定");
        phone.item("fr_container", 1);
        phone.waitForApp();
        assertNotNull(phone.find("定位失败了,无法查看附近的人~"));
        phone.tap("确定");
        assertTrue(findList(1).getRefreshableView().getAdapter().getCount() <= 2);
        assertTrue(((View) findList(1).getParent()).findViewById(com.hello.octopus.R.id.tv_empty).isShown());
        assertEquals(0, backend.store.users.get(me.userId).lat, 0);
    }
}
