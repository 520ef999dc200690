/*
 * Tests of the current order and order history. Orders are seeded straight into the server's store
 * with BarsCase.order before login, so the home screen opens with them. The tests follow the order
 * states seen in the store: "1.1" paid, "2" after showing the unlock code, "3" after ending the
 * session and "4" after a cancel. They cover unlocking gated by a bound ID card, calling staff,
 * paged history and a stale order looked up again.
 */
package com.hello.octopus.bars;

import com.hello.octopus.controller.user.CurrentOrderActivity;
import com.hello.octopus.controller.user.IdentifyInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrdersTest extends BarsCase {

    @Test
    public void currentOrderOnHomeUnlocksCallsStaffShowsItsDetailAndEnds() throws Exception {
        // The user has no ID card bound, so the first unlock must ask to bind one.
        Store.User u = user("0", false);
        Store.Reserve o = order(u, "4", 401, "1.1");
        login(u);
        start("北京市");
        assertNotNull(see("ll_current_order"));

        phone.tap("tv_begin_up");
        see("还没有绑定身份证，去绑定吧？");
        phone.tap("去绑定");
        assertTrue(phone.top() instanceof IdentifyInfoActivity);
        phone.back();
        // Binding is done on the store record directly, not through the screen just opened.
        u.idCardNo = "110101199001011234";     // bound meanwhile
        phone.tap("tv_begin_up");
        see("tv_dialog_msg");
        assertEquals("请在预订机位锁屏界面输入解锁密码：" + o.unlockCode, text("tv_dialog_msg"));
        assertEquals("2", o.state);

        phone.tap("知道了").waitForApp();    // the server pushes the unlock: the order panel shows the PC online
        // Calling the staff needs a confirm first, then a toast reports the notice.
        phone.tap("tv_call_server").tap("确定").waitForApp();
        assertEquals("已通知网管，请稍候", ShadowToast.getTextOfLatestToast());

        phone.tap("tab_mine").tap("tv_order_time");
        see("unlockandup");
        assertTrue(phone.top() instanceof CurrentOrderActivity);
        assertEquals("订单号:" + o.reserveNo, text("tv_order_num"));
        // The online-time row shows only because the order was unlocked.
        assertNotNull(phone.find("tv_onpc_time"));
        assertNotNull(phone.find("view_onpc_time"));
        phone.tap("unlockandup");
        see("tv_dialog_msg");
        assertEquals("请在预订机位锁屏界面输入解锁密码：" + o.unlockCode, text("tv_dialog_msg"));

        // Close the dialog, go back and end the session from the order panel. The order then ends
        // in state "3" and the panel disappears.
        phone.tap("tv_dialog_right").back().tap("tab_order").tap("tv_off_down").tap("确定").waitForApp();
        assertEquals("下机成功，已停止收费", ShadowToast.getTextOfLatestToast());
        assertNull(phone.find("ll_current_order"));
        assertEquals("3", o.state);
    }

    @Test
    public void cancelOnHomeThenHistoryInPagesOpensAnOrder() throws Exception {
        Store.User u = user("0", true);
        Store.Reserve oldest = order(u, "5", 501, "3");
        // Ten past orders alternate between ended "3" and cancelled "4". Each later order gets a
        // higher id.
        for (int i = 0; i < 10; i++) order(u, "5", 502, i % 2 == 0 ? "3" : "4");
        Store.Reserve current = order(u, "6", 601, "1.1");
        login(u);
        start("北京市");
        see("ll_current_order");
        // Cancelling the paid current order sets it to "4" and removes the home panel.
        phone.tap("tv_off_down").tap("取消订单").waitForApp();
        assertNull(phone.find("ll_current_order"));
        assertEquals("4", current.state);

        phone.tap("tab_mine").tap("tv_history");
        see("tv_name");
        // Pulling at the end loads the next page. Only then is there a row at index 12, which
        // opens the oldest order.
        pull("list_history", false);   // at the end: the next page
        phone.item("list_history", 12);
        see("tv_order_num");
        assertEquals("订单号:" + oldest.reserveNo, text("tv_order_num"));
        assertNotNull(phone.find("view_offpc_time"));
    }

    @Test
    public void aDayOldOrderIsLookedUpAgainWhenHomeShows() throws Exception {
        Store.User u = user("0", true);
        Store.Reserve o = order(u, "4", 401, "1.1");
        // Starting 25 hours ago puts the order over a day old. The format has no seconds.
        o.beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L));
        login(u);
        start("北京市");
        see("ll_current_order");
        o.state = "3";                           // ended at the bar meanwhile
        // Leaving the tab and coming back makes home look the order up again. It now reads "3", so
        // no current-order time is shown.
        phone.tap("tab_mine").tap("tab_order").waitForApp();
        phone.tap("tab_mine");
        assertEquals("", text("tv_order_time"));
    }
}
