/*
 * Tests of the message tab's system notices and the app's push receivers. jpush sends the
 * broadcast that JPush delivers, carrying a JSON extra with the server's type; the RongCloud
 * receivers get chat intents. Friend requests posted to the backend create notices for the
 * receiver, and noticesOf counts them in backend.store.notices. Unread markers are checked by
 * whether their views exist or are shown.
 */
package com.hello.octopus.social;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.message.NoticeActivity;
import com.hello.octopus.controller.person.NewFriendActivity;
import com.hello.octopus.utils.DebugUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.push.notification.PushMessageReceiver;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends SocialCase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the push service hands the app: JPush's custom message with the server's type. */
    private void jpush(String type) {
        // The extra holds JSON such as {"type":"3"}, built from the type argument.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
        phone.waitForApp();
    }

    private long noticesOf(Store.User u) {
        // Counts the stored notices that belong to the given user.
        return backend.store.notices.stream().filter(n -> n.userId.equals(u.userId)).count();
    }

    @Test
    public void systemNoticesArePagedOpenTheScreenOfTheirTypeAndGoOnLongPress() throws Exception {
        Store.User ann = user("安妮");
        // Eleven strangers each send Ann a request, so she has eleven notices.
        for (int i = 1; i <= 11; i++) post("/friend/apply", "userId1", user("路人" + i).userId, "userId2", ann.userId);
        messageTab(ann);
        jpush("3");
        assertTrue(phone.find("tv_notice_read").isShown());
        assertTrue(phone.find("tv_notice_count").isShown());

        phone.tap("系统通知");
        phone.waitForApp();
        assertTrue(phone.top() instanceof NoticeActivity);
        // The first page holds ten rows, and pulling up loads the eleventh.
        assertEquals(10, rows("list_free_car"));
        assertTrue(rowTexts("list_free_car").get(1).startsWith("新的好友申请 "));
        // The newest notice comes first, so 路人11 is on top.
        assertEquals("路人11 请求添加你为好友", text("tv_sub_title"));
        assertFalse(text("tv_time").contains("请求"));
        pull("list_free_car", false);
        assertEquals(11, rows("list_free_car"));

        // Scrolled back to the top so that row 1 is the newest notice again.
        list(phone.find("list_free_car")).setSelection(0); // back to the top
        phone.waitForApp();
        phone.hold("list_free_car", 1).tap("确定");
        phone.waitForApp();
        // After the long press and confirm, the stored notices drop from eleven to ten, and 路人10
        // moves to the top.
        assertEquals(10, noticesOf(ann));
        assertEquals("路人10 请求添加你为好友", text("tv_sub_title"));
        phone.item("list_free_car", 1);
        assertTrue(phone.top() instanceof NewFriendActivity);

        phone.back().back();
        // After the notices are viewed, neither unread marker is left on the message tab.
        assertFalse(phone.find("tv_notice_read") != null || phone.find("tv_notice_count") != null);
    }

    @Test
    public void pushReceiversActOnWhatReachesThem() throws Exception {
        Store.User ann = user("安妮");
        messageTab(ann);
        DebugUtils.setMsgSetAlias(NetBarConfig.getUser()); // the push alias, as a login sets it
        phone.waitForApp();
        post("/friend/apply", "userId1", user("鲍勃").userId, "userId2", ann.userId); // pushed to Ann: type 1
        phone.waitForApp(); // dots on the contacts and add icons, the notice row and the friends header
        assertTrue(phone.find("img_unRead_left").isShown());
        assertTrue(phone.find("img_right_unRead").isShown());
        assertTrue(phone.find("tv_notice_read").isShown());
        phone.tap("nav_left_img");
        assertTrue(phone.find("img_show_count").isShown());
        phone.back();

        // One template intent is copied for both the arrived and the clicked broadcast, so both
        // carry the same target and text.
        Intent chat = new Intent().setPackage(app.getPackageName()).putExtra("targetId", "42").putExtra("pushContent", "在吗");
        app.sendBroadcast(new Intent(chat).setAction(PushMessageReceiver.ACTION_ARRIVED));
        phone.waitForApp();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification shown carries the push text.
        assertEquals("在吗", shadowOf(shown.get(shown.size() - 1)).getContentText());

        phone.tap("tab_order");
        // The current activity is kept so the test can show that a new MainActivity was opened,
        // not the old one kept.
        Activity before = phone.top();
        app.sendBroadcast(new Intent(chat).setAction(PushMessageReceiver.ACTION_CLICKED)); // opens the conversation list
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity && phone.top() != before);
        assertTrue(phone.find("tab_message").isSelected());

        phone.tap("tab_mine").tap("tv_login_out").tap("确定"); // logged out: Ann's pushes no longer come here
        post("/friend/apply", "userId1", user("卡尔").userId, "userId2", ann.userId);
        phone.waitForApp();
        // No unread count appears for the request made after logout.
        assertNull(phone.find("tv_notice_count"));
    }
}
