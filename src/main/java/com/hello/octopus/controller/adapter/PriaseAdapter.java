/*
 * Shows at most eight avatar thumbnails, one item_priase_head view per Comment entry, each loaded
 * from that entry's headPic.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hello.octopus.R;
import com.hello.octopus.model.Comment;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

public class PriaseAdapter extends CustomBaseAdapter<Comment> {

    public PriaseAdapter(Context mContext, List<Comment> list) {
        super(mContext, list);
    }

    public int getCount() {
        // The count is capped at 8, so entries past the eighth are never shown; for example, 12
        // entries give 8 rows and 3 entries give 3.
        return list.size() <= 8 ? list.size() : 8;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new view and ignores convertView, then sets a placeholder image
        // before loading headPic.
        View view = View.inflate(mContext, R.layout.item_priase_head, null);
        RoundImageView image_head = (RoundImageView) view.findViewById(R.id.image_head);
        image_head.setImageResource(R.drawable.img_default);
        ImageLoaderHelper.displayImage(image_head, list.get(position).headPic);
        return view;
    }
}
