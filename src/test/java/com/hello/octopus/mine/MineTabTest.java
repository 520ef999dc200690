/*
 * Tests of the Mine tab while logged in, while logging out, and through the settings screen. Data
 * is placed straight into backend.store before start, so the tab shows it on first load. Logging
 * out is checked in three places: NetBarConfig, the tab's own rows, and screens that need a user.
 */
package com.hello.octopus.mine;

import com.google.gson.JsonArray;
import com.hello.octopus.controller.UserAgreementActivity;
import com.hello.octopus.controller.user.AboutActivity;
import com.hello.octopus.controller.user.BindThirdActivity;
import com.hello.octopus.controller.user.ChangePwdActivity;
import com.hello.octopus.controller.user.Login2Activity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Collections;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MineTabTest extends MineCase {

    @Test
    public void mineTabShowsTheUserAndTheAvatarOpensThePreview() throws Exception {
        Store.User u = user("");
        // A balance of 12.5 must come out as ￥12.50, which shows the wallet is printed with two
        // decimals.
        u.balance = new BigDecimal("12.5");
        Store.Reserve o = new Store.Reserve();
        // The chained assignment makes the reserve's id, its number and its owner all equal to the
        // user's id.
        o.id = o.reserveNo = o.userId = u.userId;
        o.barId = "1";
        o.beginTime = "2030-01-01 20:00";
        o.state = "1.1";
        o.seats = new JsonArray();
        // The order's package is the first package of the first region of bar "1" in the fake
        // store.
        o.pack = backend.store.bars.get("1").getAsJsonArray("regions").get(0).getAsJsonObject()
                .getAsJsonArray("packages").get(0).getAsJsonObject();
        o.price = BigDecimal.TEN;
        o.created = System.currentTimeMillis();
        backend.store.reserves.put(o.id, o);
        start("北京市");
        phone.tap("tab_mine");
        phone.tap("tv_name");
        logInWithCode(u.mobile);
        assertEquals(u.mobile, text("tv_name"));
        assertEquals("￥12.50", text("tv_my_wallet"));
        assertEquals("未认证", text("tv_identity"));
        // The order time comes from the reserve stored before the app started.
        assertEquals("2030-01-01 20:00", text("tv_order_time"));

        phone.tap("img_user");
        assertTrue(phone.top() instanceof PhotoPreviewActivity);
        // The preview receives a single URL made from the backend base, "/img/avatar", the user id
        // and ".png".
        assertEquals(Collections.singletonList(backend.base() + "/img/avatar" + u.userId + ".png"),
                phone.top().getIntent().getStringArrayListExtra("fileList"));
    }

    @Test
    public void logoutFromTheTabLeavesTheLoginEntryAndNoLogoutRow() throws Exception {
        // login returns the user, so the dynamic is posted under the same userId that is logged
        // in.
        post("/dynamic/release", "userId", login(user("")).userId, "content", "我发的动态");
        start("北京市");
        phone.tap("tab_find").waitForApp();
        phone.tap("确定").tap("tab_mine");                  // not located: nearby people say so
        NetBarConfig.setResever(new Reserve());             // a current order kept
        phone.tap("tv_login_out");
        phone.tap("确定");
        assertNull(NetBarConfig.getUser());
        // Logging out clears the saved user and also the current order set just before.
        assertNull(NetBarConfig.getResever());
        assertEquals("登录", text("tv_name"));
        // The wallet text is empty, not ￥0.00, when nobody is logged in.
        assertEquals("", text("tv_my_wallet"));
        // Logged out, the row is gone (tapping it used to crash on the missing user).
        assertNull(phone.find("tv_login_out"));
        phone.tap("tab_find").waitForApp();                 // the feed no longer offers to delete it
        assertNotNull(phone.find("我发的动态"));
        // tv_delete is gone because no user is logged in, even though the post is still listed.
        assertNull(phone.find("tv_delete"));
        phone.tap("tab_mine");
        phone.tap("tv_name");
        assertTrue(phone.top() instanceof Login2Activity);
    }

    @Test
    public void settingsShowTheVersionLeadToTheAccountScreensAndLogOut() throws Exception {
        login(user(""));
        start("北京市");
        phone.tap("tab_mine");
        phone.tap("nav_right_img_first");
        assertTrue(phone.top() instanceof AboutActivity);
        assertEquals("友娱1.8.0", text("tv_name"));
        phone.tap("tv_xieyi");
        assertTrue(phone.top() instanceof UserAgreementActivity);
        phone.back();
        phone.tap("tv_change_pwd");
        assertTrue(phone.top() instanceof ChangePwdActivity);
        phone.back();
        phone.tap("tv_black_list");
        // Only the intent is checked here: the black-list row opens a screen with the isPay extra
        // set to true.
        assertTrue(phone.top().getIntent().getBooleanExtra("isPay", false));
        phone.back();
        phone.tap("tv_bind_account");
        assertTrue(phone.top() instanceof BindThirdActivity);
        phone.back();

        phone.tap("tv_login_out");
        phone.tap("确定");
        assertNull(NetBarConfig.getUser());
        assertNull(phone.find("tv_login_out"));
        // Logged out, the account rows ask for a login.
        phone.tap("tv_change_pwd");
        assertTrue(phone.top() instanceof Login2Activity);
        phone.back();
        // Two backs leave the login screen and then the settings screen, returning to the Mine
        // tab.
        phone.back();
        assertEquals("登录", text("tv_name"));
    }
}
