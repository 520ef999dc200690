package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over a List the caller keeps: change the list, then call notifyDataSetChanged.
 * Subclasses write getView.
 */
public abstract class CustomBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> list;

    public CustomBaseAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
