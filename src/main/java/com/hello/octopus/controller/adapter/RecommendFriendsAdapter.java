package com.hello.octopus.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * One page per fragment, titled by the title at the same index (for TabLayout tabs).
 */
public class RecommendFriendsAdapter extends F_ViewPageAdapter {

    private List<String> titles;

    public RecommendFriendsAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
