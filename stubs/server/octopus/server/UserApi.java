// Stand-in for the backend's account endpoints: codes, logins, passwords, profile, identity,
// invitations, feedback, the upgrade check, hot cities and net-bar applications.
package octopus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import octopus.server.Backend.Fail;
import octopus.server.Backend.Req;
import octopus.server.Store.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static octopus.server.Backend.obj;

final class UserApi {

    static String mobile(Req r, String key) {
        String m = r.str(key);
        if (!m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return m;
    }

    /** Whether dotted version v comes before than (1.8.0 before 1.10). */
    static boolean older(String v, String than) {
        String[] a = v.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    static void register(Backend b) {
        final Store s = b.store;

        // optional when the app's version (the app sends its version name) is older than the latest, forced when older than the lowest
        b.on("/appinter/upgrade_new", r -> obj("appVersionNew", obj(
                "isTips", older(r.str("versionCode"), s.upgrade.get("latest").getAsString()) ? "1" : "0",
                "isForce", older(r.str("versionCode"), s.upgrade.get("lowest").getAsString()) ? "1" : "0",
                "versionContent", s.upgrade.get("versionContent"))));
        b.on("/appinter/hotCity", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement id : s.data.getAsJsonArray("hotCities"))
                for (JsonElement p : s.data.getAsJsonArray("regions"))
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities"))
                        if (c.getAsJsonObject().get("id").equals(id))
                            a.add(obj("id", id, "name", c.getAsJsonObject().get("name"), "city_id", id, "area_id", ""));
            return obj("hotCitys", a);
        });
        b.on("/appinter/applyForAdmission", r -> {
            if (r.str("internetCafeName").isEmpty() || r.str("tel").isEmpty()) throw new Fail("请填写完整的网吧信息");
            s.records.add(obj("kind", "applyForAdmission", "params", r.params));
            r.msg = "提交成功";
            return null;
        });

        b.on("/user/sendVerificationCode", r -> {
            s.issueCode(mobile(r, "mobile"));
            r.msg = "验证码已发送";
            return null;
        });
        b.on("/user/captchaLogin", r -> {
            String m = mobile(r, "mobile");
            s.checkCode(m, r.str("captcha"));
            User u = s.byMobile(m);
            boolean created = u == null;
            if (created) u = s.newUser(m);
            s.login(u);
            return obj("user", s.userJson(u), "isRegister", created ? "1" : "0");
        });
        b.on("/user/register", r -> {
            String m = mobile(r, "mobile");
            if (s.byMobile(m) != null) throw new Fail("该手机号已注册，请直接登录");
            if (r.str("password").isEmpty()) throw new Fail("请输入密码");
            s.checkCode(m, r.str("captcha"));
            User u = s.newUser(m);
            u.password = r.str("password");
            s.login(u);
            return obj("user", s.userJson(u));
        });
        b.on("/user/thirdLogin", r -> {
            String way = r.str("loginWay"), name = r.str("userName");
            if (name.isEmpty()) throw new Fail("授权失败，请重试");
            User u = null;
            for (User x : s.users.values()) if (name.equals("3".equals(way) ? x.weibo : x.wechat)) u = x;
            if (u == null) {
                u = s.newUser("");
                if ("3".equals(way)) u.weibo = name;
                else u.wechat = name;
                u.nickName = r.str("nickName");
                u.headPic = r.str("icon");
            }
            s.login(u);
            return obj("user", s.userJson(u));
        });
        b.on("/user/bindMobile_new", r -> {
            User u = s.user(r.str("userId"));
            String m = mobile(r, "mobile");
            s.checkCode(m, r.str("captcha"));
            User owner = s.byMobile(m);
            if (owner != null && owner != u) {   // the phone has an account: merge the third-party login into it
                if (!u.wechat.isEmpty()) owner.wechat = u.wechat;
                if (!u.weibo.isEmpty()) owner.weibo = u.weibo;
                s.users.remove(u.userId);
                s.login(owner);
                return obj("user", s.userJson(owner), "isRegister", "0");
            }
            u.mobile = m;
            s.login(u);
            return obj("user", s.userJson(u), "isRegister", "1");
        });
        b.on("/user/getById", r -> obj("user", s.userJson(s.user(r.str("userId")))));
        b.on("/user/getBalance", r -> {
            User u = s.user(r.str("userId"));
            BigDecimal packet = u.redPacket;   // a red packet waiting for the user: credited and shown once
            u.redPacket = BigDecimal.ZERO;
            u.balance = u.balance.add(packet);
            return obj("balance", Store.money(u.balance), "isShow", packet.signum() > 0 ? "1" : "0", "price", Store.money(packet));
        });
        b.on("/user/resetPassword", r -> {
            String m = mobile(r, "mobile");
            User u = s.byMobile(m);
            if (u == null) throw new Fail("该手机号未注册");
            if (r.str("password").isEmpty()) throw new Fail("请输入新密码");
            s.checkCode(m, r.str("captcha"));
            u.password = r.str("password");
            r.msg = "密码已重置";
            return null;
        });
        b.on("/user/updatePassword", r -> {
            User u = s.user(r.str("userId"));
            // an account made by SMS login has no password yet: any old password is taken
            if (!u.password.isEmpty() && !u.password.equals(r.str("oldPwd"))) throw new Fail("原密码错误");
            if (!r.str("newPwd").equals(r.str("newPwdAgain"))) throw new Fail("两次输入的新密码不一致");
            u.password = r.str("newPwd");
            r.msg = "密码修改成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/updatePayPassword", r -> {
            User u = s.user(r.str("userId"));
            if (u.payPassword.isEmpty()) throw new Fail("请先设置支付密码");
            if (!u.payPassword.equals(r.str("oldPayPassword"))) throw new Fail("原支付密码错误");
            if (!r.str("newPayPassword").equals(r.str("newPayPasswordAgain"))) throw new Fail("两次输入的新密码不一致");
            u.payPassword = r.str("newPayPassword");
            r.msg = "支付密码修改成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/setPayPassword", r -> {
            User u = s.user(r.str("userId"));
            if (r.str("payPassword").isEmpty()) throw new Fail("请输入支付密码");
            u.payPassword = r.str("payPassword");
            r.msg = "支付密码设置成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/forgetPayPassword", r -> {
            User u = s.user(r.str("userId"));
            if (!u.mobile.equals(r.str("mobile"))) throw new Fail("手机号与账号不符");
            s.checkCode(u.mobile, r.str("captcha"));
            return null;
        });
        b.on("/user/bindOrUnBindThirdLogin", r -> {
            User u = s.user(r.str("userId"));
            boolean weibo = "3".equals(r.str("loginWay"));
            String name = "1".equals(r.str("isBind")) ? r.str("userName") : "";
            if (!name.isEmpty())
                for (User x : s.users.values())
                    if (x != u && name.equals(weibo ? x.weibo : x.wechat)) throw new Fail("该账号已绑定其他用户");
            if ("1".equals(r.str("isBind")) && name.isEmpty()) throw new Fail("授权失败，请重试");
            if (weibo) u.weibo = name;
            else u.wechat = name;
            r.msg = name.isEmpty() ? "解绑成功" : "绑定成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/bindIdCard", r -> {
            User u = s.user(r.str("userId"));
            String no = r.str("idCardNo").toUpperCase();
            if (r.str("realName").isEmpty() || !no.matches("\\d{15}|\\d{17}[\\dX]")) throw new Fail("请输入正确的姓名和身份证号");
            for (User x : s.users.values())
                if (x != u && no.equals(x.idCardNo)) throw new Fail("2", "该身份证已被其他账号绑定");
            if (!no.equals(u.idCardNo) && u.idCardBinds >= 2) throw new Fail("身份证信息只能修改一次");
            if (!no.equals(u.idCardNo)) u.idCardBinds++;
            u.realName = r.str("realName");
            u.idCardNo = no;
            s.notice(u.userId, "11", "", "实名认证成功", "你的身份信息已通过认证");
            return obj("user", s.userJson(u));
        });
        b.on("/user/getIsUpdateIdCardNo", r -> obj("isCanUpdateIdCardNo", s.user(r.str("userId")).idCardBinds < 2 ? "1" : "0"));
        b.on("/user/complain", r -> {
            s.user(r.str("userId"));
            if (r.files.size() < 2) throw new Fail("请上传身份证照片");
            s.records.add(obj("kind", "complain", "params", r.params, "files", r.files));
            return null;
        });
        b.on("/user/feedback", r -> {
            if (r.str("content").isEmpty()) throw new Fail("请输入反馈内容");
            s.records.add(obj("kind", "feedback", "params", r.params));
            return null;
        });

        b.on("/friend/myHomePage", r -> {
            User u = s.user(r.str("userId"));
            JsonObject info = s.userJson(u);
            info.addProperty("useBZYhours", s.hours(u.userId));
            info.addProperty("dyPics", s.recentPics(u.userId, u.userId));
            return obj("userInfo", info, "games", s.gamesOf(u));
        });
        b.on("/user/updateNickName", r -> {
            User u = s.user(r.str("userId"));
            if (r.str("nickName").isEmpty()) throw new Fail("昵称不能为空");
            u.nickName = r.str("nickName");
            r.msg = "昵称修改成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/updateSex", r -> {
            User u = s.user(r.str("userId"));
            if (!r.str("sex").matches("[12]")) throw new Fail("性别错误");
            u.sex = r.str("sex");
            r.msg = "性别修改成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/uploadHeadPic", r -> {
            User u = s.user(r.str("userId"));
            String f = r.files.get("headpicfile");
            if (f == null) throw new Fail("请选择图片");
            u.headPic = f;
            r.msg = "头像上传成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/uploadBjPic", r -> {
            User u = s.user(r.str("userId"));
            if (r.files.isEmpty()) throw new Fail("请选择图片");
            u.bjPic = r.files.values().iterator().next();
            r.msg = "背景上传成功";
            return obj("user", s.userJson(u));
        });
        b.on("/user/updateShowJurisdiction", r -> {
            User u = s.user(r.str("userId"));
            if (!r.str("jurisdiction").matches("[123]")) throw new Fail("权限错误");
            u.showJurisdiction = r.str("jurisdiction");
            return null;
        });
        b.on("/user/checkGame", r -> {
            User u = s.user(r.str("userId"));
            if (r.str("gameIds").split(",").length > 3) throw new Fail("最多选择3款游戏");
            u.gameIds = r.str("gameIds");
            u.gameNames = r.str("gameNames");
            return null;
        });
        b.on("/dynamic/getGames", r -> obj("games", s.games()));

        b.on("/user/getQRCode", r -> obj("qrCodeUrl", s.base + "/qr/" + s.user(r.str("userId")).userId + ".png"));
        b.on("/common/saveInvitationRecord", r -> {
            String to = r.str("receiveUserId");
            s.user(to);
            for (JsonObject i : s.invitations)
                if (to.equals(i.get("receiveUserId").getAsString())) throw new Fail("邀请关系已存在");
            s.invitations.add(0, obj("invitationUserId", r.str("invitationUserId"), "receiveUserId", to,
                    "type", r.str("type"), "createDate", Store.time(Store.now())));
            return null;
        });
        b.on("/common/getMyInvitationRecord", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject i : s.invitations) {
                User u = s.users.get(i.get("receiveUserId").getAsString());
                if (u != null && "1".equals(i.get("type").getAsString()) && r.str("userId").equals(i.get("invitationUserId").getAsString()))
                    rows.add(obj("userId", u.userId, "nickName", s.name(u), "headPic", s.head(u), "mobile", u.mobile,
                            "createDate", i.get("createDate"), "reward", "0"));
            }
            return obj("invitaions", Backend.page(rows, r));
        });
    }
}
