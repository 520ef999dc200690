package com.hello.octopus.find;

import android.widget.ListAdapter;

import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.find.AddDynamicActivity;
import com.hello.octopus.controller.user.Login2Activity;
import com.hello.octopus.model.Dynamic;
import com.hello.octopus.model.User;
import com.hello.octopus.view.ShineButton;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class FeedTest extends FeedCase {

    static List<String> contents(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getRefreshableView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof Dynamic) out.add(((Dynamic) a.getItem(i)).content);
        return out;
    }

    @Test
    public void theFeedPagesUpAndDownAndSaysNoMoreAtTheEnd() throws Exception {
        login("翻页人");
        Store.User o = user("话痨");
        for (int i = 0; i < 12; i++) seed(o.userId, "page post " + i);
        at(39.92, 116.45);
        openFind();
        PullToRefreshListView list = findList(0);
        assertEquals("page post 11", contents(list).get(0));
        assertEquals(10, contents(list).size());

        ShadowToast.reset();
        for (int i = 0; i < 50 && !"没有更多了".equals(ShadowToast.getTextOfLatestToast()); i++) pull(list, false);
        List<String> all = contents(list);
        for (int i = 0; i < 12; i++) assertEquals(1, Collections.frequency(all, "page post " + i));

        // Past the end again: told again, nothing added; pulling down starts over at the first page.
        ShadowToast.reset();
        pull(list, false);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(all, contents(list));
        pull(list, true);
        assertEquals(all.subList(0, 10), contents(list));
        pull(list, false);
        assertEquals(all.subList(0, Math.min(20, all.size())), contents(list));
    }

    @Test
    public void aGuestReadsTheFeedAndIsAskedToLogInForMore() throws Exception {
        Store.User o = user("路人甲");
        Store.Dynamic d = seed(o.userId, "guests can read this");
        at(39.92, 116.45);
        openFind();
        assertNotNull(phone.find("guests can read this"));
        assertFalse(inRow("guests can read this", "tv_delete").isShown());

        pull(findList(0), false);
        assertNotNull(phone.find("登录之后就可以查看更多了~"));
        assertTrue(contents(findList(0)).size() <= 10);
        phone.tap("去登录");
        assertTrue(phone.top() instanceof Login2Activity);
        phone.back();
        pull(findList(0), true);
        tap(inRow("guests can read this", "shine_button"));
        assertTrue(phone.top() instanceof Login2Activity);
        phone.back();
        assertFalse(((ShineButton) inRow("guests can read this", "shine_button")).isChecked());
        assertTrue(d.praises.isEmpty());
    }

    @Test
    public void postTextWithPhotosAndTheFeedShowsIt() throws Exception {
        login("发帖人");
        at(39.92, 116.45);
        openFind();
        phone.tap("find_add_dy");
        assertTrue(phone.top() instanceof AddDynamicActivity);
        phone.tap("iv_pic");
        phone.tap("从相册选择");
        File[] picked = gallery(0xffff0000, 0xff00ff00, 0xff0000ff);
        assertEquals("3/9", text(phone.find("tv_img_num")));

        // The second thumbnail opens the second photo.
        tap(((android.view.ViewGroup) phone.find("img_grid")).getChildAt(1).findViewById(com.hello.octopus.R.id.iv_pic));
        android.content.Intent preview = phone.top().getIntent();
        List<?> photos = (List<?>) preview.getSerializableExtra("photo_list");
        assertEquals(picked[1].getPath(), ((cn.finalteam.galleryfinal.model.PhotoInfo) photos.get(preview.getIntExtra("currentImageIndex", -1))).getPhotoPath());
        phone.back();

        phone.type("et_content", "three colours today");
        assertEquals("19/120", text(phone.find("tv_num")));
        phone.tap("走你");
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("three colours today", contents(findList(0)).get(0));
        for (String img : new String[]{"img_one", "img_two", "img_third"}) assertTrue(inRow("three colours today", img).isShown());
        assertFalse(inRow("three colours today", "img_four").isShown());
        Store.Dynamic d = null;
        for (Store.Dynamic x : backend.store.dynamics.values()) if ("three colours today".equals(x.content)) d = x;
        String[] urls = d.pics.split(";");
        assertEquals(3, urls.length);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(urls[2]).openConnection()).getResponseCode());
    }

    @Test
    public void anEmptyPostIsRefusedAndNinePhotosAreTheMost() throws Exception {
        login("九图");
        at(39.92, 116.45);
        openFind();
        int before = backend.store.dynamics.size();
        phone.tap("find_add_dy");
        phone.tap("iv_pic");
        phone.tap("从相册选择");
        gallery(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        assertEquals("9/9", text(phone.find("tv_img_num")));
        assertFalse(((android.view.ViewGroup) phone.find("img_grid")).getChildAt(9).findViewById(com.hello.octopus.R.id.iv_pic).isShown());

        tap(((android.view.ViewGroup) phone.find("img_grid")).getChildAt(0).findViewById(com.hello.octopus.R.id.iv_deletePic));
        assertEquals("8/9", text(phone.find("tv_img_num")));
        assertTrue(((android.view.ViewGroup) phone.find("img_grid")).getChildAt(8).findViewById(com.hello.octopus.R.id.iv_pic).isShown());

        phone.tap("走你");
        phone.waitForApp();
        assertEquals("动态内容不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof AddDynamicActivity);
        assertEquals(before, backend.store.dynamics.size());
    }

    @Test
    public void likeFromTheListOnce() throws Exception {
        User me = login("点赞人");
        Store.User o = user("被赞人");
        Store.Dynamic d = seed(o.userId, "like me from the list");
        at(39.92, 116.45);
        openFind();
        tap(inRow("like me from the list", "shine_button"));
        phone.waitForApp();
        assertEquals("1", text(inRow("like me from the list", "tv_praise")));
        assertTrue(((ShineButton) inRow("like me from the list", "shine_button")).isChecked());
        assertTrue(d.praises.contains(me.userId));

        // A liked row stays liked: no unlike from the list.
        tap(inRow("like me from the list", "shine_button"));
        phone.waitForApp();
        assertEquals("1", text(inRow("like me from the list", "tv_praise")));
        assertTrue(((ShineButton) inRow("like me from the list", "shine_button")).isChecked());
        pull(findList(0), true);
        assertEquals("1", text(inRow("like me from the list", "tv_praise")));
        assertEquals(1, d.praises.size());
    }
}
