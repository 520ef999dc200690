/*
 * Robolectric tests fill in the Mine tab's feedback form and its apply-to-list form on the
 * simulated phone, then check what the fake backend recorded. Each submit is tried with one field
 * still missing, and the expected toast names that field, so the checks run in the order the form
 * tests its fields. lastRecord scans backend.store.records from start to end and keeps the params
 * of the last record of the given kind, so the newest submission wins.
 */
package com.hello.octopus.mine;


import com.google.gson.JsonObject;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.applyenter.WheelView;
import com.hello.octopus.controller.user.ApplyEnterActivity;
import com.hello.octopus.controller.user.FanKuiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineFormsTest extends MineCase {

    /**
     * Returns null when no record has the kind, so the field reads in the tests then fail with a
     * NullPointerException instead of an assertion message.
     */
    private JsonObject lastRecord(String kind) {
        JsonObject last = null;
        for (JsonObject r : backend.store.records) if (kind.equals(r.get("kind").getAsString())) last = r.getAsJsonObject("params");
        return last;
    }

    @Test
    public void feedbackNeedsContentAndAPhoneThenIsStored() throws Exception {
        start("北京市");
        phone.tap("tab_mine");
        phone.tap("tv_fankui");
        assertTrue(phone.top() instanceof FanKuiActivity);
        phone.type("et_phone", "13900000641");
        // With only the phone filled in, the content check must fire first.
        phone.tap("tv_fankui");
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        phone.type("et_content", "希望增加夜间模式");
        // The phone field is cleared so the next submit reaches the phone check, now that content
        // is present.
        phone.type("et_phone", "");
        phone.tap("tv_fankui");
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        phone.type("et_phone", "13900000641");
        phone.tap("tv_fankui");
        phone.waitForApp();
        phone.tap("确定");
        assertTrue(phone.top() instanceof MainActivity);
        JsonObject sent = lastRecord("feedback");
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
        assertEquals("13900000641", sent.get("contact").getAsString());
        // No login happens in this test, and the stored userId is the empty string.
        assertEquals("", sent.get("userId").getAsString());
    }

    @Test
    public void applyToListABarWithTheAreaPicker() throws Exception {
        start("北京市");
        phone.tap("tab_mine");
        phone.tap("tv_apply_enter");
        assertTrue(phone.top() instanceof ApplyEnterActivity);
        phone.type("edit_netbar_name", "星际网咖");
        phone.type("edit_contacts_name", "王五");
        phone.type("edit_contacts_phone", "13900000642");
        // Name, contact and phone are filled in but the area is not, so the area toast comes
        // before any street check.
        phone.tap("tv_apply");
        assertEquals("所在地区不能为空", ShadowToast.getTextOfLatestToast());

        phone.tap("tv_area");
        ((WheelView) phone.find("wheel_province")).setCurrentItem(2, false);  // a finger turns the wheels
        ((WheelView) phone.find("wheel_city")).setCurrentItem(1, false);
        ((WheelView) phone.find("wheel_area")).setCurrentItem(1, false);
        phone.tap("btnDialogRight");
        assertEquals("广东省深圳市南山区", text("tv_area"));

        phone.type("edit_street", "科技园");
        phone.tap("tv_apply");
        // 科技园 has three characters, fewer than five, so the street is refused; 科技园南区18号 has eight
        // and passes.
        assertEquals("详细地址不能少于五个字", ShadowToast.getTextOfLatestToast());
        phone.type("edit_street", "科技园南区18号");
        phone.tap("tv_apply");
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = lastRecord("applyForAdmission");
        assertEquals("星际网咖", sent.get("internetCafeName").getAsString());
        assertEquals("广东省深圳市南山区", sent.get("areaAddress").getAsString());
        assertEquals("科技园南区18号", sent.get("detailAddress").getAsString());
    }
}
