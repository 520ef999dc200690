/*
 * Shows a friend list mixed with index header rows in one ListView. getItemViewType puts each
 * Friend in type 0 when getIsIndex is "1", shown as a header with getName in item_sort, and in
 * type 1 otherwise, shown as a friend row with avatar and nickname from item_friend.
 * getViewTypeCount returns 2 so that recycled views come back with the layout and Holder fields of
 * their own type.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.model.Friend;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

public class FriendsAdapter extends BaseAdapter {


    List<Friend> list;

    Context mContext;

    public FriendsAdapter(Context mContext, List<Friend> list) {
        this. list = list;
        this.mContext=mContext;

    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        String isIndex = list.get(position).getIsIndex();
        if("1".equals(isIndex)){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Holder fields are set only for the row's own type, so indexTV is null on friend rows and
        // the other three fields are null on headers.
        Holder holder;
        int type = getItemViewType(i);
        if (view == null) {
            holder = new Holder();
            if (type == 0) {
                 view = View.inflate(mContext, R.layout.item_sort, null);
                 holder.indexTV = (TextView)view.findViewById(R.id.indexTV);
            }else {
                view = View.inflate(mContext, R.layout.item_friend, null);
                holder.img_user_head = (RoundImageView)view.findViewById(R.id.img_user_head);
                holder.tv_name = (TextView)view.findViewById(R.id.tv_name);
                holder.view_line = view.findViewById(R.id.view_line);
            }
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        if (type == 0) {
            holder.indexTV.setText(list.get(i).getName ());
        } else {
            holder.tv_name.setText(list.get(i).nickName);
            // The default avatar is set first so that a recycled row shows no stale picture while
            // headPic loads.
            holder.img_user_head.setImageResource(R.drawable.user_default);
            ImageLoaderHelper.displayHeaderImage(mContext,false,"",holder.img_user_head,list.get(i).headPic);


            // For example, with [header A, Alice, Bob, header B, Carl] the divider shows under
            // Alice but is hidden under Bob, whose next row is a header, and under Carl, the last
            // row; the i==size-1 test runs first so getItemViewType(i+1) never reads past the end.
            if(i==(list.size()-1) || (getItemViewType(i+1) == 0)){ //最后一个显示完全横线 或者 下一个item也是index item 则显示完全横线
                holder.view_line.setVisibility(View.GONE);
            }else{
                holder.view_line.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    class Holder {
        TextView indexTV;
        RoundImageView img_user_head;
        TextView tv_name;
        View view_line;
    }
}
