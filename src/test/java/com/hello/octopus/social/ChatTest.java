package com.hello.octopus.social;

import android.widget.Checkable;

import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.message.ChatActivity;
import com.hello.octopus.controller.person.OtherSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChatTest extends SocialCase {

    private void openProfileAndChat(JSONObject other) throws Exception {
        phone.tap("nav_right_img_first").tap("et_nickname");
        search(other.getString("mobile"));
        phone.item("list_search_content", 0);
        phone.waitForApp();
        phone.tap("img_chat");
        phone.waitForApp();
    }

    private void say(String text) {
        phone.type("edit", text).tap("发送");
        phone.waitForApp();
    }

    private Store.Message last() {
        return backend.store.messages.get(backend.store.messages.size() - 1);
    }

    @Test
    public void twoUsersChatFromAProfileAndFromTheMessageTab() throws Exception {
        JSONObject ann = signUp("安妮"), bob = signUp("鲍勃"), carl = signUp("卡尔");
        messageTab(ann);
        openProfileAndChat(bob);
        assertTrue(phone.top() instanceof ChatActivity);
        assertEquals("鲍勃", text("nav_title"));
        say("你好");
        assertEquals(Arrays.asList("我：你好"), rows("list"));
        assertEquals("你好", last().content);
        assertEquals(id(ann), last().fromUserId);
        // Carl writes from his own phone; Bob has never seen him.
        call("/chat/send", "userId", id(carl), "targetId", id(bob), "content", "在吗");

        switchUser(bob);
        assertEquals(Arrays.asList("卡尔 (1)\n在吗", "安妮 (1)\n你好"), rows("fr_conversation_list"));
        assertEquals("2", text("tv_message_count"));
        phone.item("fr_conversation_list", 1);
        assertTrue(phone.top() instanceof ChatActivity);
        assertEquals("安妮", text("nav_title"));
        phone.waitForApp();
        assertEquals(Arrays.asList("安妮：你好"), rows("list"));
        say("嗨");
        assertEquals(Arrays.asList("安妮：你好", "我：嗨"), rows("list"));
        assertEquals(id(ann), last().targetId);

        phone.back().waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(Arrays.asList("安妮\n嗨", "卡尔 (1)\n在吗"), rows("fr_conversation_list"));
        assertEquals("1", text("tv_message_count"));

        // Bob renames himself on another phone; back with Ann, her chats name him as he is now called.
        call("/user/updateNickName", "userId", id(bob), "nickName", "小鲍");
        switchUser(ann);
        assertEquals(Arrays.asList("小鲍 (1)\n嗨"), rows("fr_conversation_list"));
    }

    @Test
    public void aBlacklistedUsersMessagesAreRefusedAndTheSwitchShowsOnlyTheOwnBlock() throws Exception {
        JSONObject ann = signUp("安妮"), bob = signUp("鲍勃");
        befriend(ann, bob);
        call("/chat/send", "userId", id(ann), "targetId", id(bob), "content", "你好");
        messageTab(bob);
        phone.item("fr_conversation_list", 0);
        phone.tap("nav_right_img_first");
        phone.waitForApp();
        assertTrue(phone.top() instanceof OtherSettingActivity);
        assertFalse(((Checkable) phone.find("sb_add")).isChecked());
        assertTrue(phone.find("ll_change_nickname").isShown()); // friends: remark and delete are offered
        phone.tap("sb_add");
        phone.waitForApp();
        assertTrue(backend.store.blacks.contains(id(bob) + "|" + id(ann)));

        switchUser(ann);
        phone.tap("nav_left_img").waitForApp();
        phone.tap("鲍勃"); // Bob no longer shows in Ann's searches, but is still her friend
        phone.waitForApp();
        phone.tap("img_chat");
        say("还在吗");
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals("你好", last().content);
        phone.tap("nav_right_img_first");
        phone.waitForApp();
        assertFalse(((Checkable) phone.find("sb_add")).isChecked()); // Bob blocked Ann, not Ann Bob
    }
}
