// Stand-in for the backend's social endpoints: dynamics with pictures, praises, comments and
// reports; nearby people; friends, requests, remarks and the blacklist; system notices; a
// minimal chat relay (/chat/send, /chat/list) for the chat stand-in; and /push/list for the push stand-in.
package octopus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import octopus.server.Backend.Fail;
import octopus.server.Backend.Req;
import octopus.server.Store.Apply;
import octopus.server.Store.Comment;
import octopus.server.Store.Dynamic;
import octopus.server.Store.Message;
import octopus.server.Store.Notice;
import octopus.server.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static octopus.server.Backend.obj;

final class SocialApi {

    /** A Friend row for viewer: the viewer's remark (else the nickname) as nickName. */
    static JsonObject friend(Store s, User u, String viewer) {
        String remark = s.remarks.get(viewer + "|" + u.userId);
        return obj("userId", u.userId, "nickName", remark != null ? remark : s.name(u), "headPic", s.head(u),
                "isBindIdCard", u.idCardNo.isEmpty() ? "0" : "1");
    }

    static JsonObject withRelation(Store s, JsonObject row, String viewer, String target) {
        String[] rel = s.relation(viewer, target);
        row.addProperty("relationship", rel[0]);
        row.addProperty("fsId", rel[1]);
        return row;
    }

    static Dynamic dynamic(Store s, String id) {
        Dynamic d = s.dynamics.get(id);
        if (d == null) throw new Fail("该动态已被删除");
        return d;
    }

    static JsonObject commentJson(Store s, Comment c) {
        User u = s.user(c.userId);
        User to = c.userId2.isEmpty() ? null : s.users.get(c.userId2);
        return obj("cmId", c.id, "userId", u.userId, "userName", s.name(u), "headPic", s.head(u),
                "userName2", to == null ? "" : s.name(to), "content", c.content, "createDate", Store.time(c.created));
    }

    /** The user a chat call is made for: by token, else by userId. */
    static User chatUser(Store s, Req r) {
        String id = s.tokens.get(r.str("token"));
        return s.user(id != null ? id : r.str("userId"));
    }

    static void register(Backend b) {
        final Store s = b.store;

        // ---- dynamics
        b.on("/dynamic/getDynamic", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Dynamic d : s.dynamicsOf(null, r.str("userId"))) rows.add(s.dynamicJson(d, r.str("userId")));
            return obj("dynamics", Backend.page(rows, r));
        });
        b.on("/dynamic/getDynamicByPeople", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Dynamic d : s.dynamicsOf(s.user(r.str("userId")).userId, r.str("userId2"))) rows.add(s.dynamicJson(d, r.str("userId2")));
            return obj("dynamics", Backend.page(rows, r));
        });
        b.on("/dynamic/release", r -> {
            User u = s.user(r.str("userId"));
            if (r.str("content").isEmpty() && r.files.isEmpty()) throw new Fail("请输入内容或添加图片");
            if (r.str("content").length() > 120) throw new Fail("内容不能超过120字");
            List<String> pics = new ArrayList<>();
            for (int i = 1; i <= 9; i++) if (r.files.containsKey("pic" + i)) pics.add(r.files.get("pic" + i));
            Dynamic d = new Dynamic();
            d.id = s.id();
            d.userId = u.userId;
            d.content = r.str("content");
            d.pics = String.join(";", pics);
            d.created = Store.now();
            s.dynamics.put(d.id, d);
            r.msg = "发布成功";
            return null;
        });
        b.on("/dynamic/makePraise", r -> {
            User u = s.user(r.str("userId"));
            Dynamic d = dynamic(s, r.str("dyId"));
            if ("2".equals(r.str("type"))) {
                d.praises.remove(u.userId);
            } else if (d.praises.add(u.userId) && !d.userId.equals(u.userId)) {
                s.notice(d.userId, "3", d.id, "收到新的赞", s.name(u) + " 赞了你的动态");
            }
            return null;
        });
        b.on("/dynamic/makeComment", r -> {
            User u = s.user(r.str("userId"));
            Dynamic d = dynamic(s, r.str("dyId"));
            if (r.str("content").isEmpty()) throw new Fail("评论内容不能为空");
            Comment c = new Comment();
            c.id = s.id();
            c.dyId = d.id;
            c.userId = u.userId;
            c.userId2 = s.users.containsKey(r.str("userId2")) ? r.str("userId2") : "";
            c.content = r.str("content");
            c.created = Store.now();
            s.comments.put(c.id, c);
            if (!d.userId.equals(u.userId)) s.notice(d.userId, "3", d.id, "收到新的评论", s.name(u) + "：" + c.content);
            if (!c.userId2.isEmpty() && !c.userId2.equals(u.userId) && !c.userId2.equals(d.userId))
                s.notice(c.userId2, "3", d.id, "收到新的回复", s.name(u) + " 回复了你：" + c.content);
            return obj("comment", commentJson(s, c));
        });
        b.on("/dynamic/detail", r -> {
            Dynamic d = dynamic(s, r.str("dyId"));
            if (!s.canSee(r.str("userId"), d.userId)) throw new Fail("该动态暂不可见");
            JsonArray comments = new JsonArray(), praises = new JsonArray();
            for (Comment c : s.comments.values()) if (c.dyId.equals(d.id)) comments.add(commentJson(s, c));
            for (String id : d.praises) {
                User u = s.users.get(id);
                if (u != null) praises.add(obj("userId", u.userId, "userName", s.name(u), "headPic", s.head(u)));
            }
            return obj("dynamic", s.dynamicJson(d, r.str("userId")), "comments", comments, "praises", praises);
        });
        b.on("/dynamic/deleteComment", r -> {
            if (s.comments.remove(r.str("commentId")) == null) throw new Fail("评论已删除");
            return null;
        });
        b.on("/dynamic/delete", r -> {
            Dynamic d = dynamic(s, r.str("dyId"));
            s.dynamics.remove(d.id);
            s.comments.values().removeIf(c -> c.dyId.equals(d.id));
            s.notices.removeIf(n -> "3".equals(n.type) && d.id.equals(n.typeId));
            return null;
        });
        b.on("/dynamic/report", r -> {
            if (r.str("reportContent").isEmpty()) throw new Fail("请填写举报内容");
            s.records.add(obj("kind", "report", "params", r.params));
            return null;
        });

        // ---- nearby people
        b.on("/dynamic/getNearbyPeople", r -> {
            User me = s.user(r.str("userId"));
            try {
                me.lat = Double.parseDouble(r.str("myLat"));
                me.lng = Double.parseDouble(r.str("myLon"));
            } catch (NumberFormatException e) {
                throw new Fail("定位失败，请开启定位权限");
            }
            List<String> wanted = r.str("gameIds").isEmpty() ? null : Arrays.asList(r.str("gameIds").split(","));
            List<User> near = new ArrayList<>();
            for (User u : s.users.values()) {
                if (u == me || u.lat == 0 && u.lng == 0 || s.blocked(me.userId, u.userId)) continue;
                if (!r.str("sex").isEmpty() && !r.str("sex").equals(u.sex)) continue;
                if (wanted != null && Collections.disjoint(wanted, Arrays.asList(u.gameIds.split(",")))) continue;
                near.add(u);
            }
            Collections.sort(near, Comparator.comparingDouble(u -> Store.distance(me.lat, me.lng, u.lat, u.lng)));
            List<JsonObject> rows = new ArrayList<>();
            for (User u : near)
                rows.add(obj("userId", u.userId, "headPic", s.head(u), "nickName", s.name(u), "sex", u.sex,
                        "distance", String.valueOf(Math.round(Store.distance(me.lat, me.lng, u.lat, u.lng))), "gameNames", u.gameNames));
            return obj("users", Backend.page(rows, r));
        });

        // ---- friends
        b.on("/friend/otherHomePage", r -> {
            String viewer = r.str("userId1");
            User u = s.user(r.str("userId2"));
            List<Dynamic> dys = s.dynamicsOf(u.userId, viewer);
            JsonObject info = withRelation(s, obj("userId", u.userId, "nickName", s.name(u), "headPic", s.head(u),
                    "bjPic", s.url(u.bjPic), "sex", u.sex, "recentState", dys.isEmpty() ? "" : dys.get(0).content,
                    "useBZYhours", s.hours(u.userId), "dyPics", s.recentPics(u.userId, viewer),
                    "friendRemarkName", s.remarks.get(viewer + "|" + u.userId)), viewer, u.userId);
            boolean mine = s.blacks.contains(viewer + "|" + u.userId), theirs = s.blacks.contains(u.userId + "|" + viewer);
            return obj("userInfo", info, "blackState", mine && theirs ? "3" : mine ? "1" : theirs ? "2" : "0", "games", s.gamesOf(u));
        });
        b.on("/friend/myFriends", r -> {
            User me = s.user(r.str("userId"));
            JsonArray a = new JsonArray();
            for (User u : s.users.values()) if (s.isFriend(me.userId, u.userId)) {
                JsonObject row = friend(s, u, me.userId);
                row.addProperty("mobile", u.mobile);
                a.add(row);
            }
            return obj("fs", a);
        });
        b.on("/friend/searchFriend", r -> {
            User me = s.user(r.str("userId"));
            String key = r.str("searchKey");
            if (key.isEmpty()) throw new Fail("请输入手机号或昵称");
            JsonArray a = new JsonArray();
            for (User u : s.users.values()) {
                boolean byMobile = u.mobile.equals(key);
                if (!byMobile && !u.nickName.contains(key) || s.blacks.contains(u.userId + "|" + me.userId)) continue;
                JsonObject row = withRelation(s, friend(s, u, me.userId), me.userId, u.userId);
                if (byMobile) row.addProperty("mobile", u.mobile);
                a.add(row);
            }
            return obj("users", a);
        });
        b.on("/friend/mobileFriends", r -> {
            User me = s.user(r.str("userId"));
            JsonArray known = new JsonArray(), unknown = new JsonArray();
            JsonArray contacts;
            try {
                contacts = new JsonParser().parse(r.str("jsonArrayMobile")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail("通讯录读取失败");
            }
            for (JsonElement e : contacts) {
                JsonObject c = e.getAsJsonObject();
                String mobile = c.has("mobile") ? c.get("mobile").getAsString().replaceAll("[^0-9]", "") : "";
                if (mobile.startsWith("86") && mobile.length() == 13) mobile = mobile.substring(2);
                String name = c.has("name") && !c.get("name").getAsString().isEmpty() ? c.get("name").getAsString() : mobile;
                User u = s.byMobile(mobile);
                if (mobile.isEmpty() || u == me) continue;
                if (u == null) {
                    unknown.add(obj("name", name, "nickName", name, "mobile", mobile));
                } else {
                    JsonObject row = withRelation(s, friend(s, u, me.userId), me.userId, u.userId);
                    row.addProperty("mobile", mobile);
                    row.addProperty("name", name);
                    known.add(row);
                }
            }
            return obj("user1List", known, "user2List", unknown);
        });
        b.on("/friend/apply", r -> {
            User me = s.user(r.str("userId1")), to = s.user(r.str("userId2"));
            if (me == to) throw new Fail("不能添加自己为好友");
            if (s.isFriend(me.userId, to.userId)) throw new Fail("你们已经是好友了");
            if (s.blacks.contains(to.userId + "|" + me.userId)) throw new Fail("对方拒绝添加你为好友");
            String[] rel = s.relation(me.userId, to.userId);
            Apply a = "1".equals(rel[0]) ? s.applies.get(rel[1]) : new Apply();
            if (a.fsId == null) {
                a.fsId = s.id();
                a.from = me.userId;
                a.to = to.userId;
                s.applies.put(a.fsId, a);
            }
            a.remark = r.str("remark");
            s.notice(to.userId, "1", me.userId, "新的好友申请", s.name(me) + " 请求添加你为好友");
            r.msg = "申请已发送";
            return null;
        });
        b.on("/friend/acceptRecord", r -> {
            User me = s.user(r.str("userId"));
            JsonArray a = new JsonArray();
            for (Apply x : s.applies.values())
                if (x.to.equals(me.userId) && s.users.containsKey(x.from)) {
                    JsonObject row = friend(s, s.users.get(x.from), me.userId);
                    row.addProperty("fsId", x.fsId);
                    row.addProperty("remark", x.remark);
                    row.addProperty("relationship", "2");
                    a.add(row);
                }
            return obj("fs", a);
        });
        b.on("/friend/agreeApply", r -> {
            Apply a = s.applies.remove(r.str("fsId"));
            if (a == null) throw new Fail("好友申请已失效");
            s.friends.add(a.from + "|" + a.to);
            s.friends.add(a.to + "|" + a.from);
            for (Iterator<Apply> i = s.applies.values().iterator(); i.hasNext(); ) {
                Apply x = i.next();
                if (x.from.equals(a.to) && x.to.equals(a.from)) i.remove();
            }
            r.msg = "已添加为好友";
            return null;
        });
        b.on("/friend/deleteApply", r -> {
            if (s.applies.remove(r.str("fsId")) == null) throw new Fail("好友申请已删除");
            return null;
        });
        b.on("/friend/inviteFriends", r -> {
            s.records.add(obj("kind", "inviteFriends", "userId", s.user(r.str("userId")).userId, "mobile", r.str("mobile")));
            return null;
        });
        b.on("/friend/updateFriendNickName", r -> {
            User me = s.user(r.str("userId1")), u = s.user(r.str("userId2"));
            if (!s.isFriend(me.userId, u.userId)) throw new Fail("对方还不是你的好友");
            if (r.str("remarkName").isEmpty()) s.remarks.remove(me.userId + "|" + u.userId);
            else s.remarks.put(me.userId + "|" + u.userId, r.str("remarkName"));
            r.msg = "备注修改成功";
            return obj("friendRemarkName", r.str("remarkName"));
        });
        b.on("/friend/blacklist", r -> {
            User me = s.user(r.str("userId1")), u = s.user(r.str("userId2"));
            if ("1".equals(r.str("isBlack"))) s.blacks.add(me.userId + "|" + u.userId);
            else s.blacks.remove(me.userId + "|" + u.userId);
            return null;
        });
        b.on("/friend/deleteFriend", r -> {
            User me = s.user(r.str("userId")), u = s.user(r.str("userId2"));
            s.friends.remove(me.userId + "|" + u.userId);
            s.friends.remove(u.userId + "|" + me.userId);
            s.remarks.remove(me.userId + "|" + u.userId);
            s.remarks.remove(u.userId + "|" + me.userId);
            r.msg = "已删除好友";
            return null;
        });

        // ---- notices
        b.on("/dynamic/getSysNotice", r -> {
            User me = s.user(r.str("userId"));
            List<JsonObject> rows = new ArrayList<>();
            for (Notice n : s.notices)
                if (n.userId.equals(me.userId)) {
                    n.read = true;
                    rows.add(obj("id", n.id, "type", n.type, "typeId", n.typeId, "title", n.title,
                            "descrip", n.descrip, "createDate", Store.time(n.created)));
                }
            return obj("sysNoticeList", Backend.page(rows, r));
        });
        b.on("/dynamic/deleteSysNotice", r -> {
            if (!s.notices.removeIf(n -> n.id.equals(r.str("sysId")))) throw new Fail("通知已删除");
            return null;
        });
        b.on("/friend/getTips", r -> {
            User me = s.user(r.str("userId"));
            boolean applied = false, unread = false;
            for (Apply a : s.applies.values()) applied |= a.to.equals(me.userId);
            for (Notice n : s.notices) unread |= n.userId.equals(me.userId) && !n.read;
            return obj("newFriend", applied ? "1" : "0", "newNotice", unread ? "1" : "0");
        });

        // ---- chat relay: token (or userId), targetId, content → result.message
        b.on("/chat/send", r -> {
            User me = chatUser(s, r), to = s.user(r.str("targetId"));
            if (r.str("content").isEmpty()) throw new Fail("消息不能为空");
            if (s.blacks.contains(to.userId + "|" + me.userId)) throw new Fail("消息已发出，但被对方拒收了");
            Message m = new Message();
            m.id = s.id();
            m.fromUserId = me.userId;
            m.targetId = to.userId;
            m.content = r.str("content");
            m.sentTime = Store.now();
            s.messages.add(m);
            return obj("message", m);
        });
        // token (or userId), targetId ("" = all of the user's chats), sinceId (only later messages) → result.messages, oldest first;
        // reading one chat marks the messages received in it read
        b.on("/chat/list", r -> {
            User me = chatUser(s, r);
            String other = r.str("targetId");
            long since = r.str("sinceId").isEmpty() ? 0 : Long.parseLong(r.str("sinceId"));
            JsonArray a = new JsonArray();
            for (Message m : s.messages) {
                boolean mine = m.fromUserId.equals(me.userId) && (other.isEmpty() || m.targetId.equals(other))
                        || m.targetId.equals(me.userId) && (other.isEmpty() || m.fromUserId.equals(other));
                if (mine && Long.parseLong(m.id) > since) a.add(Backend.GSON.toJsonTree(m));
                if (mine && !other.isEmpty() && m.targetId.equals(me.userId)) m.read = true;
            }
            return obj("messages", a);
        });
        // token → the user the chat token was given to at login
        b.on("/chat/connect", r -> {
            String id = s.tokens.get(r.str("token"));
            if (id == null || !s.users.containsKey(id)) throw new Fail("token无效");
            return obj("userId", id);
        });
        // token (or userId), targetId, isBlack ("1" add, "0" remove, "" only read) → result.isBlack; the /friend/blacklist table
        b.on("/chat/blacklist", r -> {
            User me = chatUser(s, r), to = s.user(r.str("targetId"));
            if ("1".equals(r.str("isBlack"))) s.blacks.add(me.userId + "|" + to.userId);
            if ("0".equals(r.str("isBlack"))) s.blacks.remove(me.userId + "|" + to.userId);
            return obj("isBlack", s.blacks.contains(me.userId + "|" + to.userId) ? "1" : "0");
        });

        // ---- push: what the JPush stand-in fetches for its alias
        // alias, sinceId ("" = nothing yet, only where the pushes stand) → result.pushes [{id, message, extras:{type}}]
        // made after sinceId, oldest first; result.last, the sinceId of the next call
        b.on("/push/list", r -> {
            int since = r.str("sinceId").isEmpty() ? s.pushes.size() : Integer.parseInt(r.str("sinceId"));
            JsonArray a = new JsonArray();
            for (int i = since; i < s.pushes.size(); i++) {
                Store.Push p = s.pushes.get(i);
                if (p.alias.equals(r.str("alias")))
                    a.add(obj("id", String.valueOf(i + 1), "message", p.message, "extras", obj("type", p.type)));
            }
            return obj("pushes", a, "last", String.valueOf(s.pushes.size()));
        });
    }
}
