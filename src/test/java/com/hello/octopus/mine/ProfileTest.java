/*
 * Tests of the profile screen, reached from the Mine tab through openProfile, which logs in a
 * fresh stored user first. Each edit goes through a dialog or picker, waits for the app's request,
 * then checks both the Store.User object the fake backend changed and the text on screen. Images
 * are compared byte for byte with what the backend serves at the URL saved on the user.
 */
package com.hello.octopus.mine;

import android.widget.GridView;

import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.user.ChooseGamesActivity;
import com.hello.octopus.controller.user.UserInfo2Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import octopus.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends MineCase {

    /** Logs a new user in, starts the app and opens the user's profile from the Mine tab; returns the stored user. */
    private Store.User openProfile() throws Exception {
        Store.User stored = user("");
        login(stored);
        start("北京市");
        phone.tap("tab_mine");
        phone.tap("tv_name");
        phone.waitForApp();
        return stored;
    }

    @Test
    public void profileEditsNameSexAvatarAndCover() throws Exception {
        Store.User stored = openProfile();
        assertTrue(phone.top() instanceof UserInfo2Activity);
        assertEquals("向所有人公开", text("tv_show_net"));
        // A new user starts out with the public-visibility text and zero hours.
        assertEquals("0小时", text("tv_how_long"));

        phone.tap("tv_nick_name");
        phone.type("et_dialog_input", "阿狸");
        phone.tap("确定");
        phone.waitForApp();
        assertEquals("阿狸", stored.nickName);
        assertEquals("阿狸", text("tv_nick_name"));

        phone.tap("tv_sex");
        phone.tap("rb_nv");
        phone.tap("btn_sure");
        phone.waitForApp();
        // Picking rb_nv stores sex "2", which the screen shows as 女.
        assertEquals("2", stored.sex);
        assertEquals("女", text("tv_sex"));

        File head = photo("head");
        phone.tap("img_head");
        phone.tap("从相册选择");
        pick(head);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The uploaded avatar is fetched back from the URL saved in headPic and must match the
        // picked file exactly.
        assertArrayEquals(Files.readAllBytes(head.toPath()), get(stored.headPic));

        File cover = photo("cover");
        // The cover has its own entry: a long press on fr_head, while a tap on img_head is for the
        // avatar.
        phone.find("fr_head").performLongClick();
        phone.tap("从相册选择");
        pick(cover);
        assertArrayEquals(Files.readAllBytes(cover.toPath()), get(stored.bjPic));
        // The saved user in NetBarConfig gets the same cover URL, so other screens see it without
        // a reload.
        assertEquals(stored.bjPic, NetBarConfig.getUser().bjPic);

        phone.tap("back");
        assertEquals("阿狸", text("tv_name"));
        phone.tap("img_user");
        // The Mine tab's avatar preview now uses the newly uploaded headPic URL.
        assertEquals(stored.headPic, phone.top().getIntent().getStringArrayListExtra("fileList").get(0));
    }

    @Test
    public void coverTakenWithTheCameraAfterThePermissionStaysTheCover() throws Exception {
        Store.User stored = openProfile();
        // The avatar URL is kept so the test can show that a cover upload leaves it unchanged.
        String head = stored.headPic;
        File shot = photo("shot");
        phone.find("fr_head").performLongClick();
        phone.tap("拍照");   // the camera permission is asked for first, then the camera opens
        phone.pick(shot).waitForApp();   // the camera app takes it
        assertEquals("背景上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(get(stored.bjPic).length > 0);
        assertEquals(head, stored.headPic);
    }

    @Test
    public void favouriteGamesAtMostThreeAndWhoMaySeeMyDynamics() throws Exception {
        Store.User stored = openProfile();

        phone.tap("mine_games");
        assertTrue(phone.top() instanceof ChooseGamesActivity);
        // Four taps in a row: the fourth would go past three picks, so the dialog is shown.
        for (int i = 0; i < 4; i++) phone.item("grid_view_game", i);
        assertEquals("最多只能选择3个,请先取消一个再选吧", text("tv_dialog_msg"));
        phone.tap("好的");
        phone.item("grid_view_game", 1);   // unpicks 绝地求生, then 4 fits
        phone.item("grid_view_game", 3);
        phone.tap("tv_confirm");
        phone.waitForApp();
        // Picks 0, 2 and 3 are stored as ids 1, 3 and 4, and their names are saved in the same
        // order.
        assertEquals("1,3,4", stored.gameIds);
        assertEquals("英雄联盟,王者荣耀,DOTA2", NetBarConfig.getUser().gameNames);
        assertTrue(phone.top() instanceof UserInfo2Activity);
        assertNull(phone.find("tv_has_no_game"));
        // Once games are chosen, the empty text is removed and the grid shows the three picks.
        assertEquals(3, ((GridView) phone.find("games_grid")).getCount());

        phone.tap("tv_show_net");
        // The dialog opens with rb_type2 selected, matching the 向所有人公开 shown before.
        assertTrue(phone.find("rb_type2").isSelected());
        phone.tap("rb_type3");
        phone.tap("tv_confirm");
        phone.waitForApp();
        // rb_type3 is stored as "3" and shown as 不公开.
        assertEquals("3", stored.showJurisdiction);
        assertEquals("不公开", text("tv_show_net"));
        // Opened again, the screen starts from the new choice.
        phone.tap("tv_show_net");
        assertTrue(phone.find("rb_type3").isSelected());
    }
}
