/*
 * Fills account-flow rows with an Order's title, createTime and price text. Recycled rows keep a
 * ViewHolder in their tag, so findViewById runs only when a row is first inflated.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.model.Order;

import java.util.List;

/**
 * Account-flow rows: what (title), when (createTime) and the amount (price, signed by the server).
 */
public class ParticularsAdapter extends CustomBaseAdapter<Order> {

    public ParticularsAdapter(Context mContext, List<Order> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its three
        // TextViews are cached. Otherwise the tag already holds the holder stored when that row
        // was built.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_particulars, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = list.get(position);
        holder.tv_title.setText(order.title);
        holder.tv_time.setText(order.createTime);
        holder.tv_price.setText(order.price);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; there is one per inflated row.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_time;
        TextView tv_price;
    }
}
