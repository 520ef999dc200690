// Stands in for Umeng social UMShareAPI (third-party sign-in): answers every request as a user who
// confirms on the platform's own screen: complete, with that platform's account. The account is the
// setting octopus.social.PLATFORM.id / .name (PLATFORM as in SHARE_MEDIA, e.g. octopus.social.WEIXIN.id);
// without it, one account a platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The authorization: the account's id (uid, openid). */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("uid", id(platform));
        data.put("openid", id(platform));
        complete(platform, listener, data);
    }

    /** The account's profile, in each platform's keys: WeChat openid/nickname/headimgurl, QQ openid/screen_name/
     *  profile_image_url, Weibo a JSON "result" with id/screen_name/profile_image_url. No picture. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String id = id(platform), name = System.getProperty("octopus.social." + platform + ".name",
                platform == SHARE_MEDIA.SINA ? "微博用户" : platform == SHARE_MEDIA.WEIXIN ? "微信用户" : "QQ用户");
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("screen_name", name);
        data.put("nickname", name);
        data.put("profile_image_url", "");
        data.put("headimgurl", "");
        if (platform == SHARE_MEDIA.SINA) {
            try {
                data.put("result", new JSONObject().put("id", id).put("screen_name", name).put("profile_image_url", "").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        complete(platform, listener, data);
    }

    private static String id(SHARE_MEDIA platform) {
        return System.getProperty("octopus.social." + platform + ".id", platform.name().toLowerCase() + "-account");
    }

    private void complete(final SHARE_MEDIA platform, final UMAuthListener listener, final Map<String, String> data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 0, data);
            }
        });
    }
}
