/*
 * Identity binding from the Mine tab, on MineCase's helpers. A 17-character number is refused with
 * a format toast, while an 18-character one ending in X binds, is saved on the user and can be
 * changed exactly once. A number already held by another user shows a bind error. That error leads
 * to the appeal screen, which needs both photos of the card before it submits, and the appeal is
 * read back from the backend's records.
 */
package com.hello.octopus.mine;


import com.google.gson.JsonObject;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.user.AppealSuccessActivity;
import com.hello.octopus.controller.user.HasIdentifyActivity;
import com.hello.octopus.controller.user.IdentifyInfoActivity;
import com.hello.octopus.controller.user.UnBindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IdentityTest extends MineCase {

    /**
     * Types the name and number on the current form and taps bind, then waits for the answer.
     */
    private void bind(String name, String number) {
        phone.type("card_name", name);
        phone.type("card_number", number);
        phone.tap("tv_bind_card");
        phone.waitForApp();
    }

    @Test
    public void bindTheIdentityThenChangeItOnce() throws Exception {
        Store.User me = user("");
        login(me);
        start("北京市");
        phone.tap("tab_mine");
        phone.tap("tv_identity");
        assertTrue(phone.top() instanceof IdentifyInfoActivity);
        // "11010119900101123" is only 17 characters, one short.
        bind("张三", "11010119900101123");
        assertEquals("身份证号格式有误", ShadowToast.getTextOfLatestToast());
        bind("张三", "11010119900101123X");
        assertTrue(phone.top() instanceof HasIdentifyActivity);
        // The bound number is saved on the backend's user object.
        assertEquals("11010119900101123X", me.idCardNo);
        assertEquals("张三", text("tv_name"));
        assertEquals("11010119900101123X", text("tv_card_num"));

        phone.back();
        assertEquals("已认证", text("tv_identity"));
        phone.tap("tv_identity");
        phone.waitForApp();
        phone.tap("tv_change_info");
        // The one allowed change, to a new number.
        bind("张三", "110101199001011234");
        assertEquals("110101199001011234", text("tv_card_num"));
        // One change only: no further change is offered.
        assertNull(phone.find("tv_change_info"));
    }

    @Test
    public void anIdBoundElsewhereLeadsToTheAppeal() throws Exception {
        // Gives the number to another user first, so binding it below clashes.
        user("").idCardNo = "110101199202021111";   // another user's
        String me = login(user("")).userId;
        start("北京市");
        phone.tap("tab_mine");
        phone.tap("tv_identity");
        bind("李四", "110101199202021111");
        // The clash keeps the form open with the error view and an unbind link.
        assertTrue(phone.top() instanceof IdentifyInfoActivity);
        assertNotNull(phone.find("tv_bind_error"));
        phone.tap("tv_unbind");
        assertTrue(phone.top() instanceof UnBindActivity);

        phone.type("card_name", "李四");
        phone.type("card_number", "110101199202021111");
        phone.tap("nav_right_tv_one");
        // Submitting without photos is refused with a toast.
        assertEquals("手持身份证照片不能为空", ShadowToast.getTextOfLatestToast());
        phone.tap("img_card_face");
        phone.tap("从相册选择");
        pick(photo("face"));
        phone.tap("img_card_back");
        phone.tap("从相册选择");
        pick(photo("back"));
        phone.tap("nav_right_tv_one");
        phone.waitForApp();
        assertTrue(phone.top() instanceof AppealSuccessActivity);
        // The appeal is the newest entry in the backend's records, holding its params and its
        // uploaded files.
        JsonObject appeal = backend.store.records.get(backend.store.records.size() - 1);
        assertEquals(me, appeal.getAsJsonObject("params").get("userId").getAsString());
        // Two files: the card's front and back.
        assertEquals(2, appeal.getAsJsonObject("files").size());

        phone.tap("tv_confirm");
        assertTrue(phone.top() instanceof MainActivity);
    }
}
