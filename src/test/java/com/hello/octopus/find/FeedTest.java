/*
 * Robolectric tests of the Find tab's feed, built on FeedCase's steps: each test seeds dynamics
 * straight into the backend store, sets the phone's position, opens Find and then drives list rows
 * or the post screen. Each test checks what the screen shows and also reads the backend store, to
 * prove that a tap really reached the server or left it unchanged. Paging is checked in pages of
 * ten, with the no-more toast at the end. Other tests cover guest limits, posting with photos, the
 * nine-photo cap, the empty-post refusal and one-way likes.
 */
package com.hello.octopus.find;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hello.octopus.R;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.find.AddDynamicActivity;
import com.hello.octopus.controller.user.Login2Activity;
import com.hello.octopus.controller.user.UserInfo2Activity;
import com.hello.octopus.model.Dynamic;
import com.hello.octopus.model.User;
import com.hello.octopus.view.ShineButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import octopus.server.Store;

import static org.junit.Assert.*;

public class FeedTest extends FeedCase {

    /**
     * Walks the adapter in order and keeps only Dynamic items, so the counts and order compared in
     * the tests cover posts alone and not any other kind of entry the adapter returns.
     */
    static List<String> contents(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getRefreshableView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof Dynamic) out.add(((Dynamic) a.getItem(i)).content);
        return out;
    }

    /**
     * Takes the i-th child of the current screen's img_grid and then the view with that id inside
     * it, so i counts grid cells in the order they are laid out.
     */
    View cell(int i, int id) {
        return ((ViewGroup) phone.find("img_grid")).getChildAt(i).findViewById(id);
    }

    @Test
    public void theFeedPagesUpAndDownAndSaysNoMoreAtTheEnd() throws Exception {
        login(user("翻页人"));
        Store.User o = user("话痨");
        // Twelve posts by one author, so the ten-row first page holds posts 11 down to 2 when the
        // feed shows the newest first.
        for (int i = 0; i < 12; i++) seed(o.userId, "page post " + i);
        at(39.92, 116.45);
        openFind();
        PullToRefreshListView list = findList(0);
        assertEquals(10, contents(list).size());
        assertEquals("page post 11", contents(list).get(0));
        // No games yet: the header leads to the profile, and can be closed.
        tap((View) phone.find("完善你的游戏信息，认识更多小伙伴 >").getParent());
        assertTrue(phone.top() instanceof UserInfo2Activity);
        phone.back();
        phone.tap("img_no");
        assertNull(phone.find("img_no"));

        ShadowToast.reset();
        // Pulls up at most 50 times and stops at the first toast of any kind, which must then be
        // the no-more message.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) pull("pull_list_find", false);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        List<String> all = contents(list);
        // Each post appears exactly once, so paging neither skipped a post nor loaded one twice.
        for (int i = 0; i < 12; i++) assertEquals(1, Collections.frequency(all, "page post " + i));
        // Past the end again: told again, nothing added; pulling down starts over at the first page.
        ShadowToast.reset();
        pull("pull_list_find", false);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(all, contents(list));
        pull("pull_list_find", true);
        // A pull down throws the loaded pages away and shows only the first ten again.
        assertEquals(all.subList(0, 10), contents(list));
        pull("pull_list_find", false);
        // Math.min keeps the bound valid for short feeds: with the twelve seeded posts min(20, 12)
        // is 12, so a single pull up brings back the whole list.
        assertEquals(all.subList(0, Math.min(20, all.size())), contents(list));
    }

    @Test
    public void aGuestReadsTheFeedAndIsAskedToLogInForMore() throws Exception {
        // Not logged in, so every step below runs as a guest.
        Store.Dynamic d = seed(user("路人甲").userId, "guests can read this");
        at(39.92, 116.45);
        openFind();
        assertFalse(inRow("guests can read this", "tv_delete").isShown());
        pull("pull_list_find", false);
        // For a guest a pull up adds no second page.
        assertTrue(contents(findList(0)).size() <= 10);
        phone.tap("去登录");
        assertTrue(phone.top() instanceof Login2Activity);
        phone.back();
        pull("pull_list_find", true);
        // Liking as a guest opens the login screen instead; after going back the button stays
        // unchecked and the store records no praise.
        tap(inRow("guests can read this", "shine_button"));
        assertTrue(phone.top() instanceof Login2Activity);
        phone.back();
        assertFalse(((ShineButton) inRow("guests can read this", "shine_button")).isChecked());
        assertTrue(d.praises.isEmpty());
    }

    @Test
    public void postTextWithPhotosAndTheFeedShowsIt() throws Exception {
        login(user("发帖人"));
        // Two picture URLs joined by ";", the same separator the test later splits on for the new
        // post's pictures.
        seed(user("两图人").userId, "two pictures").pics = backend.base() + "/img/a.png;" + backend.base() + "/img/b.png";
        at(39.92, 116.45);
        openFind();
        phone.tap("find_add_dy");
        for (int i = 0; i < 2; i++) { // the camera backed out of, asking for its permission and then not: no photo counted
            phone.tap("iv_pic").tap("拍照").pick().waitForApp();
            assertEquals("0/9", text("tv_img_num"));
        }
        phone.tap("iv_pic");
        phone.tap("从相册选择");
        // Three solid-colour PNGs, so the counter reads 3 out of the 9 allowed.
        File[] picked = gallery(0xffff0000, 0xff00ff00, 0xff0000ff);
        assertEquals("3/9", text("tv_img_num"));
        // The second thumbnail opens the second photo.
        tap(cell(1, R.id.iv_pic));
        Intent preview = phone.top().getIntent();
        List<?> photos = (List<?>) preview.getSerializableExtra("photo_list");
        // The preview's intent carries the photo list and the index to open; the default of -1
        // would make get throw if the extra were missing.
        assertEquals(picked[1].getPath(), ((PhotoInfo) photos.get(preview.getIntExtra("currentImageIndex", -1))).getPhotoPath());
        phone.back();

        phone.type("et_content", "three colours today");
        // "three colours today" is 5 + 1 + 7 + 1 + 5 = 19 characters, shown against the limit of
        // 120.
        assertEquals("19/120", text("tv_num"));
        go("走你");
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("three colours today", contents(findList(0)).get(0));
        assertTrue(inRow("three colours today", "img_third").isShown());
        assertFalse(inRow("three colours today", "img_four").isShown());
        // A full row's pictures are squares; a pair shares its row at 1.5 (width over height).
        assertEquals(inRow("three colours today", "img_one").getWidth(), inRow("three colours today", "img_third").getHeight());
        View one = inRow("two pictures", "img_one"), two = inRow("two pictures", "img_two");
        // A tolerance of 1 pixel absorbs rounding when the height is worked out from the width.
        assertEquals(one.getWidth() / 1.5, one.getHeight(), 1);
        assertEquals(one.getHeight(), two.getHeight());
        String[] urls = dyn("three colours today").pics.split(";");
        assertEquals(3, urls.length);
        // The third uploaded URL must be served by the backend, which shows the file itself was
        // stored and not only its name.
        assertEquals(200, ((HttpURLConnection) new URL(urls[2]).openConnection()).getResponseCode());
    }

    @Test
    public void anEmptyPostIsRefusedAndNinePhotosAreTheMost() throws Exception {
        login(user("九图"));
        at(39.92, 116.45);
        openFind();
        int before = backend.store.dynamics.size();
        phone.tap("find_add_dy");
        phone.tap("iv_pic");
        phone.tap("从相册选择");
        // Ten photos are picked, one more than the cap.
        gallery(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals("9/9", text("tv_img_num"));
        // The cell after the ninth is hidden while nine photos fill the grid.
        assertFalse(cell(9, R.id.iv_pic).isShown());
        tap(cell(0, R.id.iv_deletePic));
        assertEquals("8/9", text("tv_img_num"));
        // Deleting one photo frees a slot, so the cell at index 8 shows again.
        assertTrue(cell(8, R.id.iv_pic).isShown());

        // No text was typed, so the post is refused: a toast, the screen stays open and the
        // store's size is unchanged.
        go("走你");
        assertEquals("动态内容不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof AddDynamicActivity);
        assertEquals(before, backend.store.dynamics.size());
    }

    @Test
    public void likeFromTheListOnce() throws Exception {
        User me = login(user("点赞人"));
        Store.Dynamic d = seed(user("被赞人").userId, "like me from the list");
        at(39.92, 116.45);
        openFind();
        for (int i = 0; i < 2; i++) { // a liked row stays liked: no unlike from the list
            tap(inRow("like me from the list", "shine_button"));
        // The tap helper only settles the UI, so an extra wait lets the like request get its
        // answer.
        phone.waitForApp();
            assertEquals("1", text(inRow("like me from the list", "tv_praise")));
            assertTrue(((ShineButton) inRow("like me from the list", "shine_button")).isChecked());
        }
        // After a refresh the count comes from the server; a praise set holding only my id proves
        // the second tap neither added a duplicate nor removed the like.
        pull("pull_list_find", true);
        assertEquals("1", text(inRow("like me from the list", "tv_praise")));
        assertEquals(Collections.singleton(me.userId), d.praises);
    }
}
