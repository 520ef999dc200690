/*
 * Shows and changes the account's links to two third-party login platforms, using switches set
 * from the stored User's isBindWechat and isBindWeiBo flags. Turning a switch on calls
 * loginByThird, which authorises through UMShareAPI, reads the platform profile and passes the
 * platform's user id to bindThird. Turning a switch off first asks for confirmation in a
 * two-choice dialog, then calls bindThird to unbind. bindThird posts the change, moves the switch
 * to the requested state and replaces the stored User with the one from the response. The platform
 * codes are shared: 2 is WEIXIN and 3 is SINA, and loginByThird also maps 1 to QQ.
 */
package com.hello.octopus.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.ToastHelper;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindThirdActivity extends BaseActivity {
    private SwitchButton sw_weibo, sw_weixin;

    private UMShareAPI mShareAPI;
    private SHARE_MEDIA share_MEDIA;

    /**
     * Copy of the stored user read in onCreate; bindThird replaces it with the user returned by
     * the server.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_third);
        showNav(true, "账号绑定");

        user = NetBarConfig.getUser();

        sw_weixin = (SwitchButton) findAtyViewById(R.id.sw_weixin);
        sw_weibo = (SwitchButton) findAtyViewById(R.id.sw_weibo);

        // Only the exact string "1" counts as bound; null or any other value leaves the switch
        // off.
        if ("1".equals(user.isBindWechat)) {
            sw_weixin.setChecked(true);
        } else {
            sw_weixin.setChecked(false);
        }

        if ("1".equals(user.isBindWeiBo)) {
            sw_weibo.setChecked(true);
        } else {
            sw_weibo.setChecked(false);
        }

        sw_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time this runs, the tap has already flipped the switch, so true means the
                // user wants to bind and false means unbind.
                boolean isCheck = sw_weibo.isChecked();
                if (isCheck) {
                    loginByThird(3);
                }else{
                    // The first listener (cancel) puts the switch back on, because no unbind
                    // happened. The second confirms and sends isBind "0" with an empty userName
                    // for platform "3".
                    DialogHelper.showTwoChoiceDialog(activity, "解绑", "确定要解除微博绑定？", "取消", "解绑", new DialogListener() {
                        @Override
                        public void handleMessage() {
                           sw_weibo.setChecked(true);
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            bindThird("0","","3");
                        }
                    });
                }
            }
        });

        sw_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = sw_weixin.isChecked();
                if (isCheck) {
                    loginByThird(2);
                }else{
                    // Same flow as the other switch, but the confirm sends loginWay "2".
                    DialogHelper.showTwoChoiceDialog(activity, "解绑", "确定要解除微信绑定？", "取消", "解绑", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            sw_weixin.setChecked(true);
                        }
                    }, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            bindThird("0","","2");
                        }
                    });
                }

            }
        });
    }


    /**
     * isBind "1" binds and anything else unbinds. loginWay "2" picks the WEIXIN switch and any
     * other value the SINA switch. The switch only changes to its new state once the
     * ResultCallBack handler runs.
     */
    public void bindThird(final String isBind, String userName,final String loginWay) {
        OkHttpUtils.post()
                .url(URL.User.bindOrUnBindThirdLogin)
                .addParams("userId", NetBarConfig.getUser().userId)
                .addParams("isBind", isBind)
                .addParams("userName", userName)
                .addParams("loginWay", loginWay)
                .build()
                .execute(new ResultCallBack(activity) {

                    @Override
                    public void handleMessage(ResponseResult result) {

                        if("1".equals(isBind)){
                            if ("2".equals(loginWay)) {
                                sw_weixin.setChecked(true);
                            } else {
                                sw_weibo.setChecked(true);
                            }
                        }else{
                            if ("2".equals(loginWay)) {
                                sw_weixin.setChecked(false);
                            } else {
                                sw_weibo.setChecked(false);
                            }
                        }
                        // Reads the "user" object from the response and saves it both in this
                        // field and in NetBarConfig.
                        user=JSONUtils.jsonObjectToBean(User.class,result.getResult(),"user");
                        NetBarConfig.setUser(user);

                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to UMShareAPI, so the auth flow started in loginByThird can deliver
        // its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1789 closes the screen. RESULT_CANCELED shows the toast
        // whatever the request code.
        if (resultCode == RESULT_OK && requestCode == 1789) {
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            ToastHelper.shortShow(this, "取消绑定手机号，登录失败");
        }
    }

    /**
     * Maps 1, 2 and 3 to QQ, WEIXIN and SINA. Any other value leaves share_MEDIA at whatever it
     * held before, which is null on first use.
     */
    public void loginByThird(final int loginType) {
        mShareAPI = UMShareAPI.get(activity);
        switch (loginType) {
            case 1:
                share_MEDIA = SHARE_MEDIA.QQ;
                break;
            case 2:
                share_MEDIA = SHARE_MEDIA.WEIXIN;
                break;
            case 3:
                share_MEDIA = SHARE_MEDIA.SINA;
                break;
        }
        mShareAPI.doOauthVerify(activity, share_MEDIA, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastHelper.shortShow(activity, "授权异常");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Authorisation alone does not give the profile, so a second call fetches the
                // platform info before binding.
                mShareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        ToastHelper.shortShow(activity, "授权异常arg2" + t.getMessage());
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        switch (loginType) {
                            // Code 1 has no bind step, so a QQ profile is fetched and then
                            // ignored.
                            case 1:
                                break;
                            case 2:
                                // For WEIXIN, the "openid" entry is sent as userName.
                                bindThird("1", data.get("openid"), "2");
                                break;
                            case 3:
                                // For SINA, "result" holds a JSON string, and its "id" is sent as
                                // userName. If parsing fails, nothing is sent and the switch stays
                                // on.
                                String result = data.get("result");
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    bindThird("1", obj.get("id").toString(), "3");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                    }
                });
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(activity, "授权取消", Toast.LENGTH_SHORT).show();
                // Cancelling turns the switch back off. Any loginType other than 2 is treated as
                // the SINA switch.
                if (loginType == 2) {
                    sw_weixin.setChecked(false);
                } else {
                    sw_weibo.setChecked(false);
                }
            }
        });
    }


}
