/*
 * Drives the account screens end to end on a simulated phone against the test server: SMS-code
 * login and its countdown, registration with an invitation, WeChat sign-in with phone binding,
 * login and pay passwords, account binding, and later starts. Every test reaches the login screen
 * from the Mine tab by tapping the name. It reads the server's store directly for issued codes and
 * saved users. It also seeds users, passwords, red packets and social ids there before the app
 * sees them. Saved passwords are compared as Codec.hexMD5 of the typed text.
 */
package com.hello.octopus.account;

import android.content.Intent;
import android.widget.Checkable;

import com.google.gson.JsonObject;
import com.hello.octopus.AppCase;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.user.AboutActivity;
import com.hello.octopus.controller.user.BindPhoneActivity;
import com.hello.octopus.controller.user.ChangePwdActivity;
import com.hello.octopus.controller.user.ConfirmPwdActivity;
import com.hello.octopus.controller.user.ForgetPayPwdActivity;
import com.hello.octopus.controller.user.ForgetPwdActivity;
import com.hello.octopus.controller.user.Login2Activity;
import com.hello.octopus.controller.user.MyWallteActivity;
import com.hello.octopus.controller.user.SetPayPasswordActivity;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.Codec;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import octopus.device.Phone;
import octopus.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Account jobs from the app's start: codes, log in, register, third-party sign-in, passwords. */
public class AccountTest extends AppCase {

    private static String newPhone() {
        String m;
        // 10000000 + nextInt(89999999) spans 10000000 to 99999998, so the number always has 11
        // digits; it is redrawn until no stored user has it, so each test gets an unregistered
        // mobile.
        do m = "135" + (10000000 + new Random().nextInt(89999999)); while (backend.store.byMobile(m) != null);
        return m;
    }

    private static String toast() {
        // Tests read this right after the action whose toast they expect, since only the latest
        // toast is returned.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String code(String m) {
        // Fails if the server has issued no code for m, so call it only after tv_get_code and
        // waitForApp.
        return backend.store.codes.get(m).code;
    }

    /** A later start (the guide seen before) on the tabs, then the Mine tab. */
    private void mineTab() {
        // start stores the current version name first, so the guide is skipped and only the city
        // choice may appear.
        start("北京市");
        phone.tap("tab_mine");
    }

    private void logIn(String m) {
        mineTab();
        // While logged out, tapping the name opens the login screen.
        phone.tap("tv_name");
        logInWithCode(m);
        assertTrue(phone.top() instanceof MainActivity);
    }

    private void settings() {
        phone.tap("tab_mine");
        // This button on the Mine tab opens AboutActivity, which holds the password and binding
        // entries used below.
        phone.tap("nav_right_img_first");
        assertTrue(phone.top() instanceof AboutActivity);
    }

    @Test
    public void smsCodeCountsDownAndAWrongPhoneIsRefused() {
        mineTab();
        phone.tap("tv_name");
        // The get-code button stays disabled until a valid number is typed; the 7-digit 1350000
        // still leaves it off.
        assertFalse(phone.find("tv_get_code").isEnabled());
        phone.tap("tv_login");
        assertEquals("手机号码不能为空", toast());
        phone.type("et_phone_num", "1350000");
        assertFalse(phone.find("tv_get_code").isEnabled());
        phone.tap("tv_login");
        assertEquals("手机号码格式有误", toast());

        String m = newPhone();
        phone.type("et_phone_num", m);
        phone.tap("tv_get_code");
        phone.waitForApp();
        assertEquals("验证码已发送", toast());
        assertNotNull(backend.store.codes.get(m));
        assertTrue(text("tv_get_code").endsWith("秒后重发"));
        assertFalse(phone.find("tv_get_code").isEnabled());
        // A three-digit code is refused on format alone, before any request is made.
        phone.type("et_ver", "123");
        phone.tap("tv_login");
        assertEquals("验证码格式有误", toast());
        // Idling the main looper for 61 seconds runs the countdown out, restoring the label and
        // re-enabling the button.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("获取验证码", text("tv_get_code"));
        assertTrue(phone.find("tv_get_code").isEnabled());
    }

    @Test
    public void logInWithCodeRegistersANewPhoneAndRecordsTheInvitation() {
        // Install data as if the app came through user 1's link; it is cleared right after start,
        // so later tests begin without it.
        System.setProperty("octopus.openinstall.data", "{\"userId\":\"1\",\"interId\":\"\"}");   // came through user 1's link
        mineTab();
        System.clearProperty("octopus.openinstall.data");
        phone.tap("tv_name");
        String m = newPhone();
        logInWithCode(m);

        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(m, text("tv_name"));
        assertEquals("￥0.00", text("tv_my_wallet"));
        assertEquals("未认证", text("tv_identity"));
        Store.User u = backend.store.byMobile(m);
        JsonObject invite = null;
        // Keeps the last invitation received by the new user; if none exists invite stays null and
        // the next line fails the test.
        for (JsonObject i : backend.store.invitations)
            if (u.userId.equals(i.get("receiveUserId").getAsString())) invite = i;
        assertEquals("1", invite.get("invitationUserId").getAsString());
        // The stored install data is emptied once used, so the invitation is recorded only once.
        assertEquals("", NetBarConfig.getString("installData"));
    }

    @Test
    public void codeRules_wrongExpiredOrReusedCodeIsRefused() {
        String m = newPhone();
        mineTab();
        phone.tap("tv_name");
        String used = logInWithCode(m);
        // Logging out needs the dialog's right button to confirm.
        phone.tap("tv_login_out");
        phone.tap("tv_dialog_right");
        phone.tap("tv_name");
        phone.type("et_phone_num", m);

        // The code already spent on the first login is refused as no longer valid.
        phone.type("et_ver", used);
        phone.tap("tv_login");
        phone.waitForApp();
        assertEquals("验证码已失效，请重新获取", toast());

        phone.tap("tv_get_code");
        phone.waitForApp();
        String c = code(m);
        // Picks a code sure to be wrong: 1001 if the real code is 1000, otherwise 1000.
        phone.type("et_ver", c.equals("1000") ? "1001" : "1000");
        phone.tap("tv_login");
        phone.waitForApp();
        assertEquals("验证码错误", toast());

        // An expiry of 0 makes the right code stale on the server, so it is refused like a used
        // one.
        backend.store.codes.get(m).expires = 0;
        phone.type("et_ver", c);
        phone.tap("tv_login");
        phone.waitForApp();
        assertEquals("验证码已失效，请重新获取", toast());
        assertTrue(phone.top() instanceof Login2Activity);
        assertFalse(NotifyCenter.isLogin);
    }

    @Test
    public void registerOnTheRegisterTab() {
        mineTab();
        phone.tap("tv_name");
        // Page 1 of fr_container is the register page; its tab label turns selected.
        phone.item("fr_container", 1);   // a swipe to the register page
        assertTrue(phone.find("tv_show_register").isSelected());
        String m = newPhone();
        phone.type("et_phone_num", m);
        synchronized (backend.store) {   // the code's answer comes after the user has left the screen
            phone.tap("tv_get_code").back();
        }
        // waitForApp lets the late reply finish before the login screen is opened again; the code
        // it issued is read afterwards and still used to register.
        phone.waitForApp();
        phone.tap("tv_name").item("fr_container", 1).type("et_phone_num", m);
        phone.type("et_pwd", "secret12");
        phone.type("et_ver", code(m));
        phone.tap("tv_register");
        phone.waitForApp();

        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(m, text("tv_name"));
        // The server keeps the MD5 hex of the password, not the typed text.
        assertEquals(Codec.hexMD5("secret12"), backend.store.byMobile(m).password);
    }

    @Test
    public void thirdPartySignInThenBindingAPhoneLogsIn() {
        // Prefixing a fresh mobile gives each run a WeChat id no stored user has.
        String openid = "wx" + newPhone();
        // The simulated WeChat sign-in confirms as this id.
        System.setProperty("octopus.social.WEIXIN.id", openid);   // the WeChat account that confirms
        mineTab();
        phone.tap("tv_name");
        phone.tap("tv_weixin");
        phone.waitForApp();
        assertTrue(phone.top() instanceof BindPhoneActivity);   // a new WeChat user has no phone yet
        // Backing out of binding cancels the whole sign-in with a toast.
        phone.back();
        assertEquals("取消绑定手机号，登录失败", toast());

        // A second back leaves the login screen for the Mine tab.
        phone.back();
        phone.tap("tv_name");
        phone.tap("tv_weixin");
        phone.waitForApp();
        String m = newPhone();
        phone.type("et_phone_num", m);
        phone.tap("tv_get_code");
        phone.waitForApp();
        phone.type("et_ver", code(m));
        phone.tap("tv_bind_phone");
        phone.waitForApp();

        assertTrue(phone.top() instanceof MainActivity);
        // A WeChat user who has just bound a phone shows the WeChat display name, not the mobile.
        assertEquals("微信用户", text("tv_name"));
        assertEquals(openid, backend.store.byMobile(m).wechat);
    }

    @Test
    public void forgotLoginPasswordThenLogInAgainWithARedPacket() {
        String m = newPhone();
        // The user already exists with a 5 yuan red packet, so the login below shows it as 5.00元
        // and, once accepted, the wallet reads ￥5.00.
        Store.User u = backend.store.newUser(m);
        u.redPacket = new BigDecimal("5");
        mineTab();
        phone.tap("tv_name");
        phone.tap("tv_forget_pwd");
        assertTrue(phone.top() instanceof ForgetPwdActivity);
        phone.type("et_phone_num", m);
        phone.tap("tv_get_code");
        phone.waitForApp();
        phone.type("et_pwd", "again123");
        phone.type("et_ver", code(m));
        phone.tap("tv_register");
        phone.waitForApp();
        assertTrue(phone.top() instanceof Login2Activity);
        // u is the store's own object, so the reset password shows on it directly.
        assertEquals(Codec.hexMD5("again123"), u.password);

        logInWithCode(m);
        assertNotNull(phone.find("5.00元"));
        phone.tap("收下");
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("￥5.00", text("tv_my_wallet"));
    }

    @Test
    public void changeLoginPasswordChecksTheOldOne() {
        String m = newPhone();
        backend.store.newUser(m).password = Codec.hexMD5("oldpass1");
        logIn(m);
        settings();
        phone.tap("tv_change_pwd");
        // A wrong old password is refused and the form stays open with the new fields still
        // filled, so only the old one is retyped below.
        phone.type("et_pwd", "wrongpw1");
        phone.type("et_pwd_new", "newpass1");
        phone.type("et_pwd_new_again", "newpass1");
        phone.tap("tv_change");
        phone.waitForApp();
        assertEquals("原密码错误", toast());
        assertTrue(phone.top() instanceof ChangePwdActivity);

        phone.type("et_pwd", "oldpass1");
        phone.tap("tv_change");
        phone.waitForApp();
        assertTrue(phone.top() instanceof AboutActivity);
        assertEquals(Codec.hexMD5("newpass1"), backend.store.byMobile(m).password);
    }

    @Test
    public void setThenChangePayPassword() {
        String m = newPhone();
        logIn(m);
        phone.tap("tv_my_wallet");
        phone.waitForApp();
        // With no pay password set, confirming in the wallet offers 去设置 to set one.
        phone.tap("tv_confirm");
        phone.tap("去设置");
        assertTrue(phone.top() instanceof SetPayPasswordActivity);
        phone.type("et_pwd_new", "123456");
        phone.type("et_pwd_new_again", "123456");
        phone.tap("tv_change");
        phone.waitForApp();
        assertTrue(phone.top() instanceof MyWallteActivity);
        Store.User u = backend.store.byMobile(m);
        assertEquals(Codec.hexMD5("123456"), u.payPassword);
        // The locally stored user is updated too, marking the pay password as set.
        assertEquals("1", NetBarConfig.getUser().isSetPayPassword);

        phone.back();
        settings();
        // In settings, the tv_black_list entry leads to the pay-password change form.
        phone.tap("tv_black_list");
        phone.type("et_pwd", "654321");
        phone.type("et_pwd_new", "222222");
        phone.type("et_pwd_new_again", "222222");
        phone.tap("tv_change");
        phone.waitForApp();
        assertEquals("原支付密码错误", toast());
        phone.type("et_pwd", "123456");
        phone.tap("tv_change");
        phone.waitForApp();
        assertTrue(phone.top() instanceof AboutActivity);
        assertEquals(Codec.hexMD5("222222"), u.payPassword);
    }

    @Test
    public void recoverPayPasswordWithACode() {
        String m = newPhone();
        backend.store.newUser(m).payPassword = Codec.hexMD5("111111");
        logIn(m);
        // ConfirmPayActivity opens it from the pay-password dialog's "forgot" link.
        phone.open(ForgetPayPwdActivity.class, new Intent());
        // The mobile is shown masked, first three and last four digits kept: 13512345678 shows as
        // 135****5678.
        assertEquals("用手机号" + m.substring(0, 3) + "****" + m.substring(7) + "验证", text("tv_phone"));
        phone.tap("tv_get_code");
        phone.waitForApp();
        assertTrue(text("tv_get_code").endsWith("秒后重发"));
        phone.type("et_ver", code(m));
        phone.tap("tv_confirm");
        phone.waitForApp();
        assertTrue(phone.top() instanceof ConfirmPwdActivity);
        phone.type("et_pwd_new", "333333");
        phone.type("et_pwd_new_again", "333333");
        phone.tap("tv_confirm");
        phone.waitForApp();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(Codec.hexMD5("333333"), backend.store.byMobile(m).payPassword);
    }

    @Test
    public void bindWeChatAndUnbindWeibo() {
        String m = newPhone();
        Store.User u = backend.store.newUser(m);
        // A seeded Weibo binding makes its switch start checked.
        u.weibo = "wb" + u.userId;
        System.setProperty("octopus.social.WEIXIN.id", "wx" + m);
        logIn(m);
        settings();
        phone.tap("tv_bind_account");
        assertFalse(((Checkable) phone.find("sw_weixin")).isChecked());
        phone.tap("sw_weixin");
        phone.waitForApp();
        assertTrue(((Checkable) phone.find("sw_weixin")).isChecked());
        assertEquals("wx" + m, u.wechat);

        assertTrue(((Checkable) phone.find("sw_weibo")).isChecked());
        phone.tap("sw_weibo");
        // Unbinding asks for confirmation; the dialog's right button confirms.
        phone.tap("tv_dialog_right");
        phone.waitForApp();
        assertFalse(((Checkable) phone.find("sw_weibo")).isChecked());
        assertEquals("", u.weibo);
        // The local user's Weibo flag drops to 0 along with the server's binding.
        assertEquals("0", NetBarConfig.getUser().isBindWeiBo);
    }

    @Test
    public void laterStartWithALoggedInUserGoesStraightToTheTabs() {
        String m = newPhone();
        logIn(m);
        // Set on the server after login, so 已认证 below shows only if the later start fetches the
        // user again.
        backend.store.byMobile(m).idCardNo = "110101199001011234";

        // A new Phone stands for a later start, with the user kept from the earlier login.
        Phone again = new Phone().start();
        again.waitForApp();
        assertTrue(again.top() instanceof MainActivity);
        assertTrue(NotifyCenter.isLogin);
        again.tap("tab_mine");
        assertEquals(m, text(again.find("tv_name")));
        assertEquals("已认证", text(again.find("tv_identity")));

        // A user the server no longer knows: the launcher's error path still opens the tabs.
        User gone = NetBarConfig.getUser();
        // Storing an id the server does not know sends the next start down the launcher's error
        // path.
        gone.userId = "no-such-user";
        NetBarConfig.setUser(gone);
        Phone third = new Phone().start();
        third.waitForApp();
        assertTrue(third.top() instanceof MainActivity);
    }
}
