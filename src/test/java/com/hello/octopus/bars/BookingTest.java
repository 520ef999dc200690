/*
 * Booking tests that use native graphics so the seat map is really drawn, letting BarsCase.seats
 * find seats by pixel colour. openMap logs in, chooses a city, waits for the list and opens the
 * seat chooser of one row. tapSeat taps the first free seat found, scanning from the top row.
 * payWith confirms the pay-choice screen and types a pay password into its dialog. Each test then
 * checks the screen, the toasts and the store: order state via last(u), balance, seat locks and
 * members.
 */
package com.hello.octopus.bars;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hello.octopus.controller.order.ChooseFriendsActivity;
import com.hello.octopus.controller.order.ChooseSeatActivity;
import com.hello.octopus.controller.order.Confirm2Activity;
import com.hello.octopus.controller.order.OrderSucessActivity;
import com.hello.octopus.controller.order.PayChooseActivity;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Booking through the seat map, which is read the way the eye reads it: the pixels drawn. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingTest extends BarsCase {

    /** Logs in, picks a city, opens bar row n of the list and its seat map. */
    private View openMap(Store.User u, String city, int row) throws Exception {
        login(u);
        start(city);
        see("img_collect");
        // tv_order inside the row opens the seat chooser, and map() waits until the seat table has
        // a child drawn.
        phone.item("list_net", row).tap("tv_order");
        return map();
    }

    private octopus.device.Phone tapSeat(View map) {
        // A tapped seat turns CHOSEN, so calling this again picks the next free seat. If no free
        // seat is drawn, get(0) throws.
        Point p = seats(map, FREE).get(0);
        // The point comes from a bitmap of the map view itself, so it is given relative to that
        // view.
        return phone.tapAt(map, p.x, p.y);
    }

    private void payWith(String password) {
        phone.tap("tv_confirm");
        // The dialog opens asynchronously, so this waits for its input before typing.
        see("et_dialog_input");
        phone.type("et_dialog_input", password).tap("tv_dialog_right").waitForApp();
    }

    @Test
    public void oneSeatPaidFromTheWalletAfterAWrongPasswordGivesTheUnlockCode() throws Exception {
        // Balance 100 and a bound ID card, so the wallet can pay and unlocking needs no binding
        // step.
        Store.User u = user("100", true);
        tapSeat(openMap(u, "北京市", 2)).tap("tv_seat_confirm");
        see("tv_pay_order");
        // A tab separates the currency sign from the amount. One seat costs 15.0.
        assertEquals("¥\t15.0", text("tv_all_money"));
        phone.tap("tv_pay_order");
        see("钱包(¥100.00)");

        payWith("654321");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the order unpaid in state "0" and the balance untouched. u is
        // the store's own record, so it shows what the server did.
        assertEquals("0", last(u).state);
        assertEquals(new BigDecimal("100"), u.balance);

        payWith(PAY_PASSWORD);
        see("unlockandup");
        assertTrue(phone.top() instanceof OrderSucessActivity);
        assertEquals("订单号:" + last(u).reserveNo, text("tv_order_num"));
        assertEquals("1.1", last(u).state);
        // 100 - 15 = 85. The order moves to state "1.1" once paid.
        assertEquals(new BigDecimal("85"), u.balance);

        phone.tap("unlockandup");
        see("tv_dialog_msg");
        assertEquals("请在预订机位锁屏界面输入解锁密码：" + last(u).unlockCode, text("tv_dialog_msg"));
        // Showing the unlock code moves the order to state "2".
        assertEquals("2", last(u).state);

        phone.tap("知道了").tap("tv_go_back");
        assertNotNull(see("ll_current_order"));     // home, with the order on it
    }

    @Test
    public void twoSeatsChosenAlsoAfterTheMapZoomsGoWithAFriendWhoHasNoOrder() throws Exception {
        Store.User me = user("100", true), busy = user("0", true), free = user("0", false);
        busy.nickName = "忙人";
        free.nickName = "闲人";
        // Friendship is stored in both directions, one "a|b" entry each way.
        for (Store.User f : new Store.User[]{busy, free}) {
            backend.store.friends.add(me.userId + "|" + f.userId);
            backend.store.friends.add(f.userId + "|" + me.userId);
        }
        // busy already has a paid order, which is what gets that friend refused below.
        order(busy, "6", 612, "1.1");
        View map = openMap(me, "北京市", 3);
        // The first tap zooms the map. map is still the same view, so the next scan reads the
        // zoomed drawing.
        tapSeat(map).waitForApp();          // the map zooms in on the first seat
        tapSeat(map).waitForApp();
        assertEquals(2, seats(map, CHOSEN).size());

        phone.tap("tv_seat_confirm");
        see("闲人");
        assertTrue(phone.top() instanceof ChooseFriendsActivity);
        // Clearing the toasts makes the count below cover only the friend confirmation.
        ShadowToast.reset();
        // The checkbox at index 1 is busy's, as the refusal names that friend.
        phone.tap("cb_choose", 1).tap("tv_confirm");
        see("tv_dialog_msg");
        assertEquals("忙人 已有预订，请重新选择好友", text("tv_dialog_msg"));
        assertEquals(0, ShadowToast.shownToastCount());     // the reminder alone
        // Dismiss the refusal, uncheck busy and check free at index 2.
        phone.tap("tv_dialog_right").tap("cb_choose", 1).tap("cb_choose", 2).tap("tv_confirm");
        see("tv_pay_order");
        // Two seats at 15 each give 30.0.
        assertEquals("¥\t30.0", text("tv_all_money"));

        phone.tap("tv_pay_order");
        see("钱包(¥100.00)");
        payWith(PAY_PASSWORD);
        see("unlockandup");
        // Only the payer is charged: 100 - 30 = 70. The invited friend is recorded as a member.
        assertEquals(new BigDecimal("70"), me.balance);
        assertTrue(last(me).members.contains(free.userId));
    }

    @Test
    public void aFractionalPackageForThreeSeatsIsTotalledAsMoney() throws Exception {
        login(user("100", true));
        JsonObject pack = backend.store.bars.get("1").getAsJsonArray("regions").get(0).getAsJsonObject().getAsJsonArray("packages").get(0).getAsJsonObject();
        // The first package of bar 1 costs 8.9 only while the confirm screen opens.
        pack.addProperty("price", "8.9");
        ArrayList<SeatPosition> seats = new ArrayList<>();
        // Seats 101 to 103 are turned from the store's seat JSON into the app's model, as the seat
        // chooser would pass them.
        for (String id : new String[]{"101", "102", "103"}) seats.add(new Gson().fromJson(backend.store.seats.get(id).json, SeatPosition.class));
        phone.open(Confirm2Activity.class, new Intent().putExtra("seats", seats)
                .putExtra("netbean", new Gson().fromJson("{\"id\":\"1\",\"name\":\"极速网咖(三里屯店)\"}", NetBean.class))).waitForApp();
        // With the price back at 15, any 26.7 seen below can only come from the 8.9 read at
        // opening. That is three times 8.9 kept exact as money, where binary floating point would
        // drift.
        pack.addProperty("price", "15");
        assertEquals("¥\t26.7", text("tv_all_money"));
        phone.tap("tv_pay_order").waitForApp();
        assertEquals("26.7", text("tv_pay"));
    }

    @Test
    public void aSeatTakenMeanwhileIsRefusedAndGivingUpFreesTheLockedSeats() throws Exception {
        Store.User u = user("100", true), other = user("0", false);
        View map = openMap(u, "北京市", 4);
        Store.Seat a11 = backend.store.seats.get("301");
        // The lock belongs to another user and runs for a minute. The map was drawn before it, so
        // A11 still shows free and tapSeat picks it.
        a11.lockUser = other.userId;      // another phone locks A11 first
        a11.lockUntil = System.currentTimeMillis() + 60000;
        tapSeat(map).tap("tv_seat_confirm").waitForApp();
        assertEquals("座位A11已被占用，请重新选择", ShadowToast.getTextOfLatestToast());
        // After the refusal the chooser redraws with a new map view, where A11 is the one sold
        // seat.
        View again = map();
        assertNotSame(map, again);
        assertEquals(1, seats(again, SOLD).size());

        tapSeat(again).waitForApp();
        tapSeat(again).tap("tv_seat_confirm");
        see("放弃选座");
        phone.tap("放弃选座").tap("放弃").waitForApp();
        assertTrue(phone.top() instanceof ChooseSeatActivity);
        // Any seat still locked by u would be passed to assertNull, so the failure names that
        // seat.
        for (Store.Seat s : backend.store.seats.values()) assertNull(u.userId.equals(s.lockUser) ? s : null);
    }

    @Test
    public void shortBalanceWeChatAndAlipayLeaveNoPaidOrderAndAPaidOneIsNotCancelled() throws Exception {
        // A balance of 10 is below the seat's price, so the wallet option is marked short.
        Store.User u = user("10", true);
        tapSeat(openMap(u, "广州市", 2)).tap("tv_seat_confirm");
        see("tv_pay_order");
        phone.tap("tv_pay_order");
        see("钱包余额不足(¥10.00)");
        phone.tap("tv_confirm");
        see("钱包余额不足,请先去充值!");
        phone.tap("取消");
        assertEquals("0", last(u).state);
        assertEquals(new BigDecimal("10"), u.balance);

        phone.tap("tv_wechat_pay").tap("tv_confirm").waitForApp();
        // No WeChat client exists on the simulated phone, so the order stays unpaid in state "0".
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("0", last(u).state);

        phone.tap("tv_alipay_pay").tap("tv_confirm").waitForApp();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Alipay fails by default here, and the order becomes state "-1".
        assertEquals("-1", last(u).state);

        // the gateway confirms the payment while the app hears "not paid": its cancel is refused
        Store.Reserve before = last(u);
        phone.tap("tv_confirm");
        // Confirming again creates a new order. This waits up to 100 × 20 ms for it to appear,
        // then marks it paid before the app's cancel arrives.
        for (int i = 0; i < 100 && last(u) == before; i++) Thread.sleep(20);
        backend.store.markPaid(last(u).reserveNo);
        phone.waitForApp();
        assertEquals("订单已支付，无法取消", ShadowToast.getTextOfLatestToast());
        assertEquals("1.1", last(u).state);

        // the pay-choice screen's Alipay answers paid: the booking opens and it is told paid
        PayTask.setTestPaid(true);
        phone.open(PayChooseActivity.class, new Intent().putExtra("orderNo", last(u).reserveNo)).tap("tv_pay").waitForApp();
        PayTask.setTestPaid(false);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("订单号:" + last(u).reserveNo, text("tv_order_num"));

        // WeChat's answer for a paid order (not a recharge) opens the booking and says it is paid
        phone.open(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_payresp_extdata", "app data"));
        ((WXPayEntryActivity) phone.top()).onResp(new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        });
        phone.waitForApp();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof OrderSucessActivity);
    }
}
