/*
 * Binds a list of Friend entries to rows showing avatar, nickname, an optional remark and either
 * an action button or a status label chosen by the entry's relationship code. Tapping the button
 * either opens IdentifyActivity for the user or posts an agree request through argee. A successful
 * agree rewrites that entry's relationship to "3", redraws the list and raises the shared
 * NotifyCenter.isArgee flag. The adapter casts its context to BaseActivity to start activities and
 * build callbacks, so it must be created with a BaseActivity.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.person.IdentifyActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Friend;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.RoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class NewFriendsAdapter extends CustomBaseAdapter<Friend> {

    public NewFriendsAdapter(Context mContext, List<Friend> list) {
        super(mContext, list);
    }

    /**
     * Reuses the row's viewHoleder when convertView is recycled and inflates item_new_friend
     * otherwise, then rebinds every widget from list.get(position).
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHoleder holder;
        if (convertView == null) {
            holder = new viewHoleder();
            convertView = View.inflate(mContext, R.layout.item_new_friend, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_do = (TextView) convertView.findViewById(R.id.tv_do);
            holder.view_bottom = convertView.findViewById(R.id.view_bottom);
            holder.tv_relation = (TextView) convertView.findViewById(R.id.tv_relation);
            holder.img_user_head = (RoundImageView) convertView.findViewById(R.id.img_user_head);
            convertView.setTag(holder);
        } else {
            holder = (viewHoleder) convertView.getTag();
        }
        final Friend friend = list.get(position);
        // The bottom divider is hidden only when a following row exists and getItemViewType
        // reports type 1 for it; the last row always keeps its divider.
        if (position != list.size() - 1 && getItemViewType(position + 1) == 1) {
            holder.view_bottom.setVisibility(View.GONE);
        } else {
            holder.view_bottom.setVisibility(View.VISIBLE);
        }
        holder.tv_name.setText(friend.getNickName());
        holder.tv_phone.setVisibility(View.GONE);
        // The default avatar is set first so a recycled row never shows the previous friend's
        // picture while the new one loads or when headPic is empty.
        holder.img_user_head.setImageResource(R.drawable.user_default);
        if (!StringUtils.isEmpty(friend.headPic)) {
            ImageLoaderHelper.displayHeaderImage(mContext, false, "", holder.img_user_head, friend.headPic);
        }
        if (StringUtils.isEmpty(friend.remark)) {
            holder.tv_phone.setVisibility(View.GONE);
        } else {
            holder.tv_phone.setVisibility(View.VISIBLE);
            holder.tv_phone.setText(friend.remark);
        }

        // The button and status label are reset to hidden and unselected before the branches
        // below, because a recycled row may still carry the previous friend's state; any
        // relationship code other than "0" to "3" leaves both hidden.
        holder.tv_do.setVisibility(View.GONE);
        holder.tv_do.setSelected(false);
        holder.tv_relation.setVisibility(View.GONE);
        if ("0".equals(friend.relationship)) {
            holder.tv_do.setVisibility(View.VISIBLE);
            holder.tv_do.setText("添加");
        } else if ("1".equals(friend.relationship)) {
            holder.tv_relation.setVisibility(View.VISIBLE);
            holder.tv_relation.setText("已申请");
        } else if ("2".equals(friend.relationship)) {
            holder.tv_do.setSelected(true);
            holder.tv_do.setText("同意");
            holder.tv_do.setVisibility(View.VISIBLE);
        } else if ("3".equals(friend.relationship)) {
            holder.tv_relation.setVisibility(View.VISIBLE);
            holder.tv_relation.setText("已是好友");
        }
        // The listener re-reads friend.relationship at click time: "0" starts IdentifyActivity
        // with the userId for request code 100, "2" calls argee, and other codes do nothing.
        holder.tv_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(friend.relationship)) {
                    Intent intent = new Intent(mContext, IdentifyActivity.class);
                    intent.putExtra("userId", friend.userId);
                    ((BaseActivity) mContext).startActivityForResult(intent, 100);
                } else if ("2".equals(friend.relationship)) {
                    argee(position, friend);
                }
            }
        });
        return convertView;
    }

    /**
     * Posts the friend's fsId to the agree endpoint; positon is the index the row had when it was
     * bound.
     */
    private void argee(final int positon, final Friend friend) {
        OkHttpUtils.post()
                .url(URL.Friend.agreeApply)
                .addParams("fsId", friend.fsId)
                .build()
                .execute(new ResultCallBack((BaseActivity) mContext) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // Removing and re-adding the updated entry at the same index keeps list
                        // order, so after notifyDataSetChanged the row rebinds with code "3" and
                        // shows the status label instead of the button.
                        Friend temp = list.get(positon);
                        temp.relationship = "3";
                        list.remove(positon);
                        list.add(positon, temp);
                        NewFriendsAdapter.this.notifyDataSetChanged();
                        // Shared flag left set for other screens to read.
                        NotifyCenter.isArgee = true;
                    }
                });
    }

    class viewHoleder {
        RoundImageView img_user_head;
        TextView tv_name, tv_phone, tv_do, tv_relation;
        View view_bottom;
    }
}
