package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.model.Comment;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

/**
 * One row per user who praised a dynamic: head picture and name. Row taps are left to the
 * ListView's item listener.
 */
public class PriaseListAdapter extends CustomBaseAdapter<Comment> {

    public PriaseListAdapter(Context mContext, List<Comment> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_priase_list, null);
        }
        RoundImageView img_head = (RoundImageView) convertView.findViewById(R.id.img_head);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        Comment comment = list.get(position);
        // Back to the default first, so a recycled row does not show the previous head.
        img_head.setImageResource(R.drawable.user_default);
        ImageLoaderHelper.displayImage(img_head, comment.headPic);
        tv_name.setText(comment.userName);
        return convertView;
    }
}
