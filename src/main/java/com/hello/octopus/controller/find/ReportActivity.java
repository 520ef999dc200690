/*
 * Lets a user pick one of six report reasons for an item and post the report. onCreate builds the
 * views and reads the item's type and id from the launching intent. onClick keeps tv_select,
 * select and content in step, so exactly one reason view is highlighted at a time. The submit view
 * posts the current content together with the item's type and id, and the success dialog's
 * listener closes the screen.
 */
package com.hello.octopus.controller.find;

import android.os.Bundle;
import android.view.View;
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
import com.zhy.http.okhttp.OkHttpUtils;

public class ReportActivity extends BaseActivity implements View.OnClickListener{


    /**
     * tv_select points at the highlighted reason view, while tv_report is the submit button rather
     * than a reason.
     */
    TextView tv_ad,tv_lying,tv_report,tv_safe,tv_secret,tv_sex,tv_weigui,tv_select;
    String type="";
    String typeId="";
    /**
     * select is a code from 1 to 6 that matches the label in content, but only content is sent by
     * report(); the defaults 1 and the first label correspond to tv_ad, which initview preselects.
     */
    int select=1;
    String content="垃圾广告";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        showNav(true,"举报");
        initview();
        // Both extras are read after initview and are null when absent; they go straight into the
        // type and typeId parameters of the report request.
        type = getIntent().getStringExtra("type");
        typeId = getIntent().getStringExtra("typeId");
    }

    protected void initview(){
        tv_weigui=(TextView)findViewById(R.id.tv_weigui);
        tv_weigui.setOnClickListener(this);
        tv_lying=(TextView)findViewById(R.id.tv_lying);
        tv_lying.setOnClickListener(this);
        tv_safe=(TextView)findViewById(R.id.tv_safe);
        tv_safe.setOnClickListener(this);
        tv_sex=(TextView)findViewById(R.id.tv_sex);
        tv_sex.setOnClickListener(this);
        tv_ad=(TextView)findViewById(R.id.tv_ad);
        tv_ad.setOnClickListener(this);
        tv_report=(TextView)findViewById(R.id.tv_report);
        tv_report.setOnClickListener(this);
        tv_secret=(TextView)findViewById(R.id.tv_secret);
        tv_secret.setOnClickListener(this);
        // Starts with tv_ad highlighted, so a report sent without any pick uses the default
        // content.
        tv_select= tv_ad;
        tv_select.setSelected(true);

    }
    @Override
    public void onClick(View v) {
        // The submit view must not clear the highlight, because the switch leaves tv_select
        // unchanged for it and the last line re-selects that view.
        if(v.getId()!=R.id.tv_report){
            tv_select.setSelected(false);
        }
        switch (v.getId()){
            case R.id.tv_sex:
                tv_select = tv_sex;
                select = 2;
                content = "色情暴力";
                break;
            case R.id.tv_ad:
                tv_select = tv_ad;
                select = 1;
                content = "垃圾广告";
                break;
            case R.id.tv_safe:
                tv_select = tv_safe;
                select = 3;
                content = "人身攻击";
                break;
            case R.id.tv_secret:
                tv_select = tv_secret;
                select = 4;
                content = "泄露隐私";
                break;
            case R.id.tv_lying:
                tv_select = tv_lying;
                select = 5;
                content = "虚假欺骗";
                break;
            case R.id.tv_weigui:
                tv_select = tv_weigui;
                select =6;
                content = "其他违规";
                break;

            // Sends whichever reason is current; for example, tapping tv_lying and then tv_report
            // posts the fifth label with select set to 5.
            case R.id.tv_report:
                report();
                break;
        }
        tv_select.setSelected(true);
    }
    public void report(){
        // A user who is not logged in sends an empty userId, and getUser() is never called.
        String id = NotifyCenter.isLogin? NetBarConfig.getUser().getId():"";
        OkHttpUtils.post().url(URL.Find.report)
                .addParams("typeId",typeId)
                .addParams("type",type)
                .addParams("userId",id)
                .addParams("reportContent",content)
                .build().execute(new ResultCallBack(this) {
            @Override
            public void handleMessage(ResponseResult response) {
                // The activity finishes only from the dialog listener, so the screen stays open
                // until the dialog calls back.
                DialogHelper.showTwoChoiceDialog(activity, "举报", "已成功举报,感谢您的支持", "取消", "确认", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        finish();
                    }
                });


            }
        });
    }
}
