/*
 * Opens every activity the app's manifest declares, after one login, and checks that none throws.
 * The list of activities comes from the package manager. Each screen opens on a fresh Phone with
 * the one shared Intent that extras builds. Failures are collected rather than stopping the loop,
 * so the final assertion reports them all together.
 */
package com.hello.octopus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.user.Login2Activity;
import com.hello.octopus.model.Comment;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.Order;
import com.hello.octopus.model.OtherPerson;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.model.SeatPosition;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import octopus.device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends AppCase {

    /** The extras each screen's callers pass. */
    private static Intent extras(String screen) {
        // One bar, seat, person, order and reservation are built here and shared by the intent
        // every screen gets.
        NetBean bar = new NetBean();
        bar.id = "1";
        bar.name = "极速网咖(三里屯店)";
        bar.lng = "116.4551";
        bar.lat = "39.9373";
        SeatPosition seat = new SeatPosition();
        seat.id = 1001;
        seat.region = "11";
        seat.userId = "1";
        seat.nickName = "小章鱼";
        seat.headPic = "";
        ArrayList<SeatPosition> seats = new ArrayList<>();
        seats.add(seat);
        OtherPerson person = new OtherPerson();
        person.userId = "1";
        person.nickName = "小章鱼";
        Order order = new Order();
        order.orderNo = "R1";
        order.price = "50";
        Reserve reserve = new Reserve();
        reserve.interCafeName = bar.name;
        reserve.beginTime = "2026-12-16 20:00:00";
        reserve.reserveNo = "O1";
        reserve.seatUserJson = "[]";
        reserve.price = "15";
        reserve.title = "3小时畅玩";
        ArrayList<Comment> praises = new ArrayList<>();
        // Some values go under more than one key, such as the bar under netbean and netBean and
        // the seat list under seats and nums, so a screen finds them under either spelling; keys a
        // screen never reads do no harm.
        Intent intent = new Intent()
                .putExtra("netbean", bar).putExtra("netBean", bar).putExtra("netId", "1")
                .putExtra("seats", seats).putExtra("nums", seats).putExtra("infos", "[]")
                .putExtra("time", System.currentTimeMillis()).putExtra("orderprice", 15.0).putExtra("all", 15.0)
                .putExtra("timePackageId", "111").putExtra("orderNo", "O1")
                .putExtra("userId", "1").putExtra("targetId", "1").putExtra("title", "小章鱼").putExtra("name", "小章鱼")
                .putExtra("person", person).putExtra("order", order).putExtra("reserve", reserve).putExtra("priase", praises).putExtra("userId2", "1")
                .putExtra("dyId", "1").putExtra("typeId", "1").putExtra("reserveId", "1")
                .putExtra("city", "北京市").putExtra("city_id", "110100")
                .putExtra("url", "about:blank").putExtra("inType", "1").putExtra("get", "50");
        // Only a screen whose class name ends in PhotoPreviewActivity also gets a one-entry
        // fileList.
        if (screen.endsWith("PhotoPreviewActivity")) {
            ArrayList<String> files = new ArrayList<>();
            files.add("/img/bar1.png");
            intent.putStringArrayListExtra("fileList", files);
        }
        return intent;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenInTheManifestOpens() throws Exception {
        // Logging in through the real login screen first means screens that need a user open with
        // one stored.
        phone.open(Login2Activity.class, new Intent());
        logInWithCode("13911110001");
        assertTrue(NetBarConfig.isLogin());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] screens = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo screen : screens) {
            try {
                // A new Phone for each screen keeps one screen's activities from carrying over
                // into the next.
                new Phone().open((Class<? extends Activity>) Class.forName(screen.name), extras(screen.name)).waitForApp();
            } catch (Throwable e) {
                // Catching Throwable records errors as well as exceptions, so one broken screen
                // does not hide the rest.
                failed.add(screen.name + ": " + e);
            }
        }
        // Comparing with an empty list makes a failure print each failed screen name together with
        // its exception.
        assertEquals(new ArrayList<String>(), failed);
    }
}
