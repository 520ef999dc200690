/*
 * Hosts two fragments, an invite page and an invite record page, in a ViewPager tied to a
 * fixed-mode TabLayout. The fragment list and the title list are handed to the adapter in matching
 * order, so their positions must stay aligned. The tab strip, the TabLayout's first child, gets
 * dividers between tabs. After the rest of initview has run, setIndicator uses reflection to reach
 * the TabLayout's private tab strip and give every tab equal width and side margins.
 */
package com.hello.octopus.controller.user;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.adapter.RecommendFriendsAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecommendFriends extends BaseActivity{

    /**
     * TabLayout + ViewPager + fragment
     */
    private TabLayout tab_RecommendFrinends;
    private ViewPager vp_pager;

    private RecommendFriendsFragment recommendFriendsFragment;
    private RecommendRecordFragment recommendRecordFragment;

    private List<Fragment> list_fragment;
    private List<String> list_title;

    private RecommendFriendsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friends);
        showNav(true,"邀请好友");
        initview();
    }
    private void initview() {
        tab_RecommendFrinends = (TabLayout)findViewById(R.id.tab_recommend_friends);
        // Posted so it runs after the rest of initview, once setupWithViewPager has created the
        // tabs it resizes; each tab gets 60 dip on both sides.
        tab_RecommendFrinends.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tab_RecommendFrinends,60,60);
            }
        });
        vp_pager = (ViewPager)findViewById(R.id.vp_pager);
        recommendFriendsFragment = new RecommendFriendsFragment();
        recommendRecordFragment = new RecommendRecordFragment();
        list_fragment = new ArrayList<>();
        list_fragment.add(recommendFriendsFragment);
        list_fragment.add(recommendRecordFragment);
        list_title = new ArrayList<>();
        list_title.add("邀请");
        list_title.add("邀请记录");
        tab_RecommendFrinends.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below repopulates the tabs from the adapter's page titles, so the
        // tabs shown come from the adapter.
        tab_RecommendFrinends.addTab(tab_RecommendFrinends.newTab().setText(list_title.get(0)));
        tab_RecommendFrinends.addTab(tab_RecommendFrinends.newTab().setText(list_title.get(1)));
        adapter = new RecommendFriendsAdapter(getSupportFragmentManager(),
                list_fragment,
                list_title);
        vp_pager.setAdapter(adapter);
        tab_RecommendFrinends.setupWithViewPager(vp_pager);
        // The TabLayout's first child is the strip holding the tab views; showing middle dividers
        // draws the vertical divider drawable between adjacent tabs.
        LinearLayout linearLayout = (LinearLayout) tab_RecommendFrinends.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));

    }
    /**
     * Converts the dip margins to pixels with the system display metrics, then gives each tab view
     * zero padding, zero width with weight 1 so all tabs share the width equally, and the computed
     * side margins. For example, 60 dip at density 2.0 becomes 120 px on each side.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField searches only the exact runtime class, so this finds mTabStrip only
            // when tabs is a TabLayout itself and that library version declares the field.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }

    }
}
