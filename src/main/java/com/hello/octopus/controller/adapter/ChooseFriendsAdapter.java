/*
 * Lists friends under index headers so the user can pick up to seatNum of them. Picks are kept in
 * friendsChoose, and each change is passed to the hosting ChooseFriendsActivity's grid. Rows whose
 * isIndex is "1" are headers drawn from item_sort. Other rows are friends with a checkbox whose
 * state comes from isCheck. Ticking adds the friend and calls refreshAddGrid, unless friendsChoose
 * is already full, in which case the tick is undone with a toast. Unticking removes the friend and
 * calls refreshRemoveGrid with the userId.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.controller.order.ChooseFriendsActivity;
import com.hello.octopus.model.Friend;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendsAdapter extends BaseAdapter {

    List<Friend> list;
    Context mContext;

    /**
     * Holds the picked Friend objects in the order they were ticked; its size is compared against
     * seatNum.
     */
    public  List<Friend> friendsChoose;

    boolean isRefresh = true;
    /**
     * The seat limit, set by the caller. With the default of 0 every tick is refused; with 3, a
     * fourth tick is undone.
     */
    public int seatNum = 0;



    public ChooseFriendsAdapter(Context context, List<Friend> list) {
        this.list = list;
        this.mContext = context;
        friendsChoose = new ArrayList<>();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String isIndex = list.get(position).getIsIndex();
        // "1" gives type 0 (header), and any other value, including null, gives type 1 (friend).
        return "1".equals(isIndex) ? 0 : 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            if (type == 0) {
                convertView = View.inflate(mContext, R.layout.item_sort, null);
                holder.indexTV = (TextView) convertView.findViewById(R.id.indexTV);
            } else {
                convertView = View.inflate(mContext, R.layout.item_friend, null);

                holder.img_user_head = (RoundImageView) convertView.findViewById(R.id.img_user_head);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.view_line = (View) convertView.findViewById(R.id.view_line);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.cb_choose_friend = (CheckBox) convertView.findViewById(R.id.cb_choose);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (type == 0) {
            // The header text is drawn in gray and comes from the row's getName.
            holder.indexTV.setTextColor(Color.parseColor("#999999"));
            holder.indexTV.setText(list.get(position).getName());
        } else {
            holder.tv_status.setVisibility(View.GONE);
            holder.cb_choose_friend.setVisibility(View.VISIBLE);
            // The checkbox is driven from the model's isCheck, so a recycled row shows the right
            // state instead of the previous friend's.
            holder.cb_choose_friend.setChecked(false);

            if ("1".equals(list.get(position).isCheck)){
                holder.cb_choose_friend.setChecked(true);
            }else {
                holder.cb_choose_friend.setChecked(false);
            }



            holder.tv_name.setText(list.get(position).nickName);
            holder.img_user_head.setImageResource(R.drawable.user_default);
            ImageLoaderHelper.displayHeaderImage(mContext, false, "", holder.img_user_head, list.get(position).headPic);
            // The separator hides on the last row and before a header row; otherwise it shows.
            if (position == list.size() - 1) {
                holder.view_line.setVisibility(View.GONE);
            } else {
                if (getItemViewType(position + 1) == 0) {
                    holder.view_line.setVisibility(View.GONE);
                } else {
                    holder.view_line.setVisibility(View.VISIBLE);
                }
            }

            final Holder finalHolder = holder;
            holder.cb_choose_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CheckBox has already toggled when the listener runs, so checked is the
                    // new state the user asked for.
                    boolean checked = finalHolder.cb_choose_friend.isChecked();
                    if (checked){
                      try {
                          ChooseFriendsActivity activity = (ChooseFriendsActivity) mContext;
                          if (friendsChoose.size()==seatNum){
                              // When full, isHasSelf picks the message: "already full" if it is
                              // set, otherwise "you must be selected yourself".
                              if (activity.isHasSelf){
                                  ToastHelper.shortShow(mContext,"已经满员了~");
                              }else {
                                  ToastHelper.shortShow(mContext,"自己必须被选中呢~");
                              }
                              finalHolder.cb_choose_friend.setChecked(false);
                          }else {
                              friendsChoose.add(list.get(position));
                              Friend friend = list.get(position);
                              // Marking isCheck "1" keeps the tick when the row is rebound. The
                              // remove and reinsert keep the row at its index.
                              friend.isCheck="1";
                              list.remove(position);
                              list.add(position, friend);
                              activity.refreshAddGrid(list.get(position));
                          }
                      }catch (Exception e){
                      }

                    }else{
                        // Unticking takes the friend out of friendsChoose, sets isCheck back to
                        // "0", and passes the userId so the activity drops it from its grid.
                        friendsChoose.remove(list.get(position));
                        Friend friend = list.get(position);
                        friend.isCheck="0";
                        list.remove(position);
                        list.add(position, friend);
                        try {
                            ChooseFriendsActivity activity = (ChooseFriendsActivity) mContext;
                            activity.refreshRemoveGrid(list.get(position).userId);
                        }catch (Exception e){

                        }
                    }
                }
            });

        }

        return convertView;
    }


    class Holder {
        TextView indexTV, tv_name, tv_status;
        RoundImageView img_user_head;
        View view_line;
        CheckBox cb_choose_friend;
    }


}
