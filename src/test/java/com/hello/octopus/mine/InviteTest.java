/*
 * The invite-friends screen from the Mine tab, on MineCase's helpers. It reads the QR code's
 * pixels back and decodes them with ZXing to check the share URL holding the user's id. It also
 * checks the share toast, the rules page's URL, and an invitation record that loads ten rows first
 * and then the remaining two. Native graphics is needed so the drawn bitmap has real pixels to
 * decode.
 */
package com.hello.octopus.mine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hello.octopus.controller.WebViewActivity;
import com.hello.octopus.controller.user.RecommendFriends;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the QR code's pixels are read back
public class InviteTest extends MineCase {

    @Test
    public void inviteFriendsShowsTheQrCodeTheRulesAndThePagedRecord() throws Exception {
        String me = login(user("")).userId;
        start("北京市");
        phone.tap("tab_mine");
        // The tap and the back both run while the store is held, and the wait after the block lets
        // that late answer arrive to a screen already left.
        synchronized (backend.store) {   // the record's answer comes after the user has left the screen
            phone.tap("tv_Recommend_friends").back();
        }
        phone.waitForApp();
        phone.tap("tv_Recommend_friends").waitForApp();
        phone.item("vp_pager", 1);
        // With no invitations yet the record page shows its empty text.
        assertEquals("还没有邀请记录", text("tv_friend_empty"));
        phone.back();
        for (int i = 0; i < 12; i++) {
            // Twelve invitation records are created through the backend, so the record spans two
            // pages.
            post("/common/saveInvitationRecord", "invitationUserId", me, "receiveUserId", user("好友" + i).userId, "type", "1");
        }
        phone.tap("tv_Recommend_friends");
        phone.waitForApp();
        assertTrue(phone.top() instanceof RecommendFriends);
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.find("iv_erweima")).getDrawable()).getBitmap();
        // One int per pixel, filled row by row with a stride of the bitmap's width, as
        // RGBLuminanceSource reads them.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The decoded text must be the share URL carrying my userId.
        assertEquals(backend.base() + "/common/shareInterCafe?userId=" + me, new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

        phone.tap("tv_recommend");
        phone.tap("微信好友");
        phone.waitForApp();
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());

        phone.tap("tv_rule");
        assertTrue(phone.top() instanceof WebViewActivity);
        assertEquals(backend.base() + "/common/invitaionRule", shadowOf((WebView) phone.find("web_view")).getLastLoadedUrl());
        phone.back();

        phone.item("vp_pager", 1);
        // The first page holds ten rows, and the friend invited last is among them.
        assertEquals(10, rows("list_recommendfriends"));
        assertNotNull(phone.find("好友11"));
        pull("list_recommendfriends", false);   // at the end: the next page comes
        assertEquals(12, rows("list_recommendfriends"));
        pull("list_recommendfriends", false);   // nothing more
        assertEquals(12, rows("list_recommendfriends"));
        assertNotNull(phone.find("好友0"));   // the last row, now scrolled to
    }
}
