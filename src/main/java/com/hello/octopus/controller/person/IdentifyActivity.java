/*
 * Sends a friend request to the user whose id arrives in the "userId" intent extra. The remark
 * field is prefilled with a self-introduction using the current user's nickname. When the
 * request's callback runs, the screen returns RESULT_OK to its caller and closes.
 */
package com.hello.octopus.controller.person;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

public class IdentifyActivity extends BaseActivity {
    private TextView tv_send;
    private ImageView img_delete;
    private EditText et_nickname;

    /**
     * Target user id; it is null if the launching intent has no "userId" extra.
     */
    String userId2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        showNav(true, "好友验证");
        userId2 = getIntent().getStringExtra("userId");
        tv_send = (TextView) findAtyViewById(R.id.tv_send);
        img_delete = (ImageView) findAtyViewById(R.id.img_delete);
        et_nickname = (EditText) findAtyViewById(R.id.et_nickname);
        et_nickname.setText("我是"+ NetBarConfig.getUser().getNickName());
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the remark to the bare introduction prefix rather than clearing it
                // completely.
                et_nickname.setText("我是");
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                doSend();
            }
        });
    }

    /**
     * Posts sender id, target id and remark text. The result is set before finish so the launching
     * screen can see it in onActivityResult.
     */
    private void doSend() {
        OkHttpUtils.post().url(URL.Friend.apply).addParams("userId1", NetBarConfig.getUser().getId())
                .addParams("userId2",userId2).addParams("remark",et_nickname.getText().toString())
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult result) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
