/*
 * Binds each invitation-record row from the Invitaions item at the same position. Row views are
 * reused by keeping a ViewHolder in the view's tag.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.model.Invitaions;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

/**
 * Invitation records: the invited user's head and name, when they joined, and the reward.
 * Note the constructor takes the list first.
 */
public class RecommendRecordAdapter extends CustomBaseAdapter<Invitaions> {

    /**
     * The list comes first here but is passed on in CustomBaseAdapter's (context, list) order.
     */
    public RecommendRecordAdapter(List<Invitaions> list, Context mContext) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its children looked up only when there is no recycled view.
        // Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_recommend_record, null);
            holder = new ViewHolder();
            holder.img_head = (RoundImageView) convertView.findViewById(R.id.img_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reward = (TextView) convertView.findViewById(R.id.tv_reward);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Invitaions invitaion = list.get(position);
        // The default head is set first, so a recycled row does not show the previous row's
        // picture before displayImage replaces it.
        holder.img_head.setImageResource(R.drawable.user_default);
        ImageLoaderHelper.displayImage(holder.img_head, invitaion.headPic);
        holder.tv_name.setText(invitaion.nickName);
        holder.tv_time.setText(invitaion.createDate);
        holder.tv_reward.setText(invitaion.reward);
        return convertView;
    }

    static class ViewHolder {
        RoundImageView img_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_reward;
    }
}
