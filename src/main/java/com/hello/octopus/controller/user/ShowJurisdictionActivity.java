/*
 * Lets the user pick one of three jurisdiction values (1, 2 or 3) and sends it to the server. The
 * starting value comes from the "type" intent extra, with 1 as the default. The radio group
 * listener keeps chooseType and rb_check in step as the user switches. The confirm button posts
 * chooseType, and on success returns it to the caller as the "type" extra with RESULT_OK.
 */
package com.hello.octopus.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 展示权限设置
 */
public class ShowJurisdictionActivity extends BaseActivity{

    /**
     * rb_check holds the button currently marked selected, so the listener can clear it before
     * marking the new one.
     */
    RadioButton rb_type1 , rb_type2 , rb_type3 , rb_check;
    TextView tv_confirm;


    RadioGroup group;

    /**
     * The value posted as jurisdiction and returned to the caller; the listener only ever sets it
     * to 1, 2 or 3.
     */
    int chooseType = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_stauts);
        showNav(true,"展示我的动态");
        rb_type1 = (RadioButton) findAtyViewById(R.id.rb_type1);
        rb_type2 = (RadioButton) findAtyViewById(R.id.rb_type2);
        rb_type3 = (RadioButton) findAtyViewById(R.id.rb_type3);
        tv_confirm = (TextView) findAtyViewById(R.id.tv_confirm);
        group = (RadioGroup) findAtyViewById(R.id.group);



        // Maps the incoming value to its button; e.g. type 2 makes rb_type2 the selected one.
        chooseType = getIntent().getIntExtra("type",1);
        switch (chooseType){
            case 1:
                rb_check = rb_type1;
                break;
            case 2:
                rb_check = rb_type2;
                break;
            case 3:
                rb_check = rb_type3;
                break;
        }
        // Uses the view's selected state, which is separate from the RadioGroup's checked state.
        rb_check.setSelected(true);

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Clears the previous button first, so only one button carries the selected state
                // at a time.
                rb_check.setSelected(false);
                switch (checkedId){
                    case R.id.rb_type1:
                        rb_check = rb_type1;
                        chooseType = 1 ;
                        break;
                    case R.id.rb_type2:
                        rb_check = rb_type2;
                        chooseType = 2 ;
                        break;
                    case R.id.rb_type3:
                        rb_check = rb_type3;
                        chooseType = 3 ;
                        break;
                }
                rb_check.setSelected(true);
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction();
            }
        });
    }

    public void doAction(){
        // Sends the latest chooseType; e.g. after tapping rb_type3 it posts "3".
        OkHttpUtils.post().url(URL.Friend.updateShowJurisdiction)
                .addParams("userId", NetBarConfig.getUser().userId )
                .addParams("jurisdiction", chooseType + "" )
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                // Hands chooseType back to the starting activity through the result intent before
                // closing.
                Intent intent = new Intent();
                intent.putExtra("type",chooseType);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

}
