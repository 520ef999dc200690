/*
 * Hosts a private one-to-one conversation fragment from the Rong IM kit, with a nav button that
 * opens the partner's settings screen. The partner id and title come from intent extras, or from
 * the query of the intent's data URI when the id extra is empty. Tapping the nav icon first
 * fetches the partner's profile, then asks Rong for its blacklist status, and only after that
 * builds an OtherPerson and starts OtherSettingActivity. onCreate also requests the record-audio
 * permission under request code 6, and onRequestPermissionsResult shows a toast when that request
 * is denied.
 */
package com.hello.octopus.controller.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.person.OtherSettingActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.OtherPerson;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ChatActivity extends BaseActivity {

    /**
     * relationship comes from the launching intent, while relation_ship and headpic are filled
     * from the profile response, so they stay empty until the nav request succeeds.
     */
    String  relationship="";
    public OtherPerson other_Person = null;
    String relation_ship = "";
    String headpic = "";
    String delete = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        relationship = intent.getStringExtra("relationship");
        String  mTargetId = intent.getStringExtra("targetId");//获取目标用户id
        String  title = intent.getStringExtra("title");//标题，即用户昵称
        // When the id extra is null or empty, both id and title are read from the data URI
        // instead, which requires getData() to be non-null.
        if (StringUtils.isEmpty(mTargetId)) {
            mTargetId = intent.getData().getQueryParameter("targetId");
            title = intent.getData().getQueryParameter("title");
        }

        // Final copies let the anonymous listeners below capture the id and title.
        final String finalMTargetId = mTargetId;
        final String finalTitle =title;

        showNavRightImg(true, true, title, R.drawable.more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh OtherPerson is filled and sent on; other_Person from the response
                // supplies only the relationship and the head picture.
                final OtherPerson otherPerson = new OtherPerson();
                final Intent intent = new Intent(activity, OtherSettingActivity.class);
                final Bundle bundle = new Bundle();
                OkHttpUtils.post().url(URL.User.otherHomePage)
                        .addParams("userId1", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "")
                        .addParams("userId2", finalMTargetId).build().execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // Maps the "userInfo" object inside the response result onto the activity
                        // field.
                        other_Person = JSONUtils.jsonObjectToBean(OtherPerson.class, response.getResult(), "userInfo");
                        relation_ship = other_Person.getRelationship();
                        headpic = other_Person.getHeadPic();
                        //判断userId的黑名单状态
                        RongIM.getInstance().getBlacklistStatus(finalMTargetId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
                            @Override
                            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                                if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST){  //在黑名单中
                                    otherPerson.blackState="1";
                                }else{
                                    otherPerson.blackState="0";
                                }

                                // The intent's relationship wins, and the server value is used
                                // only when the extra is null or empty; when both are empty the
                                // field keeps OtherPerson's own default.
                                if (relationship !=null && relationship.length() >0){
                                    otherPerson.relationship = relationship;
                                }else if (relation_ship !=null && relation_ship.length() >0){
                                    otherPerson.relationship = relation_ship;
                                }
                                otherPerson.headPic = headpic;
                                otherPerson.userId = finalMTargetId;
                                otherPerson.nickName = finalTitle;
                                bundle.putSerializable("person", otherPerson);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // An error is treated as not blacklisted, so the settings screen
                                // still opens, with blackState "0".
                                onSuccess(RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST);
                            }
                        });
                    }
                });

            }
        });
        io.rong.imkit.fragment.ConversationFragment fragment = new io.rong.imkit.fragment.ConversationFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", mTargetId).build();
        fragment.setUri(uri);
        android.support.v4.app.FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The fragment fills the rong_content container, and committing it inside onCreate shows
        // it on the first layout.
        transaction.add(R.id.rong_content, fragment);
        transaction.commit();
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Request code 6 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 6);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults == null)
            return;
        switch (requestCode) {

            case 6:
                // An empty result array, as on a cancelled request, is handled the same way as a
                // denial.
                if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(activity, "没有获取到录音权限，请手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Calls super after its own handling so the base class still receives the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
