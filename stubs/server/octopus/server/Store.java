// Stand-in for the backend's database: everything the replacement server knows, in memory, seeded
// from /octopus/server/data.json (regions, hot cities, net bars with seats and time packages, games,
// banners, recharge prices, the versions for the upgrade check, HTML pages, a demo user), and the pushes
// its events make (notice → push of the notice's type). Public so tests can read and set it; markPaid
// stands in for the payment gateway's confirmation.
package octopus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {
    public static final long CODE_MS = 5 * 60 * 1000, LOCK_MS = 5 * 60 * 1000, UNPAID_MS = 5 * 60 * 1000;
    static final List<String> ACTIVE = Arrays.asList("1", "1.1", "2");

    public static class User {
        public String userId, mobile = "", nickName = "", headPic = "", sex = "1", idCardNo = "", realName = "",
                rongyunToken = "", gameIds = "", gameNames = "", showJurisdiction = "2", bjPic = "",
                wechat = "", weibo = "", password = "", payPassword = "";
        public BigDecimal balance = BigDecimal.ZERO, redPacket = BigDecimal.ZERO;
        public int idCardBinds;
        public double lat, lng;
    }

    public static class Code {
        public String code;
        public long expires;
    }

    public static class Seat {
        public String barId, lockUser;
        public long lockUntil;
        public JsonObject json;
    }

    public static class Reserve {
        public String id, reserveNo, userId, barId, state = "0", beginTime, operateComputerTime = "",
                timeEndDate = "", unlockCode;
        public JsonArray seats;
        public JsonObject pack;
        public BigDecimal price;
        public long created;
        public List<String> members = new ArrayList<>();
    }

    public static class Recharge {
        public String orderNo, userId;
        public JsonObject price;
        public boolean paid;
    }

    public static class Dynamic {
        public String id, userId, content, pics;
        public long created;
        public Set<String> praises = new LinkedHashSet<>();
    }

    public static class Comment {
        public String id, dyId, userId, userId2, content;
        public long created;
    }

    public static class Apply {
        public String fsId, from, to, remark;
    }

    public static class Notice {
        public String id, userId, type, typeId, title, descrip;
        public long created;
        public boolean read;
    }

    /** What is pushed to the devices whose push alias is `alias`; its id is its place in `pushes` + 1. */
    public static class Push {
        public String alias, type, message;
    }

    public static class Message {
        public String id, fromUserId, targetId, content;
        public long sentTime;
        public boolean read;
    }

    public final String base;
    public final JsonObject data;
    public JsonObject upgrade;
    public final JsonObject pages;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Code> codes = new HashMap<>();           // mobile → last code sent
    public final Map<String, String> tokens = new HashMap<>();        // chat token → userId
    public final Map<String, JsonObject> bars = new LinkedHashMap<>();
    public final Map<String, Seat> seats = new LinkedHashMap<>();
    public final Map<String, Reserve> reserves = new LinkedHashMap<>();
    public final Map<String, Recharge> recharges = new LinkedHashMap<>();
    public final List<JsonObject> flows = new ArrayList<>();          // balance movements (+ userId)
    public final Set<String> collections = new LinkedHashSet<>();     // userId|barId
    public final Map<String, Dynamic> dynamics = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Apply> applies = new LinkedHashMap<>();
    public final Set<String> friends = new HashSet<>();               // a|b, both ways
    public final Map<String, String> remarks = new HashMap<>();       // a|b → a's name for b
    public final Set<String> blacks = new HashSet<>();                // a|b: a blocked b
    public final List<Notice> notices = new ArrayList<>();
    public final List<JsonObject> invitations = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Push> pushes = new ArrayList<>();
    public final List<JsonObject> records = new ArrayList<>();        // feedback, reports, appeals, applications
    private final Random random = new Random();
    private int seq = 1000;

    Store(String base) {
        this.base = base;
        data = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/octopus/server/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        upgrade = data.getAsJsonObject("upgrade");
        pages = data.getAsJsonObject("pages");
        for (JsonElement e : data.getAsJsonArray("bars")) {
            JsonObject b = e.getAsJsonObject();
            bars.put(b.get("id").getAsString(), b);
            for (JsonElement se : b.getAsJsonArray("seats")) {
                Seat s = new Seat();
                s.barId = b.get("id").getAsString();
                s.json = se.getAsJsonObject();
                seats.put(s.json.get("id").getAsString(), s);
            }
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            User u = Backend.GSON.fromJson(e, User.class);
            users.put(u.userId, u);
        }
    }

    String id() {
        return String.valueOf(++seq);
    }

    String url(String path) {
        return path != null && path.startsWith("/") ? base + path : path;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- users and codes

    public User user(String id) {
        User u = users.get(id);
        if (u == null) throw new Backend.Fail("用户不存在，请重新登录");
        return u;
    }

    public User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public User newUser(String mobile) {
        User u = new User();
        u.userId = id();
        u.mobile = mobile;
        users.put(u.userId, u);
        return u;
    }

    /** A new chat token for each login. */
    void login(User u) {
        u.rongyunToken = "tok" + u.userId + "x" + Integer.toHexString(random.nextInt());
        tokens.put(u.rongyunToken, u.userId);
    }

    String name(User u) {
        return !u.nickName.isEmpty() ? u.nickName : !u.mobile.isEmpty() ? u.mobile : "用户" + u.userId;
    }

    /** The link a user invites with: the download page, carrying the user as the inviter. */
    String inviteLink(User u) {
        return base + "/common/shareInterCafe?userId=" + u.userId;
    }

    String head(User u) {
        return u.headPic.isEmpty() ? base + "/img/avatar" + u.userId + ".png" : url(u.headPic);
    }

    JsonObject userJson(User u) {
        return Backend.obj("id", u.userId, "userId", u.userId, "mobile", u.mobile, "nickName", name(u),
                "headPic", head(u), "sex", u.sex, "balance", money(u.balance), "idCardNo", u.idCardNo,
                "realName", u.realName, "rongyunToken", u.rongyunToken,
                "isBindMobile", u.mobile.isEmpty() ? "0" : "1", "isBindWechat", u.wechat.isEmpty() ? "0" : "1",
                "isBindWeiBo", u.weibo.isEmpty() ? "0" : "1", "isSetPayPassword", u.payPassword.isEmpty() ? "0" : "1",
                "gameIds", u.gameIds, "gameNames", u.gameNames, "showJurisdiction", u.showJurisdiction,
                "bjPic", url(u.bjPic));
    }

    void issueCode(String mobile) {
        Code c = new Code();
        c.code = String.valueOf(1000 + random.nextInt(9000));
        c.expires = now() + CODE_MS;
        codes.put(mobile, c);
        // The code goes only to standard output and is kept in codes; nothing is sent to the
        // phone, so the code must be read from the server's console.
        System.out.println("[octopus-server] 验证码 " + mobile + ": " + c.code);
    }

    void checkCode(String mobile, String code) {
        Code c = codes.get(mobile);
        if (c == null || c.expires < now()) throw new Backend.Fail("验证码已失效，请重新获取");
        if (!c.code.equals(code)) throw new Backend.Fail("验证码错误");
        codes.remove(mobile);
    }

    void flow(String userId, String orderNo, String title, String type, BigDecimal amount, String bazhuabi) {
        flows.add(0, Backend.obj("userId", userId, "orderNo", orderNo, "title", title, "descrip", title, "type", type,
                "price", ("1".equals(type) ? "+" : "-") + money(amount), "bazhuabi", bazhuabi, "createTime", time(now())));
    }

    void notice(String userId, String type, String typeId, String title, String descrip) {
        Notice n = new Notice();
        n.id = id();
        n.userId = userId;
        n.type = type;
        n.typeId = typeId;
        n.title = title;
        n.descrip = descrip;
        n.created = now();
        notices.add(0, n);
        push(userId, type, title);
    }

    /** Pushes {"type": type} to the user's phone, by the alias the app sets for a user: the hex MD5 of the user id. */
    void push(String userId, String type, String message) {
        Push p = new Push();
        try {
            p.alias = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(userId.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        p.type = type;
        p.message = message;
        pushes.add(p);
    }

    // ---- seats and orders

    /** Counts until paid or cancelled: unpaid orders hold their seats for UNPAID_MS. */
    boolean live(Reserve r) {
        return ACTIVE.contains(r.state) || "0".equals(r.state) && now() - r.created < UNPAID_MS;
    }

    /** Who holds the seat now (a lock or a live order), or null. */
    String holder(String seatId) {
        Seat s = seats.get(seatId);
        if (s != null && s.lockUser != null && s.lockUntil > now()) return s.lockUser;
        for (Reserve r : reserves.values())
            if (live(r)) for (JsonElement e : r.seats)
                if (seatId.equals(e.getAsJsonObject().get("id").getAsString())) return r.userId;
        return null;
    }

    Reserve current(String userId) {
        Reserve found = null;
        for (Reserve r : reserves.values()) if (r.userId.equals(userId) && ACTIVE.contains(r.state)) found = r;
        return found;
    }

    /** The order is paid; the net bar's side accepts it at once (state 1 → 1.1). */
    void paid(Reserve r) {
        r.state = "1.1";
        for (JsonElement e : r.seats) {
            Seat s = seats.get(e.getAsJsonObject().get("id").getAsString());
            if (s != null) s.lockUser = null;
        }
        notice(r.userId, "2", r.id, "预订成功", bars.get(r.barId).get("name").getAsString() + " 已为你保留座位，请按时到店上机");
    }

    /** Stands in for the payment gateway's notification: a recharge order (credits the arrival amount) or an unpaid seat order. */
    public synchronized void markPaid(String orderNo) {
        Recharge c = recharges.get(orderNo);
        if (c != null) {
            if (c.paid) return;
            c.paid = true;
            BigDecimal get = new BigDecimal(c.price.get("rechargePrice").getAsString()).add(new BigDecimal(c.price.get("giftPrice").getAsString()));
            User u = user(c.userId);
            u.balance = u.balance.add(get);
            flow(u.userId, orderNo, "充值", "1", get, get.toPlainString());
            notice(u.userId, "20", orderNo, "充值成功", get.toPlainString() + "元已到账");
            return;
        }
        for (Reserve r : reserves.values())
            if (r.reserveNo.equals(orderNo) && live(r) && "0".equals(r.state)) {
                paid(r);
                return;
            }
        throw new IllegalArgumentException("no unpaid order " + orderNo);
    }

    JsonObject reserveJson(Reserve r) {
        JsonObject b = bars.get(r.barId);
        long begin = r.created;
        try {
            begin = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.beginTime).getTime();
        } catch (Exception ignored) {
        }
        return Backend.obj("id", r.id, "reserveNo", r.reserveNo, "state", r.state,
                "beginTime", r.beginTime.length() > 16 ? r.beginTime.substring(0, 16) : r.beginTime, "timeDate", begin,
                "interCafeName", b.get("name"), "interCafeAddress", b.get("address"), "mobile", user(r.userId).mobile,
                "seatUserJson", r.seats.toString(), "title", r.pack.get("title"), "descrip", r.pack.get("descrip"),
                "cover", url(r.pack.get("cover").getAsString()), "price", money(r.price),
                "operateComputerTime", r.operateComputerTime, "timeEndDate", r.timeEndDate);
    }

    // ---- social

    boolean isFriend(String a, String b) {
        return friends.contains(a + "|" + b);
    }

    boolean blocked(String a, String b) {
        return blacks.contains(a + "|" + b) || blacks.contains(b + "|" + a);
    }

    /** Whether viewer (may be "") may see owner's dynamics: showJurisdiction 1 friends, 2 everyone, 3 only the owner. */
    boolean canSee(String viewer, String owner) {
        if (owner.equals(viewer)) return true;
        if (blocked(viewer, owner)) return false;
        String j = users.containsKey(owner) ? users.get(owner).showJurisdiction : "2";
        return "2".equals(j) || "1".equals(j) && isFriend(owner, viewer);
    }

    /** "0" none, "1" viewer applied, "2" target applied to viewer, "3" friends; [1] = the request id. */
    String[] relation(String viewer, String target) {
        if (isFriend(viewer, target)) return new String[]{"3", ""};
        for (Apply a : applies.values()) {
            if (a.from.equals(viewer) && a.to.equals(target)) return new String[]{"1", a.fsId};
            if (a.from.equals(target) && a.to.equals(viewer)) return new String[]{"2", a.fsId};
        }
        return new String[]{"0", ""};
    }

    JsonObject dynamicJson(Dynamic d, String viewer) {
        User u = user(d.userId);
        int n = 0;
        for (Comment c : comments.values()) if (c.dyId.equals(d.id)) n++;
        return Backend.obj("dyId", d.id, "userId", d.userId, "userName", name(u), "headPic", head(u),
                "content", d.content, "picUrls", d.pics, "createDate", time(d.created),
                "praiseCount", String.valueOf(d.praises.size()), "commentCount", String.valueOf(n),
                "isPraise", d.praises.contains(viewer) ? "1" : "0", "shareUrl", base + "/common/shareInterCafe?dyId=" + d.id);
    }

    /** The owner's dynamics that viewer may see, newest first. */
    List<Dynamic> dynamicsOf(String owner, String viewer) {
        List<Dynamic> out = new ArrayList<>();
        for (Dynamic d : dynamics.values())
            if ((owner == null || d.userId.equals(owner)) && canSee(viewer, d.userId)) out.add(0, d);
        return out;
    }

    /** Up to 4 recent pictures of the owner's dynamics that viewer may see, ";"-joined. */
    String recentPics(String owner, String viewer) {
        List<String> pics = new ArrayList<>();
        for (Dynamic d : dynamicsOf(owner, viewer))
            for (String p : d.pics.split(";")) if (!p.isEmpty() && pics.size() < 4) pics.add(p);
        return String.join(";", pics);
    }

    /** Hours spent online in finished orders. */
    String hours(String userId) {
        long ms = 0;
        for (Reserve r : reserves.values())
            if (r.userId.equals(userId) && "3".equals(r.state))
                ms += Long.parseLong(r.timeEndDate) - Long.parseLong(r.operateComputerTime);
        return String.valueOf(ms / 3600000);
    }

    JsonArray gamesOf(User u) {
        JsonArray a = new JsonArray();
        List<String> ids = Arrays.asList(u.gameIds.split(","));
        for (JsonElement g : games()) if (ids.contains(g.getAsJsonObject().get("gameId").getAsString())) a.add(g);
        return a;
    }

    JsonArray games() {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("gamePic_Dark", url(g.get("gamePic_Dark").getAsString()));
            g.addProperty("gamePic_Bright", url(g.get("gamePic_Bright").getAsString()));
            a.add(g);
        }
        return a;
    }
}
