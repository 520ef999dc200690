/*
 * Tests of the bar list on the home screen, run on the simulated phone against the server's
 * in-process store from BarsCase. Each test makes a fresh user with no balance, logs in, starts
 * the app in a city and waits with see until a known bar is listed. It then taps, drags and types,
 * and checks both the screen and the store's records, such as the collection set. Intents the app
 * hands to other apps are read from phone.sentOut through the local last helper.
 */
package com.hello.octopus.bars;

import android.content.Intent;

import com.hello.octopus.controller.WebViewActivity;
import com.hello.octopus.controller.collect.CollectActivity;
import com.hello.octopus.controller.order.LocationActivity;
import com.hello.octopus.controller.order.NetDetailActivity;
import com.sackcentury.shinebuttonlib.ShineButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BarsTest extends BarsCase {

    @Test
    public void homeListReloadsAndItsBannersOpenABarAPageAndAPicture() throws Exception {
        Store.User u = user("0", false);
        login(u);
        start("北京市");
        assertNotNull(see("极速网咖(三里屯店)"));
        assertFalse(((ShineButton) phone.find("img_collect")).isChecked());

        // Collection entries are "userId|barId" strings. Adding one only in the store proves the
        // drag below reloads the flag from the server rather than keeping what the row first drew.
        backend.store.collections.add(u.userId + "|1");   // collected on another phone
        // Dragging the list down by 400 pulls it to refresh, and waitForApp lets the reload finish
        // before the check.
        phone.drag("list_net", 400).waitForApp();
        assertTrue(((ShineButton) phone.find("img_collect")).isChecked());

        phone.tap("bannerContainer").waitForApp();          // banner 1: a bar
        assertTrue(phone.top() instanceof NetDetailActivity);
        assertEquals("极速网咖(三里屯店)", text("tv_name"));
        phone.back();
        // The banners are addressed by position: item 0 links to a bar, item 1 to a web page and
        // item 2 to a picture.
        phone.item("bannerContainer", 1).tap("bannerContainer").waitForApp();   // a web page
        assertTrue(phone.top() instanceof WebViewActivity);
        phone.back();
        phone.item("bannerContainer", 2).tap("bannerContainer").waitForApp();   // a picture
        // The preview screen is matched by its simple class name, because no class for it is
        // imported here.
        assertEquals("PhotoPreviewActivity", phone.top().getClass().getSimpleName());
        phone.back().tap("tv_location").waitForApp();
        phone.tap("成都市").waitForApp();                    // a city without banners shows none
        assertNull(phone.find("bannerContainer"));
    }

    @Test
    public void choosingACityAnAreaOrASearchedAreaReloadsTheList() throws Exception {
        login(user("0", false));
        start("北京市");
        assertNotNull(see("极速网咖(三里屯店)"));

        phone.tap("tv_location").tap("change_area").waitForApp();
        // Picking an area reloads the list for it, so a bar from another area must drop out, not
        // just new ones appear.
        phone.tap("海淀区");
        assertNotNull(see("网鱼网咖(中关村店)"));
        assertEquals("海淀区", text("tv_location"));
        assertNull(phone.find("极速网咖(三里屯店)"));

        phone.tap("tv_location").type("_et_search", "浦东").enter("_et_search").waitForApp();
        // Search results read "area,city". Choosing one shows only the area part in tv_location.
        phone.tap("浦东新区,上海市");
        assertNotNull(see("天空之城网咖(陆家嘴店)"));
        assertEquals("浦东新区", text("tv_location"));
    }

    @Test
    public void searchCollectUncollectCallShareAndMap() throws Exception {
        Store.User u = user("0", false);
        login(u);
        start("北京市");
        see("极速网咖(三里屯店)");
        phone.tap("nav_right_img_first").type("nav_et_search", "网鱼").enter("nav_et_search").waitForApp();
        assertEquals("网鱼网咖(中关村店)", text("tv_net_name"));
        phone.tap("img_collect").waitForApp();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The store key uses bar id 3, the bar the search found.
        assertTrue(backend.store.collections.contains(u.userId + "|3"));

        phone.back().tap("nav_right_img_second").waitForApp();
        assertTrue(phone.top() instanceof CollectActivity);
        phone.item("list_collect", 0).waitForApp();
        assertEquals("网鱼网咖(中关村店)", text("tv_name"));
        // In the collection's bar detail, the first nav icon now removes the collection, and the
        // store entry goes with it.
        phone.tap("nav_right_img_first").waitForApp();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.store.collections.contains(u.userId + "|3"));

        // The call goes out only after the confirm dialog, as an ACTION_CALL intent with a tel:
        // URI.
        phone.tap("img_phone").tap("确定");
        assertEquals(Intent.ACTION_CALL, last(phone.sentOut).getAction());
        assertEquals("tel:010-82860003", last(phone.sentOut).getDataString());
        phone.tap("nav_right_img_second").tap("微信好友").waitForApp();
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
        phone.tap("img_map");
        assertTrue(phone.top() instanceof LocationActivity);
        assertEquals("北京市海淀区中关村大街27号", text("tv_loc_address"));
        phone.tap("tv_loc_navigate");
        assertTrue(last(phone.sentOut).getDataString().startsWith("geo:39.9836,116.3162"));

        // The second back returns to the collection list, which must now show its empty-state text
        // because the only entry was removed.
        phone.back().back().waitForApp();
        assertTrue(phone.top() instanceof CollectActivity);
        assertNotNull(phone.find("还没有收藏的网吧哦"));
    }

    /**
     * Returns the newest intent sent. The list must not be empty, or get throws
     * IndexOutOfBoundsException.
     */
    private static Intent last(java.util.List<Intent> sent) {
        return sent.get(sent.size() - 1);
    }
}
