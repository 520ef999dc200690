/*
 * Full-screen first-run guide that pages three stretched images in a ViewPager, with one dot per
 * image beneath them and the current page's dot highlighted. Scroll callbacks refresh the dots and
 * show the start button only on the third page. Tapping that button saves the current version
 * name, marks the user as logged out, opens MainActivity and finishes this screen so Back does not
 * return to it.
 */
package com.hello.octopus.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.GuidePagerAdapter;
import com.hello.octopus.utils.VersionUtils;

import java.util.ArrayList;

/**
 * 用户引导页
 */
public class GuiderActivity extends Activity implements View.OnClickListener {

    private ViewPager vp_guide;

    private TextView btn_login;
    private LinearLayout ll_contain;//小圆点容器
    private ViewPager pager;
    private GuidePagerAdapter adapter;
    private RelativeLayout rl;

    private ArrayList<ImageView> list = new ArrayList<ImageView>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guider);
        initView();
    }

    public void initView(){
        ImageView imageview1 = new ImageView(this);
        imageview1.setImageResource(R.drawable.guide1);
        imageview1.setScaleType(ImageView.ScaleType.FIT_XY);
        list.add(imageview1);

        ImageView imageview2 = new ImageView(this);
        imageview2.setImageResource(R.drawable.guide2);
        imageview2.setScaleType(ImageView.ScaleType.FIT_XY);
        list.add(imageview2);

        ImageView imageview3 = new ImageView(this);
        imageview3.setImageResource(R.drawable.guide3);
        imageview3.setScaleType(ImageView.ScaleType.FIT_XY);
        list.add(imageview3);

        ll_contain = (LinearLayout) findViewById(R.id.ll_contain);
        pager = (ViewPager) findViewById(R.id.pager);
        btn_login = (TextView) findViewById(R.id.btn_begin);
        rl = (RelativeLayout) findViewById(R.id.rl);
        btn_login.setOnClickListener(this);

        // Dots are built after the three images are added and before the final updateTextAndDot,
        // so ll_contain holds exactly one child per image.
        initDotLayout();
        adapter = new GuidePagerAdapter(list);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int index) {
            }

            // Position here is the leftmost visible page, so the button appears once page 2 (the
            // third image) settles and hides as soon as a drag back towards page 1 starts.
            public void onPageScrolled(int index, float arg1, int arg2) {
                updateTextAndDot();
                if(index==2){
                    btn_login.setVisibility(View.VISIBLE);
                } else {
                    btn_login.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Highlights the dot for the current item straight away instead of waiting for a scroll
        // callback.
        updateTextAndDot();
    }

    public void initDotLayout(){
        for(int i=0;i<list.size();i++){
            View textView = new View(this);
            // Each dot is a plain View sized in raw pixels; all but the first get an 8-pixel left
            // gap, so three dots span 20*3+8*2 = 76 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
            if (i > 0) {
                params.leftMargin = 8;
            }
            textView.setLayoutParams(params);
            ll_contain.addView(textView);
        }
    }

    protected void updateTextAndDot() {
        // The modulo maps the pager item onto the image list, e.g. item 2 of 3 gives index 2, so
        // child 2 gets circler_zhutise and the others get circler_huise.
        int realIndex = pager.getCurrentItem() % list.size();
        //小圆点
        for(int i = 0; i<ll_contain.getChildCount();i++){
            View dotView = ll_contain.getChildAt(i);
            if(realIndex==i){
                //如果i正好跟当前的index一样
                dotView.setBackgroundResource(R.drawable.circler_zhutise);
            }else{
                dotView.setBackgroundResource(R.drawable.circler_huise);
            }
        }
    }
    private void updateConfigInfo() {
        NetBarConfig.putString("versionName",
                VersionUtils.getCurrentVersionName(GuiderActivity.this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_begin:
                // Saves the running version name under versionName before leaving; isLogin is
                // cleared so MainActivity starts in the logged-out state.
                updateConfigInfo();
                NotifyCenter.isLogin = false;
                Intent intent = new Intent(GuiderActivity.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }
}
