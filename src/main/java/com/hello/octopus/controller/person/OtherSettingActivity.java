/*
 * Shows the settings screen for another user, passed in the intent as "person", with a block
 * switch, a report form, friend deletion and remark-name editing. onCreate fills the views from
 * that person and wires each control to one of the request methods. Each request posts the current
 * user's id from NetBarConfig together with the other user's id. Its callback then updates the
 * views, the static NotifyCenter flags or the RongIM cache. The delete button and the remark row
 * are shown only when relationship is "3".
 */
package com.hello.octopus.controller.person;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.OtherPerson;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.RongYunConnectUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.kyleduo.switchbutton.SwitchButton;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class OtherSettingActivity extends BaseActivity {
    SwitchButton sb_add;
    EditText et_content;
    TextView tv_commite;
    TextView tv_delete;
    TextView tv_nick_name;
    OtherPerson person = null;

    LinearLayout ll_fengexain;
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_setting);
        // If the extra is missing, getSerializableExtra returns null and the nickName access on
        // the next line throws.
        person = (OtherPerson) getIntent().getSerializableExtra("person");
        showNav(true, person.nickName);
        tv_commite = (TextView) findViewById(R.id.tv_commite);
        sb_add = (SwitchButton) findViewById(R.id.sb_add);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_delete = (TextView) findAtyViewById(R.id.tv_delete);
        ll_fengexain = (LinearLayout) findViewById(R.id.ll_fengexian);
        tv_nick_name=(TextView)findViewById(R.id.tv_nick_name);
        // Only a null remark name falls back to the nickname, so an empty remark name is shown as
        // empty text.
        if(person.getFriendRemarkName()!=null){
            tv_nick_name.setText(person.getFriendRemarkName());
        }else
        {
            tv_nick_name.setText(person.getNickName());
        }

        linearLayout=(LinearLayout)findViewById(R.id.ll_change_nickname);

        // 只有我拉黑了对方（"1"，或互相拉黑"3"）时开关才打开
        sb_add.setChecked("1".equals(person.blackState) || "3".equals(person.blackState));
        // The divider, the delete button and the remark row are shown together only for
        // relationship "3". Any other value, including null, hides all three.
        if ("3".equals(person.relationship)) {
            ll_fengexain.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            ll_fengexain.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        }
        // The listener is registered after the initial setChecked, so restoring the saved block
        // state does not send a blacklist request.
        sb_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                doBlack(b);
            }
        });
        tv_commite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty report shows a message and sends nothing.
                if (StringUtils.isEmpty(et_content.getText().toString())) {
                    showMsg("举报内容不能为空");
                    return;
                }
                report();
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showTwoChoiceDialog(activity, "删除好友",
                        "确定要与Ta解除好友关系吗？", "考虑一下", "友尽", null,

                        new DialogListener() {
                            @Override
                            public void handleMessage() {
                                deleteFriend();
                            }
                        });
            }
        });

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The callback reads the entered remark back from NetBarConfig under
                // "et_content_", so it depends on the dialog having stored it there. The label
                // changes before the server answers.
                DialogHelper.editDialog("修改备注","请输入好友备注",1,activity,
                        new DialogListener() {
                    @Override
                    public void handleMessage() {
                        String cont = NetBarConfig.getString("et_content_");
                        tv_nick_name.setText(cont);
                        savename(cont);

                    }
                });

            }
        });
    }

    /**
     * Only on code "0" does this overwrite the label with the server's friendRemarkName, set
     * NotifyCenter.isAddNickName and refresh RongIM's cached user info with the new name and the
     * person's head picture. Any other code leaves the label showing the unconfirmed text set by
     * the dialog callback.
     */
    private  void savename(final String name)
    {
        OkHttpUtils.post()
                .url(URL.Friend.updateFriendNickName)
                .addParams("userId1", NetBarConfig.getUser().getId())
                .addParams("userId2", person.getUserId())
                .addParams("remarkName", name)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        if(response!=null&&response.getCode().equals("0"))
                        {
                            String remarkname= JSONUtils.getJSONString(response.getResult(),"friendRemarkName");
                            tv_nick_name.setText(remarkname);
                            ToastHelper.shortShow(activity,"修改成功");
                            //通知融云进行刷新
                            NotifyCenter.isAddNickName=true;
                            UserInfo userInfo=new UserInfo(person.getUserId(), remarkname, Uri.parse(person.getHeadPic()));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);

                        }

                    }
                });

    }

    /**
     * Sends isBlack "1" for true and "0" for false. The success path mirrors the result into the
     * switch, the RongYun blacklist and the NotifyCenter flags, and a failure reverts the switch.
     */
    public void doBlack(final boolean b) {
        OkHttpUtils.post()
                .url(URL.User.blacklist)
                .addParams("isBlack", b ? "1" : "0")
                .addParams("userId1", NetBarConfig.getUser().getId()).addParams("userId2", person.userId).build()
                .execute(new ResultCallBack(activity) {

                    @Override
                    public void handleMessage(ResponseResult response) {
                        if (b) {
                            sb_add.setChecked(true);
                            RongYunConnectUtils.RongAddBlack(person.userId);
                            // The two flags are always set as an opposite pair, so only the most
                            // recent action is marked.
                            NotifyCenter.isAddBlack = true;
                            NotifyCenter.isRemoveBlack = false;
                        } else {
                            sb_add.setChecked(false);
                            RongYunConnectUtils.RongRemoveBlack(person.userId);
                            NotifyCenter.isAddBlack = false;
                            NotifyCenter.isRemoveBlack = true;
                        }
                    }

                    @Override
                    public void onResponse(ResponseResult response) {
                        // super runs first. A null response or a code other than "0" then puts the
                        // switch back to !b with setCheckedNoEvent, which avoids calling doBlack
                        // again and starting a second request.
                        super.onResponse(response);
                        if (response == null || !"0".equals(response.getCode())) {
                            sb_add.setCheckedNoEvent(!b);
                        }
                    }
                });
    }

    /**
     * Reports the target user with type "2". When nobody is logged in, userId is sent as an empty
     * string. The confirmation dialog's confirm button closes the screen.
     */
    public void report() {
        OkHttpUtils.post()
                .url(URL.Find.report)
                .addParams("typeId", person.userId)
                .addParams("type", "2")
                .addParams("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "")
                .addParams("reportContent", et_content.getText().toString())
                .build().execute(new ResultCallBack(this) {
            @Override
            public void handleMessage(ResponseResult response) {
                DialogHelper.showTwoChoiceDialog(activity, "举报", "已成功举报,感谢您的支持", "取消", "确认", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * After the response this sets NotifyCenter.isDeleteFriend, returns RESULT_OK to the caller
     * and closes the screen.
     */
    public void deleteFriend() {
        OkHttpUtils.post()
                .url(URL.Friend.deleteFriend)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("userId2", person.userId)
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                NotifyCenter.isDeleteFriend= true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
