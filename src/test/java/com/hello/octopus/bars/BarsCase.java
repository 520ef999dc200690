package com.hello.octopus.bars;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hello.octopus.AppCase;
import com.hello.octopus.Constant.NotifyCenter;

import org.junit.Before;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import octopus.server.Store;

/** Users of the server's store with balances and orders, logged in on the phone, then the app started. */
abstract class BarsCase extends AppCase {

    static final String PAY_PASSWORD = "123456";
    private static int orders;

    @Before
    public void noFlagsLeftFromTheLastTest() {
        NotifyCenter.isHasNew = NotifyCenter.isNewOrder = NotifyCenter.isRefreshOrder = NotifyCenter.isRefreshCollect = false;
    }

    /** A paid order of u in the server's store: seat seatId of bar barId, in state. */
    Store.Reserve order(Store.User u, String barId, int seatId, String state) {
        JsonObject bar = backend.store.bars.get(barId);
        Store.Reserve o = new Store.Reserve();
        o.id = "90" + (++orders);
        o.reserveNo = "T" + o.id;
        o.userId = u.userId;
        o.barId = barId;
        o.state = state;
        o.beginTime = "2026-11-" + (10 + orders % 20) + " 10:00:00";
        JsonObject seat = backend.store.seats.get(String.valueOf(seatId)).json.deepCopy();
        seat.addProperty("userId", u.userId);
        seat.addProperty("nickName", u.nickName);
        seat.addProperty("headPic", "");
        o.seats = new JsonArray();
        o.seats.add(seat);
        o.pack = bar.getAsJsonArray("regions").get(0).getAsJsonObject().getAsJsonArray("packages").get(0).getAsJsonObject();
        o.price = new BigDecimal(o.pack.get("price").getAsString());
        o.created = System.currentTimeMillis();
        o.operateComputerTime = o.timeEndDate = String.valueOf(o.created);
        o.members.add(u.userId);
        synchronized (backend.store) {
            backend.store.reserves.put(o.id, o);
        }
        return o;
    }

    /** A new user of the server's store with this balance and pay password, and an ID card bound when idCard. */
    Store.User user(String balance, boolean idCard) {
        Store.User u = user("");
        u.nickName = "玩家" + u.mobile.substring(7);
        u.balance = new BigDecimal(balance);
        u.payPassword = "e10adc3949ba59abbe56e057f20f883e";   // the server keeps the lower-case hex MD5 of 123456
        if (idCard) {
            u.realName = "张三";
            u.idCardNo = "110101199001011234";
        }
        return u;
    }

    /** u's newest order in the server's store. */
    Store.Reserve last(Store.User u) {
        Store.Reserve found = null;
        synchronized (backend.store) {
            for (Store.Reserve o : backend.store.reserves.values()) if (o.userId.equals(u.userId)) found = o;
        }
        return found;
    }

    /** The seat map on show, once drawn. */
    View map() {
        see("tv_seat_confirm");
        for (int i = 0; i < 10 && ((ViewGroup) phone.find("fr_seat_table")).getChildCount() == 0; i++) phone.waitForApp();
        return ((ViewGroup) phone.find("fr_seat_table")).getChildAt(0);
    }

    /** Waits, as a user does, until the screen shows the view with that id name or text. */
    View see(String key) {
        for (int i = 0; i < 10 && phone.find(key) == null; i++) phone.waitForApp();
        if (phone.find(key) == null) System.out.println("NOTSEEN " + key + "\n" + phone.screen());
        return phone.find(key);
    }

    static final int FREE = 0xffa5d6a7, CHOSEN = 0xfffb8c00, SOLD = 0xffe57373;

    /** The middles of the seats drawn in one colour on the seat map, as the eye finds them (top rows first). */
    static List<Point> seats(View map, int colour) {
        Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(b));
        List<Point> found = new ArrayList<>();
        boolean[] seen = new boolean[b.getWidth() * b.getHeight()];
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (seen[y * b.getWidth() + x] || b.getPixel(x, y) != colour) continue;
                int right = x, bottom = y;
                while (right + 1 < b.getWidth() && b.getPixel(right + 1, y) == colour) right++;
                while (bottom + 1 < b.getHeight() && b.getPixel(x, bottom + 1) == colour) bottom++;
                for (int yy = y; yy <= bottom; yy++) for (int xx = x; xx <= right; xx++) seen[yy * b.getWidth() + xx] = true;
                if (right - x > 8 && bottom - y > 8) found.add(new Point((x + right) / 2, (y + bottom) / 2));
            }
        }
        return found;
    }
}
