// Stand-in for the backend's net-bar, seat, order and wallet endpoints.
// What the net bar's side would do, the server does itself when the app's step that leads to it is
// taken: a paid seat order is accepted at once (state 1 → 1.1, see Store.paid), and issuing the unlock
// code counts as the PC being unlocked (1.1 → 2, billing starts; pushed to the user as type 5).
// WeChat/Alipay never confirm a payment here: their orders stay unpaid until a test calls Store.markPaid.
package octopus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import octopus.server.Backend.Fail;
import octopus.server.Backend.Req;
import octopus.server.Store.Reserve;
import octopus.server.Store.Seat;
import octopus.server.Store.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static octopus.server.Backend.obj;

final class BarApi {

    static JsonObject bar(Store s, String id) {
        JsonObject b = s.bars.get(id);
        if (b == null) throw new Fail("网吧不存在");
        return b;
    }

    /** NetBean: mishu = metres from point "lng,lat" ("0" without one), isCollection for userId. */
    static JsonObject netBean(Store s, JsonObject b, Req r) {
        String[] p = r.str("point").split(",");
        String mishu = "0";
        if (p.length == 2) try {
            mishu = String.valueOf(Math.round(Store.distance(Double.parseDouble(p[1]), Double.parseDouble(p[0]),
                    b.get("lat").getAsDouble(), b.get("lng").getAsDouble())));
        } catch (NumberFormatException ignored) {
        }
        String id = b.get("id").getAsString();
        return obj("id", id, "name", b.get("name"), "address", b.get("address"), "cover", s.url(b.get("cover").getAsString()),
                "labels", b.get("labels"), "supportingFacilities", b.get("supportingFacilities"), "mishu", mishu,
                "price", b.get("price"), "isCollection", s.collections.contains(r.str("userId") + "|" + id) ? "1" : "0",
                "notice", b.get("notice"), "tel", b.get("tel"), "shareUrl", s.base + "/common/shareInterCafe?interId=" + id,
                "lng", b.get("lng").getAsString(), "lat", b.get("lat").getAsString());
    }

    static JsonObject inters(Store s, List<JsonObject> list, Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : list) out.add(netBean(s, b, r));
        if (!r.str("point").isEmpty())
            Collections.sort(out, Comparator.comparingDouble(o -> Double.parseDouble(o.get("mishu").getAsString())));
        JsonArray a = new JsonArray();
        for (JsonObject o : out) a.add(o);
        return obj("inters", a);
    }

    static String cityOfArea(Store s, String areaId) {
        for (JsonElement p : s.data.getAsJsonArray("regions"))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities"))
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("areas"))
                    if (a.getAsJsonObject().get("id").getAsString().equals(areaId))
                        return c.getAsJsonObject().get("id").getAsString();
        return "";
    }

    static JsonObject article(Store s, JsonObject a) {
        return obj("picUrl", s.url(a.get("picUrl").getAsString()), "type", a.get("type"),
                "requestUrl", s.url(a.get("requestUrl").getAsString()), "interId", a.get("interId"));
    }

    /** Seats of a JSON array posted by the app (each with "id"). */
    static JsonArray seatList(Req r, String key) {
        try {
            return new JsonParser().parse(r.str(key)).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("座位信息有误");
        }
    }

    static String sid(JsonElement seat) {
        return seat.getAsJsonObject().get("id").getAsString();
    }

    static void register(Backend b) {
        final Store s = b.store;

        b.on("/appinter/banner", r -> {
            String area = r.str("areaId"), city = area.isEmpty() ? r.str("cityId") : cityOfArea(s, area);
            JsonArray own = new JsonArray(), cityWide = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("banners")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("cityId").getAsString().equals(city)) continue;
                if (area.isEmpty() || a.get("areaId").getAsString().equals(area)) own.add(article(s, a));
                else if (a.get("areaId").getAsString().isEmpty()) cityWide.add(article(s, a));
            }
            return obj("bannerList", own.size() > 0 ? own : cityWide);
        });
        b.on("/appinter/getInterCafe", r -> {
            String area = r.str("areaId"), city = r.str("cityId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : s.bars.values())
                if (area.isEmpty() ? x.get("cityId").getAsString().equals(city) : x.get("areaId").getAsString().equals(area))
                    list.add(x);
            return inters(s, list, r);
        });
        b.on("/appinter/searchKeyInterCafe", r -> {
            String key = r.str("searchKey");
            if (key.isEmpty()) throw new Fail("请输入搜索内容");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : s.bars.values())
                if (x.get("name").getAsString().contains(key) || x.get("address").getAsString().contains(key)) list.add(x);
            return inters(s, list, r);
        });
        b.on("/appinter/interCafeDetail", r -> obj("inter", netBean(s, bar(s, r.str("interId")), r)));
        b.on("/appinter/cafeBanner", r -> {
            JsonObject x = bar(s, r.str("interId"));
            JsonArray a = new JsonArray();
            for (JsonElement p : x.getAsJsonArray("pictures"))
                a.add(obj("picUrl", s.url(p.getAsString()), "type", "2", "requestUrl", "", "interId", x.get("id")));
            return obj("bannerList", a);
        });
        b.on("/appinter/collecOperation", r -> {
            User u = s.user(r.str("userId"));
            String key = u.userId + "|" + bar(s, r.str("interId")).get("id").getAsString();
            if (s.collections.remove(key)) {
                r.msg = "已取消收藏";
            } else {
                s.collections.add(key);
                r.msg = "收藏成功";
            }
            return null;
        });
        b.on("/appinter/myCollections", r -> {
            s.user(r.str("userId"));
            List<JsonObject> list = new ArrayList<>();
            for (String c : s.collections)
                if (c.startsWith(r.str("userId") + "|")) list.add(s.bars.get(c.substring(c.indexOf('|') + 1)));
            return inters(s, list, r);
        });

        // ---- seats
        b.on("/barst/checkSeat", r -> {
            JsonObject x = bar(s, r.str("barId"));
            JsonArray seats = new JsonArray();
            Set<String> free = new LinkedHashSet<>();
            for (Seat seat : s.seats.values()) {
                if (!seat.barId.equals(x.get("id").getAsString())) continue;
                JsonObject o = seat.json.deepCopy();
                String holder = s.holder(o.get("id").getAsString());
                if (o.get("type").getAsInt() != 4) o.addProperty("type", holder == null || holder.equals(r.str("userId")) ? 1 : 3);
                if (o.get("type").getAsInt() == 1) free.add(o.get("region").getAsString());
                o.addProperty("userId", "");
                o.addProperty("headPic", "");
                o.addProperty("nickName", "");
                seats.add(o);
            }
            JsonArray ears = new JsonArray();
            for (JsonElement e : x.getAsJsonArray("regions")) {
                JsonObject g = e.getAsJsonObject();
                ears.add(obj("id", g.get("id"), "regionName", g.get("regionName"), "yanse", g.get("yanse"),
                        "state", free.contains(g.get("id").getAsString()) ? "1" : "2"));
            }
            return obj("seatPic", s.url(x.get("seatPic").getAsString()), "picWidth", x.get("picWidth"),
                    "picHeight", x.get("picHeight"), "seats", seats, "ears", ears);
        });
        b.on("/barst/getSeatCount", r -> {
            String id = bar(s, r.str("barId")).get("id").getAsString();
            int free = 0, used = 0;
            for (Seat seat : s.seats.values())
                if (seat.barId.equals(id) && seat.json.get("type").getAsInt() != 4) {
                    if (s.holder(seat.json.get("id").getAsString()) == null) free++;
                    else used++;
                }
            return obj("compCount", obj("kxCount", String.valueOf(free), "syzCount", String.valueOf(used)));
        });
        b.on("/barst/checkSeatsState", r -> {
            User u = s.user(r.str("userId"));
            String barId = bar(s, r.str("barId")).get("id").getAsString();
            JsonArray chosen = seatList(r, "seatJson");
            if (chosen.size() == 0) throw new Fail("请选择座位");
            for (JsonElement e : chosen) {
                Seat seat = s.seats.get(sid(e));
                if (seat == null || !seat.barId.equals(barId) || seat.json.get("type").getAsInt() == 4) throw new Fail("座位不存在");
                String holder = s.holder(sid(e));
                if (holder != null && !holder.equals(u.userId)) throw new Fail("座位" + seat.json.get("seatNo").getAsString() + "已被占用，请重新选择");
            }
            for (Seat seat : s.seats.values()) if (u.userId.equals(seat.lockUser)) seat.lockUser = null;
            for (JsonElement e : chosen) {
                Seat seat = s.seats.get(sid(e));
                seat.lockUser = u.userId;
                seat.lockUntil = Store.now() + Store.LOCK_MS;
            }
            return null;
        });
        b.on("/barst/unlockSeatsState", r -> {
            for (JsonElement e : seatList(r, "seatJson")) {
                Seat seat = s.seats.get(sid(e));
                if (seat != null) seat.lockUser = null;
                for (Reserve o : s.reserves.values())   // an unpaid order on these seats is given up too
                    for (JsonElement x : o.seats) if ("0".equals(o.state) && sid(x).equals(sid(e))) o.state = "-1";
            }
            return null;
        });
        b.on("/barst/isHaveReserve", r -> {
            List<String> names = new ArrayList<>();
            for (JsonElement e : seatList(r, "userSeatJson")) {
                JsonElement id = e.getAsJsonObject().get("userId");
                if (id == null || id.getAsString().isEmpty()) continue;
                for (Reserve o : s.reserves.values())
                    if (Store.ACTIVE.contains(o.state) && o.members.contains(id.getAsString())) {
                        User u = s.users.get(id.getAsString());
                        names.add(u == null ? id.getAsString() : s.name(u));
                        break;
                    }
            }
            if (names.isEmpty()) throw new Fail("2", "可以预订");
            r.msg = "已有预订";
            return obj("haves", String.join("、", names) + " 已有预订，请重新选择好友");
        });
        b.on("/barst/getTimePackage", r -> {
            JsonObject x = bar(s, r.str("barId"));
            JsonArray a = new JsonArray();
            for (JsonElement e : x.getAsJsonArray("regions"))
                if (e.getAsJsonObject().get("id").getAsString().equals(r.str("regionId")))
                    for (JsonElement p : e.getAsJsonObject().getAsJsonArray("packages")) {
                        JsonObject o = p.getAsJsonObject().deepCopy();
                        o.addProperty("cover", s.url(o.get("cover").getAsString()));
                        a.add(o);
                    }
            return obj("timePackages", a);
        });

        // ---- orders
        b.on("/barst/reserveSeat", r -> {
            User u = s.user(r.str("userId"));
            JsonObject x = bar(s, r.str("barId"));
            JsonArray chosen = seatList(r, "userSeatJson");
            if (chosen.size() == 0) throw new Fail("请选择座位");
            if (s.current(u.userId) != null) throw new Fail("你已有进行中的预订");
            JsonObject pack = null;
            for (JsonElement e : x.getAsJsonArray("regions"))
                for (JsonElement p : e.getAsJsonObject().getAsJsonArray("packages"))
                    if (p.getAsJsonObject().get("timeId").getAsString().equals(r.str("timePackageId"))) pack = p.getAsJsonObject();
            if (pack == null) throw new Fail("请选择套餐");
            for (Reserve o : s.reserves.values()) if (o.userId.equals(u.userId) && "0".equals(o.state)) o.state = "-1";
            Reserve o = new Reserve();
            for (JsonElement e : chosen) {
                Seat seat = s.seats.get(sid(e));
                if (seat == null || !seat.barId.equals(x.get("id").getAsString())) throw new Fail("座位不存在");
                String holder = s.holder(sid(e));
                if (holder != null && !holder.equals(u.userId)) throw new Fail("座位" + seat.json.get("seatNo").getAsString() + "已被占用，请重新选择");
                JsonElement m = e.getAsJsonObject().get("userId");
                if (m != null && !m.getAsString().isEmpty()) o.members.add(m.getAsString());
            }
            if (!o.members.contains(u.userId)) o.members.add(u.userId);
            o.id = s.id();
            o.reserveNo = "R" + Store.now() + o.id;
            o.userId = u.userId;
            o.barId = x.get("id").getAsString();
            o.beginTime = r.str("beginTime");
            o.seats = chosen;
            o.pack = pack;
            o.price = new BigDecimal(pack.get("price").getAsString());
            o.created = Store.now();
            s.reserves.put(o.id, o);
            return obj("reserveSeat", s.reserveJson(o));
        });
        b.on("/barst/balancePay", r -> {
            Reserve o = null;
            for (Reserve x : s.reserves.values()) if (x.reserveNo.equals(r.str("reserveNo"))) o = x;
            if (o == null || !"0".equals(o.state) || !s.live(o)) throw new Fail("订单已失效，请重新下单");
            User u = s.user(o.userId);
            if (u.payPassword.isEmpty()) throw new Fail("请先设置支付密码");
            if (!u.payPassword.equals(r.str("payPassword"))) throw new Fail("支付密码错误");
            BigDecimal total = o.price.multiply(new BigDecimal(o.seats.size()));
            if (u.balance.compareTo(total) < 0) throw new Fail("余额不足，请先充值");
            u.balance = u.balance.subtract(total);
            s.flow(u.userId, o.reserveNo, "预订消费", "2", total, "0");
            s.paid(o);
            r.msg = "支付成功";
            return obj("reserveSeat", s.reserveJson(o));
        });
        b.on("/barst/cancelOrder", r -> {
            for (Reserve o : s.reserves.values())
                if (o.reserveNo.equals(r.str("reserveNo"))) {
                    if (!"0".equals(o.state) && !"-1".equals(o.state)) throw new Fail("订单已支付，无法取消");
                    o.state = "-1";
                    return null;
                }
            throw new Fail("订单不存在");
        });
        b.on("/barst/getCurrentReserveSeat", r -> {
            Reserve o = s.current(s.user(r.str("userId")).userId);
            return o == null ? null : obj("reserveSeat", s.reserveJson(o));
        });
        b.on("/barst/reserveSeatDetail", r -> {
            Reserve o = s.reserves.get(r.str("reserveId"));
            if (o == null) throw new Fail("订单不存在");
            return obj("reserveSeat", s.reserveJson(o));
        });
        b.on("/barst/getHistoryReserveSeat", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (Reserve o : s.reserves.values())
                if (o.userId.equals(s.user(r.str("userId")).userId) && !"0".equals(o.state) && !"-1".equals(o.state))
                    rows.add(0, s.reserveJson(o));
            return obj("reserveSeats", Backend.page(rows, r));
        });
        b.on("/barst/createUnLockCode", r -> {
            User u = s.user(r.str("userId"));
            if (u.idCardNo.isEmpty()) throw new Fail("3", "上机前请先完成实名认证");
            Reserve o = s.current(u.userId);
            if (o == null || "1".equals(o.state)) throw new Fail("没有可以上机的预订");
            if (o.unlockCode == null) o.unlockCode = String.valueOf(100000 + (int) (Math.random() * 900000));
            if ("1.1".equals(o.state)) {   // the PC is unlocked with this code: billing starts
                o.state = "2";
                o.operateComputerTime = String.valueOf(Store.now());
                s.push(u.userId, "5", "机位已解锁，开始计费");
            }
            return obj("unLockCode", obj("code", o.unlockCode));
        });
        b.on("/barst/callBar", r -> {
            Reserve o = s.current(s.user(r.str("userId")).userId);
            if (o == null || !"2".equals(o.state)) throw new Fail("没有上机无法呼叫网管");
            r.msg = "已通知网管，请稍候";
            return null;
        });
        b.on("/barst/cancelReserve", r -> {
            Reserve o = s.current(s.user(r.str("userId")).userId);
            if (o == null || "2".equals(o.state)) throw new Fail("没有可以取消的预订");
            o.state = "4";
            r.msg = "预订已取消";
            return null;
        });
        b.on("/barst/underTheMachine", r -> {
            Reserve o = s.current(s.user(r.str("userId")).userId);
            if (o == null || !"2".equals(o.state)) throw new Fail("当前没有上机");
            o.state = "3";
            o.timeEndDate = String.valueOf(Store.now());
            r.msg = "下机成功，已停止收费";
            return null;
        });

        // ---- payments and wallet
        b.on("/zfbpayment/sign", r -> {
            // The order string has no sign or sign_type field and comes back in msg with an empty
            // result; a real Alipay app order string carries both.
            r.msg = "app_id=stub&biz_content={\"out_trade_no\":\"" + r.str("orderNo") + "\",\"total_amount\":\"" + amount(s, r.str("orderNo")) + "\"}";
            return null;
        });
        // The appid, mch_id and sign values are fixed; WeChat Pay's own sign is a hash over the
        // sorted fields and the merchant key.
        b.on("/wxpayment/sign", r -> obj("return_code", "SUCCESS", "result_code", "SUCCESS", "appid", "YOUR_WECHAT_APP_ID",
                "mch_id", "1000000000", "nonce_str", Long.toHexString(Store.now()), "prepay_id", "wx" + r.str("out_trade_no"),
                "trade_type", "APP", "sign", "STUB", "timestamp", String.valueOf(Store.now() / 1000), "total_fee", amount(s, r.str("out_trade_no"))));
        b.on("/user/getRechargePrice", r -> obj("prices", s.data.get("prices")));
        b.on("/user/createRechargeOrder", r -> {
            User u = s.user(r.str("userId"));
            JsonObject price = null;
            for (JsonElement e : s.data.getAsJsonArray("prices"))
                if (e.getAsJsonObject().get("id").getAsString().equals(r.str("priceId"))) price = e.getAsJsonObject();
            if (price == null) throw new Fail("请选择充值金额");
            Store.Recharge c = new Store.Recharge();
            c.orderNo = "C" + Store.now() + s.id();
            c.userId = u.userId;
            c.price = price;
            s.recharges.put(c.orderNo, c);
            String pay = price.get("rechargePrice").getAsString();
            String get = new BigDecimal(pay).add(new BigDecimal(price.get("giftPrice").getAsString())).toPlainString();
            return obj("order", obj("orderNo", c.orderNo, "title", "钱包充值", "descrip", "充" + pay + "元到账" + get + "元",
                    "price", pay, "bazhuabi", get));
        });
        b.on("/user/myFlowAccount", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.flows)
                if (f.get("userId").getAsString().equals(s.user(r.str("userId")).userId)) rows.add(f);
            return obj("accountFlows", Backend.page(rows, r));
        });
    }

    /** The amount an order really costs (the app's price for a seat order is per seat). */
    static String amount(Store s, String orderNo) {
        Store.Recharge c = s.recharges.get(orderNo);
        if (c != null) return c.price.get("rechargePrice").getAsString();
        for (Map.Entry<String, Reserve> e : s.reserves.entrySet())
            if (e.getValue().reserveNo.equals(orderNo))
                return Store.money(e.getValue().price.multiply(new BigDecimal(e.getValue().seats.size())));
        throw new Fail("订单不存在");
    }
}
