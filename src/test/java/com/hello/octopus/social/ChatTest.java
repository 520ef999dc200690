/*
 * Chat tests between users of the fake backend. Other users act by posting to the server directly,
 * and switchUser moves the phone to another account. The last helper reads the newest message in
 * backend.store.messages, so asserts on it show what the server accepted. Conversation rows are
 * read as text, with the unread count in brackets after the name.
 */
package com.hello.octopus.social;

import android.widget.Checkable;

import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.message.ChatActivity;
import com.hello.octopus.controller.person.OtherSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChatTest extends SocialCase {

    /**
     * Opens search from the message tab, finds the user by mobile number, opens the first result's
     * profile and starts a chat from it.
     */
    private void openProfileAndChat(Store.User other) throws Exception {
        phone.tap("nav_right_img_first").tap("et_nickname");
        search(other.mobile);
        phone.item("list_search_content", 0);
        phone.waitForApp();
        phone.tap("img_chat");
        phone.waitForApp();
    }

    private void say(String text) {
        phone.type("edit", text).tap("发送");
        phone.waitForApp();
    }

    /**
     * Throws if no message was ever stored, since size minus one is then -1.
     */
    private Store.Message last() {
        return backend.store.messages.get(backend.store.messages.size() - 1);
    }

    @Test
    public void twoUsersChatFromAProfileAndFromTheMessageTab() throws Exception {
        Store.User ann = user("安妮"), bob = user("鲍勃"), carl = user("卡尔");
        messageTab(ann);
        openProfileAndChat(bob);
        assertTrue(phone.top() instanceof ChatActivity);
        assertEquals("鲍勃", text("nav_title"));
        say("你好");
        // The sender's own lines are shown with 我： in front.
        assertEquals(Arrays.asList("我：你好"), rowTexts("list"));
        assertEquals("你好", last().content);
        assertEquals(ann.userId, last().fromUserId);
        // Carl writes from his own phone; Bob has never seen him.
        post("/chat/send", "userId", carl.userId, "targetId", bob.userId, "content", "在吗");

        switchUser(bob);
        // Carl's newer conversation is listed above Ann's, each with one unread message, and the
        // badge shows their sum, 2.
        assertEquals(Arrays.asList("卡尔 (1)\n在吗", "安妮 (1)\n你好"), rowTexts("fr_conversation_list"));
        assertEquals("2", text("tv_message_count"));
        // Row 1 is Ann's conversation because Carl's is on top.
        phone.item("fr_conversation_list", 1);
        assertTrue(phone.top() instanceof ChatActivity);
        assertEquals("安妮", text("nav_title"));
        phone.waitForApp();
        assertEquals(Arrays.asList("安妮：你好"), rowTexts("list"));
        say("嗨");
        assertEquals(Arrays.asList("安妮：你好", "我：嗨"), rowTexts("list"));
        assertEquals(ann.userId, last().targetId);

        phone.back().waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        // After Bob replies, Ann's conversation moves to the top without an unread count, and the
        // badge drops to Carl's single message.
        assertEquals(Arrays.asList("安妮\n嗨", "卡尔 (1)\n在吗"), rowTexts("fr_conversation_list"));
        assertEquals("1", text("tv_message_count"));

        // Bob renames himself on another phone; back with Ann, her chats name him as he is now called.
        post("/user/updateNickName", "userId", bob.userId, "nickName", "小鲍");
        switchUser(ann);
        // Ann's only conversation now shows the new nickname, with one unread reply.
        assertEquals(Arrays.asList("小鲍 (1)\n嗨"), rowTexts("fr_conversation_list"));
    }

    @Test
    public void aBlacklistedUsersMessagesAreRefusedAndTheSwitchShowsOnlyTheOwnBlock() throws Exception {
        Store.User ann = user("安妮"), bob = user("鲍勃");
        befriend(ann, bob);
        post("/chat/send", "userId", ann.userId, "targetId", bob.userId, "content", "你好");
        messageTab(bob);
        phone.item("fr_conversation_list", 0);
        phone.tap("nav_right_img_first");
        phone.waitForApp();
        assertTrue(phone.top() instanceof OtherSettingActivity);
        assertFalse(((Checkable) phone.find("sb_add")).isChecked());
        assertTrue(phone.find("ll_change_nickname").isShown()); // friends: remark and delete are offered
        phone.tap("sb_add");
        phone.waitForApp();
        // The block is stored as "blocker|blocked", so Bob's id comes first.
        assertTrue(backend.store.blacks.contains(bob.userId + "|" + ann.userId));

        switchUser(ann);
        phone.tap("nav_left_img").waitForApp();
        phone.tap("鲍勃"); // Bob no longer shows in Ann's searches, but is still her friend
        phone.waitForApp();
        phone.tap("img_chat");
        say("还在吗");
        // The refused message is not stored, so the newest message on the server is still Ann's
        // earlier 你好.
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals("你好", last().content);
        phone.tap("nav_right_img_first");
        phone.waitForApp();
        assertFalse(((Checkable) phone.find("sb_add")).isChecked()); // Bob blocked Ann, not Ann Bob
    }
}
