/*
 * Tests of a feed post's detail screen, built on helpers from FeedCase. comment seeds a top-level
 * comment straight into the store, stored finds a stored comment by its content, and send types
 * into the input dialog and submits. The tests check likes, comments and replies, which posts and
 * comments may be deleted, sharing and reporting, and the list of likers. Results are checked both
 * on screen and in the store's dynamics, comments and records.
 */
package com.hello.octopus.find;

import android.content.Intent;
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

import static org.junit.Assert.*;

public class DetailTest extends FeedCase {

    Store.Comment comment(Store.Dynamic d, Store.User by, String content) {
        Store.Comment c = new Store.Comment();
        // The id uses the counter seq from FeedCase with an "fc" prefix, so each seeded comment
        // gets its own key.
        c.id = "fc" + (++seq);
        c.dyId = d.id;
        c.userId = by.userId;
        // An empty userId2 marks a comment that replies to no one.
        c.userId2 = "";
        c.content = content;
        backend.store.comments.put(c.id, c);
        return c;
    }

    Store.Comment stored(String content) {
        // Returns the first comment with that content, or null when none is left. The tests use
        // null to confirm a deletion.
        for (Store.Comment c : backend.store.comments.values()) if (c.content.equals(content)) return c;
        return null;
    }

    void send(String text) {
        phone.type("et_dialog_input", text);
        go("发送");
    }

    @Test
    public void inTheDetailLikeCommentReplyAndDeleteMyComment() throws Exception {
        User me = login(user(""));   // no nickname: likers show the phone number
        Store.User passer = user("路人乙");
        Store.Dynamic d = seed(user("楼主").userId, "talk about this");
        comment(d, passer, "first!");
        at(39.92, 116.45);
        openFind();
        go("talk about this");
        assertEquals("1", text("tv_comment_count"));
        // With no likes yet, the likers strip is hidden.
        assertNull(phone.find("ll_priase"));

        go("shine_button");
        assertEquals("1", text("tv_praise"));
        assertEquals(1, ((GridView) phone.find("grid_priase")).getAdapter().getCount());
        assertTrue(d.praises.contains(me.userId));
        phone.tap("ll_priase");
        // Each liker's name is followed by "|". With no nickname set, the phone number is shown.
        assertEquals(me.mobile + "|", texts(phone.find("list_priase"), "tv_name"));
        phone.back();

        phone.tap("tv_comment");
        send("well said");
        assertNotNull(phone.find("well said"));
        // A comment not aimed at anyone is stored with an empty userId2.
        assertEquals("", stored("well said").userId2);
        // A reply names the user replied to: in the dialog, on the row and in the store.
        phone.tap("first!");
        assertEquals("回复路人乙", text("tv_dialog_title"));
        send("agreed");
        assertNotNull(phone.find("回复路人乙:agreed"));
        assertEquals(passer.userId, stored("agreed").userId2);
        // One seeded comment plus two sent makes 3.
        assertEquals("3", text("tv_comment_count"));

        // Only my own comment shows a delete button, and it needs a second confirmation.
        tap(inRow("well said", "tv_delete_message"));
        go("就要删");
        assertNull(phone.find("well said"));
        assertNull(stored("well said"));
        assertEquals("2", text("tv_comment_count"));

        phone.back();
        phone.waitForApp();
        // Back on the list, the row shows the detail's counts: one like and two comments left
        // after the delete.
        assertEquals("1", text(inRow("talk about this", "tv_praise")));
        assertEquals("2", text(inRow("talk about this", "tv_comment")));
    }

    @Test
    public void onlyMyOwnDynamicsAndCommentsCanBeDeleted() throws Exception {
        User me = login(user("删帖人"));
        Store.User other = user("别人");
        Store.Dynamic theirs = seed(other.userId, "their post");
        Store.Dynamic fromList = seed(me.userId, "mine, from the list");
        Store.Dynamic fromDetail = seed(me.userId, "mine, from the detail");
        comment(fromDetail, other, "their comment");
        at(39.92, 116.45);
        openFind();
        // The delete button of someone else's post is present in the row but not shown.
        assertFalse(inRow("their post", "tv_delete").isShown());
        tap(inRow("mine, from the list", "tv_delete"));
        go("直接删");
        assertNull(phone.find("mine, from the list"));

        go("their post");
        assertNull(phone.find("tv_delete"));
        phone.back();

        go("mine, from the detail");
        assertFalse(inRow("their comment", "tv_delete_message").isShown());
        phone.tap("tv_delete");
        go("直接删");
        // Deleting from the detail closes it and returns to the main screen.
        assertTrue(phone.top() instanceof MainActivity);
        assertNull(phone.find("mine, from the detail"));
        assertNotNull(phone.find("their post"));
        // Deleting the post also removes the other user's comment from the store.
        assertNull(stored("their comment"));
        // Both of my posts are gone from the store, whichever screen deleted them, while the other
        // user's post remains.
        assertFalse(backend.store.dynamics.containsKey(fromList.id) || backend.store.dynamics.containsKey(fromDetail.id));
        assertTrue(backend.store.dynamics.containsKey(theirs.id));
    }

    @Test
    public void shareAndReportADynamic() throws Exception {
        User me = login(user("举报人"));
        Store.Dynamic d = seed(user("广告商").userId, "buy my stuff");
        at(39.92, 116.45);
        openFind();
        go("buy my stuff");
        phone.tap("nav_right_img_first");
        phone.tap("分享");
        go("朋友圈");
        assertEquals("分享完成", ShadowToast.getTextOfLatestToast());

        phone.tap("nav_right_img_first");
        phone.tap("举报");
        assertTrue(phone.top() instanceof ReportActivity);
        phone.tap("tv_secret");
        // The report reasons are single choice: picking one leaves the others unselected.
        assertTrue(phone.find("tv_secret").isSelected() && !phone.find("tv_ad").isSelected());
        go("tv_report");
        assertNotNull(phone.find("已成功举报,感谢您的支持"));
        phone.tap("确认");
        assertTrue(phone.top() instanceof DynamicDetailActivity);
        // The newest request record holds the report: post type "1", the post's id and the
        // reporter.
        assertEquals("{\"reportContent\":\"泄露隐私\",\"typeId\":\"" + d.id + "\",\"type\":\"1\",\"userId\":\"" + me.userId + "\"}",
                backend.store.records.get(backend.store.records.size() - 1).get("params").toString());
        // Deleted meanwhile, opened from its notice: no detail, so nothing to share (it crashed).
        backend.store.dynamics.remove(d.id);
        phone.open(DynamicDetailActivity.class, new Intent().putExtra("dyId", d.id)).waitForApp();
        phone.tap("nav_right_img_first").tap("分享");
        // The share sheet offers no target once the post has gone.
        assertNull(phone.find("朋友圈"));
    }

    @Test
    public void whoLikedItOpensEachPerson() throws Exception {
        User me = login(user("我也赞了"));
        Store.User fan = user("铁粉");
        Store.Dynamic d = seed(user("红人").userId, "liked by many");
        d.praises.add(fan.userId);
        // Likers are listed in the order they were added.
        d.praises.add(me.userId);
        at(39.92, 116.45);
        openFind();
        go("liked by many");
        assertEquals(2, ((GridView) phone.find("grid_priase")).getAdapter().getCount());
        phone.tap("ll_priase");
        assertTrue(phone.top() instanceof PriaseActivity);
        assertEquals("铁粉|我也赞了|", texts(phone.find("list_priase"), "tv_name"));
        go("铁粉");
        assertTrue(phone.top() instanceof OtherInfoActivity);
        assertEquals("铁粉", text("tv_name"));
        phone.back();
        // Tapping my own name opens my profile screen rather than another person's.
        phone.tap("我也赞了");
        assertTrue(phone.top() instanceof UserInfo2Activity);
    }
}
