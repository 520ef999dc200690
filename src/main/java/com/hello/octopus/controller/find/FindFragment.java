/*
 * Hosts two pages in a GFViewPager, DynamicFragment at index 0 and NearFragment at index 1, and a
 * single top button whose job depends on the page shown. currentIndex records the page: on page 1
 * the button opens MainActivity's right drawer; on page 0 it starts AddDynamicActivity for result
 * 1993 or sends a logged-out user to login. The page-change listener updates MainActivity's tab
 * selection, the button icon and its visibility. On a switch to page 1 while logged in, it either
 * starts location through MainActivity or reloads NearFragment. After a post, either the 1993
 * result or the NotifyCenter.isAdd flag makes DynamicFragment reload from page 0.
 */
package com.hello.octopus.controller.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.widget.GFViewPager;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.F_ViewPageAdapter;
import com.hello.octopus.utils.ActivityUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseV4Fragment {


    private ImageView find_add_dy;
    public DynamicFragment dynamicFragment;
    public NearFragment nearFragment;

    List<Fragment> fragments;
    public GFViewPager fr_container;
    /**
     * Index of the page shown: 0 for the feed and 1 for nearby; it decides what the shared top
     * button does and whether it is visible.
     */
    public int currentIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        fr_container = (GFViewPager) view.findViewById(R.id.fr_container);

        //发布动态
        find_add_dy = (ImageView) view.findViewById(R.id.find_add_dy);
        find_add_dy.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // On the nearby page the button opens the right drawer of MainActivity; on the
                // feed page it opens AddDynamicActivity for result 1993, or the login screen when
                // logged out.
                if (currentIndex == 1) {
                    MainActivity.mainActivity.drawerLayout.openDrawer(Gravity.RIGHT);
                } else {
                    if (NotifyCenter.isLogin) {
                        ActivityUtils.switchToForResult(activity, AddDynamicActivity.class, 1993);
                    } else {
                        ActivityUtils.switchToLogin(activity);
                    }
                }

            }
        });
        dynamicFragment = new DynamicFragment();
        nearFragment = new NearFragment();
        fragments = new ArrayList<>();
        // The list order fixes the page indexes used throughout this class: feed at 0, nearby at
        // 1.
        fragments.add(dynamicFragment);
        fragments.add(nearFragment);
        // The child fragment manager is used because the pages live inside this fragment.
        F_ViewPageAdapter f_ViewPageAdapter = new F_ViewPageAdapter(getChildFragmentManager(), fragments);
        fr_container.setAdapter(f_ViewPageAdapter);
        fr_container.setCurrentItem(0);
        fr_container.setOnPageChangeListener(pageChangeListener);

    }


    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Switching to page 1 while logged in sets location flags in NotifyCenter. On the
            // first switch, MainActivity's location client is started; on later switches,
            // NearFragment reloads page 0 if coordinates are already known.
            if (position == 1) {
                MobclickAgent.onEvent(activity, "PEOPLE_NEARBY");
                if (NotifyCenter.isLogin) {
                    //第二页并且登陆的时候刷新数据
                    NotifyCenter.isRequestLocation = true;
                    NotifyCenter.isHasNoCity = false;
                    if (NotifyCenter.isfirstrequest) {//第一次请求定位
                        ((MainActivity) getActivity()).mlocationClient.startLocation();
                        NotifyCenter.isfirstrequest = false;
                    } else {
                        nearFragment.page = 0;
                        if (MainActivity.mainActivity.latlng != null) {
                            nearFragment.getData();
                        }
                    }

                }
                ((MainActivity) getActivity()).tv_near.setSelected(true);
                ((MainActivity) getActivity()).tv_dynamic.setSelected(false);
                // The icon swaps to the filter image on the nearby page and back to the add image
                // on the feed page.
                find_add_dy.setImageResource(R.drawable.near_filtrate);

            } else {
                ((MainActivity) getActivity()).tv_near.setSelected(false);
                ((MainActivity) getActivity()).tv_dynamic.setSelected(true);
                find_add_dy.setImageResource(R.drawable.find_add_dy);

            }
            // Logged-out users cannot use the button on the nearby page, so it is hidden there.
            if (!NotifyCenter.isLogin) {
                if (position == 1) {
                    find_add_dy.setVisibility(View.GONE);
                } else {
                    find_add_dy.setVisibility(View.VISIBLE);
                }

            }
            // Stored last, so the button handler and later visibility checks see the newly
            // selected page.
            currentIndex = position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Re-applies the visibility rule when this fragment becomes visible: hidden only for a
        // logged-out user on page 1.
        if (isVisibleToUser) {
            if (!NotifyCenter.isLogin) {//没登陆时候
                if (currentIndex == 1) {
                    find_add_dy.setVisibility(View.GONE);
                } else {
                    find_add_dy.setVisibility(View.VISIBLE);
                }

            } else {
                find_add_dy.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Here the logout flag, not the login flag, drives the same rule.
        if (NotifyCenter.isLogout) {
            if (currentIndex == 1) {
                find_add_dy.setVisibility(View.GONE);
            } else {
                find_add_dy.setVisibility(View.VISIBLE);
            }
        } else {
            find_add_dy.setVisibility(View.VISIBLE);
        }

        // A post flagged by NotifyCenter.isAdd reloads the feed from page 0 once its view exists;
        // the flag is cleared so the reload happens once.
        if (NotifyCenter.isAdd && dynamicFragment.isOnCreate) {//发表动态
            NotifyCenter.isAdd = false;
            dynamicFragment.page = 0;
            dynamicFragment.getData();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == getActivity().RESULT_OK) {
            // 1993 is the request code used by the add button, so a successful post reloads the
            // feed from its first page.
            if (requestCode == 1993) {
                dynamicFragment.page = 0;
                dynamicFragment.getData();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
