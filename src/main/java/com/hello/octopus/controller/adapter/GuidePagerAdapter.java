/*
 * Feeds a ViewPager a ready-made list of ImageViews as guide pages. Each page's key object is the
 * view itself, so isViewFromObject compares by identity and destroyItem removes that same view
 * from the container.
 */
package com.hello.octopus.controller.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One guide page per ImageView of the list.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> list;

    public GuidePagerAdapter(ArrayList<ImageView> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The same ImageView instance is added again whenever its page comes back, so no new views are
     * ever created.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = list.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
