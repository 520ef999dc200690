package com.hello.octopus.find;

import android.widget.GridView;

import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.find.DynamicDetailActivity;
import com.hello.octopus.controller.find.PriaseActivity;
import com.hello.octopus.controller.find.ReportActivity;
import com.hello.octopus.controller.person.OtherInfoActivity;
import com.hello.octopus.controller.user.UserInfo2Activity;
import com.hello.octopus.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DetailTest extends FeedCase {

    Store.Comment comment(Store.Dynamic d, Store.User by, String content) {
        Store.Comment c = new Store.Comment();
        c.id = "fc" + (++seq);
        c.dyId = d.id;
        c.userId = by.userId;
        c.userId2 = "";
        c.content = content;
        c.created = System.currentTimeMillis();
        backend.store.comments.put(c.id, c);
        return c;
    }

    Store.Comment stored(String content) {
        for (Store.Comment c : backend.store.comments.values()) if (c.content.equals(content)) return c;
        return null;
    }

    @Test
    public void inTheDetailLikeCommentReplyAndDeleteMyComment() throws Exception {
        User me = login("评论者");
        Store.User owner = user("楼主"), passer = user("路人乙");
        Store.Dynamic d = seed(owner.userId, "talk about this");
        comment(d, passer, "first!");
        at(39.92, 116.45);
        openFind();
        phone.tap("talk about this");
        phone.waitForApp();
        assertTrue(phone.top() instanceof DynamicDetailActivity);
        assertEquals("1", text(phone.find("tv_comment_count")));
        assertNull(phone.find("ll_priase"));

        phone.tap("shine_button");
        phone.waitForApp();
        assertEquals("1", text(phone.find("tv_praise")));
        assertEquals(1, ((GridView) phone.find("grid_priase")).getAdapter().getCount());
        assertTrue(d.praises.contains(me.userId));

        phone.tap("tv_comment");
        phone.type("et_dialog_input", "well said");
        phone.tap("发送");
        phone.waitForApp();
        assertNotNull(phone.find("well said"));
        assertEquals("2", text(phone.find("tv_comment_count")));
        assertEquals("", stored("well said").userId2);

        // A reply names the user replied to, in the dialog, on the row and in the store.
        phone.tap("first!");
        assertEquals("回复路人乙", text(phone.find("tv_dialog_title")));
        phone.type("et_dialog_input", "agreed");
        phone.tap("发送");
        phone.waitForApp();
        assertNotNull(phone.find("回复路人乙:agreed"));
        assertEquals(passer.userId, stored("agreed").userId2);
        assertEquals("3", text(phone.find("tv_comment_count")));

        tap(inRow("well said", "tv_delete_message"));
        phone.tap("就要删");
        phone.waitForApp();
        assertNull(phone.find("well said"));
        assertNull(stored("well said"));
        assertEquals("2", text(phone.find("tv_comment_count")));

        // Back in the feed the row shows the new counts.
        phone.back();
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("1", text(inRow("talk about this", "tv_praise")));
        assertEquals("2", text(inRow("talk about this", "tv_comment")));
    }

    @Test
    public void onlyMyOwnDynamicsAndCommentsCanBeDeleted() throws Exception {
        User me = login("删帖人");
        Store.User other = user("别人");
        Store.Dynamic theirs = seed(other.userId, "their post");
        Store.Dynamic fromList = seed(me.userId, "mine, from the list");
        Store.Dynamic fromDetail = seed(me.userId, "mine, from the detail");
        comment(fromDetail, other, "their comment");
        at(39.92, 116.45);
        openFind();
        assertFalse(inRow("their post", "tv_delete").isShown());

        tap(inRow("mine, from the list", "tv_delete"));
        phone.tap("直接删");
        phone.waitForApp();
        assertNull(phone.find("mine, from the list"));
        assertFalse(backend.store.dynamics.containsKey(fromList.id));

        phone.tap("their post");
        phone.waitForApp();
        assertNull(phone.find("tv_delete"));
        phone.back();

        phone.tap("mine, from the detail");
        phone.waitForApp();
        assertFalse(inRow("their comment", "tv_delete_message").isShown());
        phone.tap("tv_delete");
        phone.tap("直接删");
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertNull(phone.find("mine, from the detail"));
        assertNotNull(phone.find("their post"));
        assertFalse(backend.store.dynamics.containsKey(fromDetail.id));
        assertNull(stored("their comment"));
        assertTrue(backend.store.dynamics.containsKey(theirs.id));
    }

    @Test
    public void shareAndReportADynamic() throws Exception {
        User me = login("举报人");
        Store.Dynamic d = seed(user("广告商").userId, "buy my stuff");
        at(39.92, 116.45);
        openFind();
        phone.tap("buy my stuff");
        phone.waitForApp();

        phone.tap("nav_right_img_first");
        phone.tap("分享");
        phone.tap("朋友圈");
        phone.waitForApp();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());

        phone.tap("nav_right_img_first");
        phone.tap("举报");
        assertTrue(phone.top() instanceof ReportActivity);
        phone.tap("tv_secret");
        assertTrue(phone.find("tv_secret").isSelected());
        assertFalse(phone.find("tv_ad").isSelected());
        phone.tap("tv_report");
        phone.waitForApp();
        assertNotNull(phone.find("已成功举报,感谢您的支持"));
        phone.tap("确认");
        assertTrue(phone.top() instanceof DynamicDetailActivity);
        String report = backend.store.records.get(backend.store.records.size() - 1).toString();
        for (String part : new String[]{"\"typeId\":\"" + d.id + "\"", "\"type\":\"1\"", "\"userId\":\"" + me.userId + "\"", "泄露隐私"}) {
            assertTrue(report, report.contains(part));
        }
    }

    @Test
    public void whoLikedItOpensEachPerson() throws Exception {
        User me = login("我也赞了");
        Store.User fan = user("铁粉");
        Store.Dynamic d = seed(user("红人").userId, "liked by many");
        d.praises.add(fan.userId);
        d.praises.add(me.userId);
        at(39.92, 116.45);
        openFind();
        assertTrue(((com.hello.octopus.view.ShineButton) inRow("liked by many", "shine_button")).isChecked());
        phone.tap("liked by many");
        phone.waitForApp();
        assertEquals(2, ((GridView) phone.find("grid_priase")).getAdapter().getCount());
        phone.tap("ll_priase");
        assertTrue(phone.top() instanceof PriaseActivity);
        assertEquals("铁粉|我也赞了|", texts((android.view.ViewGroup) phone.find("list_priase"), "tv_name"));

        phone.tap("铁粉");
        phone.waitForApp();
        assertTrue(phone.top() instanceof OtherInfoActivity);
        assertEquals("铁粉", text(phone.find("tv_name")));
        phone.back();
        phone.tap("我也赞了");
        assertTrue(phone.top() instanceof UserInfo2Activity);
    }
}
