/*
 * Tests the wallet by driving the app on a simulated phone against the server's in-memory store.
 * Each test logs a 5-yuan user in from the Mine tab and reopens the wallet. The tests cover tier
 * display, recharges that fail or succeed, a recharge started from a short booking payment, and
 * paging of the recharge flow list. They share the store, the `PayTask` test flag and static app
 * fields, so each test puts back what it changes.
 */
package com.hello.octopus.wallet;

import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.hello.octopus.AppCase;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.WebViewActivity;
import com.hello.octopus.controller.order.ChooseSeatActivity;
import com.hello.octopus.controller.order.ConfirmPayActivity;
import com.hello.octopus.controller.order.OrderSucessActivity;
import com.hello.octopus.controller.user.MyWallteActivity;
import com.hello.octopus.controller.user.ParticularsActivity;
import com.hello.octopus.controller.user.PayZhuaActivity;
import com.hello.octopus.controller.user.RechargeSuccActivity;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.utils.Codec;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppCase {

    /**
     * Runs after each test so that a test which made Alipay report success does not let the next
     * test's payment succeed.
     */
    @After
    public void unpaid() {
        PayTask.setTestPaid(false);
    }

    /** A user in the server's store with 5 yuan, logged in through the login screen that the Mine tab's wallet opens for a guest. */
    private Store.User logInFromTheWallet(String payPassword) {
        Store.User u = user("");
        u.balance = new BigDecimal("5");
        // A null argument leaves the user with an empty pay password; otherwise the store keeps
        // the hex MD5 digest of the given password.
        u.payPassword = payPassword == null ? "" : Codec.hexMD5(payPassword);
        toTabs();
        phone.tap("tab_mine").tap("tv_my_wallet").waitForApp();
        logInWithCode(u.mobile);
        // Logging in returns to the main tabs rather than to the wallet, so each test taps the
        // wallet entry again.
        assertTrue(phone.top() instanceof MainActivity);
        return u;
    }

    /**
     * Scans every stored recharge and keeps the last match in the map's iteration order; it gives
     * null when the user has none.
     */
    private Store.Recharge lastRecharge(Store.User u) {
        Store.Recharge last = null;
        for (Store.Recharge c : backend.store.recharges.values()) if (c.userId.equals(u.userId)) last = c;
        return last;
    }

    @Test
    public void walletShowsTheBalanceAndTheTiersWithTheirGifts() {
        logInFromTheWallet(null);
        phone.tap("tv_my_wallet").waitForApp();
        assertTrue(phone.top() instanceof MyWallteActivity);
        // The 5-yuan balance is shown with two decimals, and the 100 tier is preselected with its
        // 10-yuan gift, so 100 + 10 = 110.0.
        assertEquals("5.00", text("tv_money"));
        assertTrue(phone.find("ll_100").isSelected());
        assertEquals("赠送10元", text("tv_100ba"));
        assertEquals("110.0元", text("tv_real_charge"));
        assertNull(phone.find("tv_30ba"));   // no gift on the 30 tier: no label
        phone.tap("ll_30");
        assertEquals("30", text("tv_recharge"));
        assertEquals("30.0元", text("tv_real_charge"));
        phone.tap("ll_200");
        // The 200 tier credits 230.0, so its gift is 30.
        assertEquals("230.0元", text("tv_real_charge"));

        phone.tap("tv_recharge_pro").waitForApp();
        assertTrue(phone.top() instanceof WebViewActivity);
        assertEquals("充值协议", text("nav_title"));
        WebView web = (WebView) phone.find("web_view");
        assertEquals(backend.base() + "/user/rechargeAgreement", shadowOf(web).getLastLoadedUrl());

        // Removes the tiers from the shared store; the finally block puts them back so later tests
        // still see them.
        JsonElement prices = backend.store.data.remove("prices");   // a server with no recharge tiers
        try {
            // The first back leaves the agreement page and the second leaves the wallet. Reopening
            // the wallet with no tiers must still show the balance.
            phone.back().back().tap("tv_my_wallet").waitForApp();
            assertEquals("5.00", text("tv_money"));
        } finally {
            backend.store.data.add("prices", prices);
        }
    }

    @Test
    public void anUnpaidRechargeCreditsNothing() {
        Store.User u = logInFromTheWallet("123456");
        phone.tap("tv_my_wallet").waitForApp();
        phone.tap("tv_confirm").waitForApp();
        assertTrue(phone.top() instanceof PayZhuaActivity);
        assertEquals("100", text("tv_pay"));
        assertEquals("110.0", text("tv_get"));
        phone.tap("tv_confirm").waitForApp();
        // The test phone has no WeChat installed, so the default payment choice stops with this
        // toast.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        phone.tap("tv_alipay_pay").tap("tv_confirm").waitForApp();
        // `PayTask` is not in paid mode, so Alipay reports failure and the payment screen stays
        // open.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof PayZhuaActivity);

        // A failed payment leaves the recharge unpaid, the balance at 5 and no flow entry for this
        // user.
        assertFalse(lastRecharge(u).paid);
        assertEquals("5.00", u.balance.setScale(2).toPlainString());
        for (JsonElement f : backend.store.flows) assertFalse(f.getAsJsonObject().get("userId").getAsString().equals(u.userId));
        phone.back();
        assertEquals("5.00", text("tv_money"));
    }

    @Test
    public void aPaidRechargeCountsTheTierGiftAndRefreshesTheWallet() {
        Store.User u = logInFromTheWallet("123456");
        NotifyCenter.isOrdering = true;   // left so by an earlier booking that went to the wallet
        phone.tap("tv_my_wallet").waitForApp();
        phone.tap("ll_200").tap("tv_confirm").waitForApp();
        assertEquals("230.0", text("tv_get"));
        // The store is marked paid before the app's Alipay call returns, so the app's check after
        // success finds 5 + 230 = 235.
        backend.store.markPaid(lastRecharge(u).orderNo);   // the gateway's confirmation
        PayTask.setTestPaid(true);
        phone.tap("tv_alipay_pay").tap("tv_confirm").waitForApp();
        assertTrue(phone.top() instanceof RechargeSuccActivity);
        assertEquals("230.0元已到账", text("tv_pay"));
        assertEquals("钱包余额235.0元", text("tv_balance"));
        assertEquals("235.00", u.balance.setScale(2).toPlainString());

        phone.back();
        phone.waitForApp();
        assertEquals("235.00", text("tv_money"));

        // A second recharge reaches the success screen, whose home button must lead back to the
        // main tabs.
        phone.tap("tv_confirm").waitForApp();
        phone.tap("tv_alipay_pay").tap("tv_confirm").waitForApp();
        phone.tap("tv_go_main").waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void shortBalanceAtPaymentRechargesAndComesBackWithTheNewBalance() throws Exception {
        Store.User u = logInFromTheWallet("123456");
        // The confirm screen is opened directly, so the shop that the seat screen would have set
        // is put into its static field by hand.
        ChooseSeatActivity.netBean = new Gson().fromJson("{\"id\":\"6\",\"name\":\"极光网咖(科技园店)\"}", NetBean.class);
        SeatPosition seat = new Gson().fromJson(backend.store.seats.get("612").json, SeatPosition.class);
        seat.userId = u.userId;
        ArrayList<SeatPosition> seats = new ArrayList<>();
        seats.add(seat);
        // The booking starts ten minutes ahead (600000 ms).
        String begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 600000));
        phone.open(ConfirmPayActivity.class, new Intent().putExtra("time", 300L).putExtra("seats", seats)
                .putExtra("orderprice", 24.0).putExtra("startTimeToNet", begin).putExtra("timePackageId", "621")
                .putExtra("userSeatJson", StringUtils.getJson(seats))).waitForApp();
        // A balance of 5.00 cannot cover the 24.0 order, so balance pay is marked as short.
        assertEquals("钱包余额不足(¥5.00)", text("tv_balance_pay"));
        phone.tap("tv_confirm").waitForApp();
        phone.tap("去充值").waitForApp();
        assertTrue(phone.top() instanceof MyWallteActivity);
        // The booking number exists only after the confirm tap above, which is why it is read
        // here.
        String booking = ConfirmPayActivity.resrveNo;

        phone.tap("tv_confirm").waitForApp();
        // WeChat answers that the recharge was cancelled: the booking waiting for it stays.
        phone.open(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_payresp_extdata", "-1"));
        BaseResp cancelled = new BaseResp() {
            @Override
            public int getType() {
                return 5;
            }
        };
        cancelled.errCode = -2;
        ((WXPayEntryActivity) phone.top()).onResp(cancelled);
        phone.waitForApp();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof PayZhuaActivity);
        // The cancelled WeChat recharge must leave the booking in state "0".
        for (Store.Reserve r : backend.store.reserves.values())
            if (r.reserveNo.equals(booking)) assertEquals("0", r.state);

        backend.store.markPaid(lastRecharge(u).orderNo);
        PayTask.setTestPaid(true);
        phone.tap("tv_alipay_pay").tap("tv_confirm").waitForApp();
        assertTrue(phone.top() instanceof ConfirmPayActivity);
        // After the recharge the default 100 tier with its 10 gift is credited, giving 5 + 110 =
        // 115, and the confirm screen comes back showing it.
        assertEquals("钱包(¥115.00)", text("tv_balance_pay"));

        phone.tap("tv_confirm").waitForApp();
        phone.type("et_dialog_input", "123456").tap("tv_dialog_right").waitForApp();
        assertTrue(phone.top() instanceof OrderSucessActivity);
        // Paying the 24.0 booking from 115 leaves 91.00.
        assertEquals("91.00", u.balance.setScale(2).toPlainString());
        for (Store.Reserve r : backend.store.reserves.values()) if (r.userId.equals(u.userId)) r.state = "4";   // frees the seat
    }

    @Test
    public void flowAccountListsCreditedRechargesPageByPage() {
        Store.User u = logInFromTheWallet(null);
        // Creates twelve recharges of the second tier and marks eleven of them paid, so the
        // balance becomes 5 + 11 × 110 = 1215.
        for (int i = 0; i < 12; i++) {
            Store.Recharge c = new Store.Recharge();
            c.orderNo = "CW" + u.userId + i;
            c.userId = u.userId;
            c.price = backend.store.data.getAsJsonArray("prices").get(1).getAsJsonObject();
            backend.store.recharges.put(c.orderNo, c);
            if (i < 11) backend.store.markPaid(c.orderNo);   // the last one is never paid
        }
        phone.tap("tv_my_wallet").waitForApp();
        assertEquals("1215.00", text("tv_money"));
        phone.tap("明细").waitForApp();
        assertTrue(phone.top() instanceof ParticularsActivity);
        assertEquals("充值", text("tv_title"));
        assertEquals("+110.00", text("tv_price"));
        // The first page holds ten rows and the next pull adds the eleventh. Another pull adds
        // nothing, because the unpaid recharge is never listed.
        assertEquals(10, rows("list_free_car"));
        pull("list_free_car", false);
        assertEquals(11, rows("list_free_car"));
        pull("list_free_car", false);
        assertEquals(11, rows("list_free_car"));
        assertNull(phone.find("tv_empty"));
    }

}
