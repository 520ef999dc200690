/*
 * Friend-list tests covering search, contacts, requests, and a friend's profile settings, run
 * against the fake backend. The list under listView starts with a 新的朋友 row and puts a letter row
 * before each group of names. Relations are checked in backend.store as "first|second" id pairs,
 * and befriend, post and switchUser stand in for other users acting from their own phones.
 */
package com.hello.octopus.social;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.hello.octopus.controller.person.FriendsActivity;
import com.hello.octopus.controller.person.OtherInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FriendsTest extends SocialCase {

    @Test
    public void friendsListIsSortedByPinyinWithLetterRowsAndTheRulerJumps() throws Exception {
        Store.User me = user("我");
        // Four friends are added, each one asking and the test user agreeing.
        for (String name : new String[]{"张三", "bob", "李四", "安琪"}) befriend(user(name), me);
        messageTab(me);
        phone.tap("nav_left_img").waitForApp();
        assertTrue(phone.top() instanceof FriendsActivity);
        // Sorted by pinyin: 安琪 (an) under A, bob under B, 李四 (li) under L and 张三 (zhang) under Z.
        assertEquals(Arrays.asList("新的朋友", "A", "安琪", "B", "bob", "L", "李四", "Z", "张三"), rowTexts("listView"));

        View ruler = phone.find("sidrbar");
        // With four letters the ruler splits into quarters, and 3.5/4 of its height is the middle
        // of the fourth; for a height of 400 that is y = 350, inside 300–400.
        float y = ruler.getHeight() * 3.5f / 4; // the fourth of A, B, L, Z
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // Rows count from 0: 新的朋友, A, 安琪, B, bob, L, 李四, then Z at position 7.
        assertEquals(7, ((ListView) phone.find("listView")).getSelectedItemPosition());
        assertEquals("Z", text("tv"));
        phone.waitForApp();
        // The big letter popup shown while touching is gone once the app settles.
        assertNull(phone.find("tv"));

        phone.item("listView", 5); // the letter row L is no friend
        assertTrue(phone.top() instanceof FriendsActivity);
        phone.item("listView", 6);
        assertTrue(phone.top() instanceof OtherInfoActivity);
        assertEquals("李四", text("tv_name"));
    }

    @Test
    public void searchByPhoneOrNicknameAndSendARequest() throws Exception {
        Store.User ann = user("安妮"), bob = user("鲍勃");
        messageTab(ann);
        phone.tap("nav_right_img_first").tap("et_nickname");
        search(bob.mobile);
        // A result row reads name, mobile, then the action it offers.
        assertEquals(Arrays.asList("鲍勃 " + bob.mobile + " 添加"), rowTexts("list_search_content"));
        phone.tap("tv_do");
        // The request remark is prefilled as 我是 plus the sender's nickname.
        assertEquals("我是安妮", text("et_nickname"));
        phone.tap("tv_send");
        phone.waitForApp();
        assertEquals(Arrays.asList("鲍勃 " + bob.mobile + " 已申请"), rowTexts("list_search_content"));
        Store.Apply apply = backend.store.applies.values().stream().filter(a -> a.to.equals(bob.userId)).findFirst().get();
        assertEquals(ann.userId, apply.from);
        assertEquals("我是安妮", apply.remark);

        search("没有这个人");
        assertEquals("没有找到你要找的人儿~", ShadowToast.getTextOfLatestToast());
        // An empty search gives a toast, an empty list and a visible empty view.
        assertEquals(0, rows("list_search_content"));
        assertTrue(phone.find("tv_person_empty").isShown());
    }

    @Test
    public void contactsShowWhoIsRegisteredAndInviteTheOthersBySms() throws Exception {
        Store.User ann = user("安妮"), bob = user("鲍勃");
        // The regex puts spaces after the first three and the next four digits, so a mobile like
        // 13900000001 is stored as "139 0000 0001"; the rows below show the numbers without
        // spaces.
        phone.contact("老鲍", bob.mobile.replaceAll("(\\d{3})(\\d{4})", "$1 $2 ")).contact("王叔", "139 0000 0001").contact("Z", "139 0000 0002");
        messageTab(ann);
        phone.tap("nav_right_img_first").tap("tv_contact");
        phone.waitForApp();
        // Contacts are split into registered users, whom you can add, and others, whom you can
        // invite.
        assertEquals(Arrays.asList("已注册友娱", "鲍勃 " + bob.mobile + " 添加", "未注册友娱", "王叔 13900000001 邀请", "Z 13900000002 邀请"),
                rowTexts("list_search_content"));
        // The SMS goes to 13900000001, the number of the first unregistered contact.
        phone.tap("邀请");
        Intent sms = phone.sentOut.get(phone.sentOut.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Spaces are removed from the sent URI before comparing, so a spaced number still matches.
        assertEquals(Uri.parse("smsto:13900000001"), Uri.parse(sms.getDataString().replace(" ", "")));
        assertEquals("我来邀请你", sms.getStringExtra("sms_body"));

        phone.tap("添加").tap("tv_send");
        phone.waitForApp();
        // Row 1 is Bob's because row 0 is the 已注册友娱 header.
        assertEquals("鲍勃 " + bob.mobile + " 已申请", rowTexts("list_search_content").get(1));
    }

    @Test
    public void newRequestsAreAgreedOrDeletedAndBothSidesThenListEachOther() throws Exception {
        Store.User bob = user("鲍勃"), carl = user("卡尔"), dan = user("丹");
        post("/friend/apply", "userId1", carl.userId, "userId2", bob.userId, "remark", "我是卡尔");
        post("/friend/apply", "userId1", dan.userId, "userId2", bob.userId, "remark", "我是丹");
        messageTab(bob);
        phone.tap("nav_left_img").waitForApp();
        // Requests alone do not make friends, so the list is still empty.
        assertTrue(phone.find("tv_friend_empty").isShown());
        phone.tap("新的朋友").waitForApp();
        assertEquals(Arrays.asList("卡尔 我是卡尔 同意", "丹 我是丹 同意"), rowTexts("list_search_content"));
        // The first 同意 on screen belongs to Carl's request, the top row.
        phone.tap("同意");
        phone.waitForApp();
        assertEquals("卡尔 我是卡尔 已是好友", rowTexts("list_search_content").get(0));
        // A long press on Dan's row followed by confirming deletes his request instead of agreeing
        // to it.
        phone.hold("list_search_content", 1).tap("心意已决");
        phone.waitForApp();
        assertEquals(1, rows("list_search_content"));
        // No request to Bob is left, so agreeing also removes Carl's request from the store.
        assertTrue(backend.store.applies.values().stream().noneMatch(a -> a.to.equals(bob.userId)));

        phone.back().waitForApp();
        assertEquals(Arrays.asList("新的朋友", "K", "卡尔"), rowTexts("listView"));
        // Agreeing stores the pair with the requester first; Dan's deleted request made no pair.
        assertTrue(backend.store.friends.contains(carl.userId + "|" + bob.userId) && !backend.store.friends.contains(dan.userId + "|" + bob.userId));
        // From Carl's side the friend list also has Bob, so the relation shows both ways.
        assertEquals("鲍勃", post("/friend/myFriends", "userId", carl.userId).getJSONObject("result")
                .getJSONArray("fs").getJSONObject(0).getString("nickName"));
    }

    @Test
    public void aRequestIsAgreedOnceAndEachSideSeesItsOwnRelationship() throws Exception {
        Store.User ann = user("安妮"), bob = user("鲍勃");
        messageTab(ann);
        phone.tap("nav_right_img_first").tap("et_nickname");
        search(bob.mobile);
        phone.item("list_search_content", 0);
        // The profile button moves from 加好友 to 已申请 for the sender, shows 同意 to the receiver, and
        // is hidden once they are friends.
        assertEquals("加好友", text("img_add_friend"));
        phone.tap("img_add_friend").tap("tv_send");
        phone.waitForApp();
        assertEquals("已申请", text("img_add_friend"));

        switchUser(bob);
        phone.tap("nav_left_img").tap("新的朋友").waitForApp();
        phone.item("list_search_content", 0);
        phone.waitForApp();
        assertEquals("同意", text("img_add_friend"));
        phone.tap("img_add_friend");
        phone.waitForApp();
        assertNull(phone.find("img_add_friend"));
        phone.back();
        phone.tap("同意"); // the row was loaded before the request was agreed on the profile
        phone.waitForApp();
        assertEquals("好友申请已失效", ShadowToast.getTextOfLatestToast());
        phone.back().waitForApp();
        assertEquals(Arrays.asList("新的朋友", "A", "安妮"), rowTexts("listView"));
        // Agreeing stores the relation in both directions.
        assertTrue(backend.store.friends.contains(ann.userId + "|" + bob.userId) && backend.store.friends.contains(bob.userId + "|" + ann.userId));
        assertEquals("3", post("/friend/otherHomePage", "userId1", ann.userId, "userId2", bob.userId)
                .getJSONObject("result").getJSONObject("userInfo").getString("relationship"));
    }

    @Test
    public void aFriendsProfileAndSettingsRemarkBlockReportAndDelete() throws Exception {
        Store.User ann = user("安妮"), bob = user("鲍勃");
        befriend(bob, ann);
        messageTab(ann);
        phone.tap("nav_left_img").waitForApp();
        phone.tap("鲍勃");
        phone.waitForApp();
        assertEquals("鲍勃", text("tv_name"));
        assertNull(phone.find("img_add_friend"));
        phone.tap("img_setting").tap("ll_change_nickname").type("et_dialog_input", "小鲍").tap("tv_dialog_right");
        phone.waitForApp();
        assertEquals("小鲍", text("tv_nick_name"));
        // The remark is stored under "viewer|friend", so only Ann sees it.
        assertEquals("小鲍", backend.store.remarks.get(ann.userId + "|" + bob.userId));
        phone.back().back().waitForApp();
        // The list sorts by the remark, so 小鲍 (xiao) now comes under X.
        assertEquals(Arrays.asList("新的朋友", "X", "小鲍"), rowTexts("listView"));

        phone.tap("小鲍");
        phone.waitForApp();
        backend.store.users.remove(bob.userId);         // the block is refused: the switch goes back
        phone.tap("img_setting").tap("sb_add").waitForApp();
        assertFalse(((android.widget.Checkable) phone.find("sb_add")).isChecked());
        // Bob is put back so the second toggle can succeed.
        backend.store.users.put(bob.userId, bob);
        phone.tap("sb_add");
        phone.waitForApp();
        assertTrue(backend.store.blacks.contains(ann.userId + "|" + bob.userId));
        phone.type("et_content", "发广告").tap("tv_commite");
        phone.waitForApp();
        phone.tap("确认");
        assertTrue(phone.top() instanceof OtherInfoActivity);
        String typeId = "\"typeId\":\"" + bob.userId + "\"";
        // The report is found by the raw JSON of any record that has Bob's id as typeId and the
        // typed reason.
        assertTrue(backend.store.records.stream().anyMatch(r -> r.toString().contains(typeId) && r.toString().contains("发广告")));

        phone.tap("img_setting");
        // Opened again, the switch still shows the block stored on the server.
        assertTrue(((android.widget.Checkable) phone.find("sb_add")).isChecked());
        phone.tap("tv_delete").tap("友尽");
        phone.waitForApp();
        assertEquals("加好友", text("img_add_friend"));
        // Deleting removes the relation in both directions, and the profile offers 加好友 again.
        assertFalse(backend.store.friends.contains(ann.userId + "|" + bob.userId) || backend.store.friends.contains(bob.userId + "|" + ann.userId));
        phone.back().waitForApp();
        assertTrue(phone.find("tv_friend_empty").isShown());
    }
}
