/*
 * Binds comment rows: avatar, name, time and text, with a reply prefix when the comment answers
 * another user. A row's delete link is shown only to the logged-in author. Confirming the
 * two-choice dialog passes the comment id and row index to DynamicDetailActivity.deleteComment,
 * which does the removal. Rows are recycled through a ViewHolder that looks up its children in its
 * constructor.
 */
package com.hello.octopus.controller.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.find.DynamicDetailActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.model.Comment;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter{
    private static final String TAG = "CommentAdapter";
    public BaseActivity activity;
    /**
     * The list is held by reference and read on every getCount and getView call, so whoever
     * changes it must call notifyDataSetChanged.
     */
    public List<Comment> comments;

    public CommentAdapter(BaseActivity activity, List<Comment> comments) {
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        Log.e(TAG, "getCount: "+comments.size());
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup Group) {
        ViewHolder viewHolder;
        if (view == null) {
            // The row is inflated against the parent with attachToRoot false, so it gets the
            // parent's layout params but the ListView does the attaching itself.
            view = LayoutInflater.from(activity).inflate(R.layout.item_comment, Group, false);
            viewHolder =new ViewHolder(view);
            view.setTag(viewHolder );
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        // The delete link is hidden on every bind, so a recycled row never keeps another author's
        // link; the ownership check below can show it again.
        viewHolder.tv_delete_message.setVisibility(View.GONE);
        final Comment comment = comments.get(i);
        Log.e(TAG, i+"getView: "+comment.getHeadPic() );
        ImageLoaderHelper.displayHeaderImage(activity,true,comment.userId,viewHolder.img_message_user,comment.getHeadPic());
        viewHolder.tv_name.setText(comment.userName);
        // The link needs both a login and matching ids. TextUtils.equals treats two nulls as
        // equal, but a null and a value as different.
        if (NotifyCenter.isLogin &&TextUtils.equals(NetBarConfig.getUser().getId(),comment.userId)) {
            viewHolder.tv_delete_message.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_delete_message.setVisibility(View.GONE);
        }
        // With no reply target the plain content is shown. Otherwise the text is built as
        // 回复#name#:content and handed to StringUtils.BeCommentUser with the TextView.
        if(StringUtils.isEmpty(comment.userName2)){
            viewHolder.tv_leave_content.setText(comment.content);
        }else{
            StringUtils.BeCommentUser("回复#"+comment.userName2+"#:"+comment.content, "", viewHolder.tv_leave_content,activity);
        }
        viewHolder.tv_leave_time.setText(StringUtils.setShowTime(comment.createDate));
        viewHolder.tv_delete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On confirm, the activity is cast to DynamicDetailActivity, so this adapter works
                // only inside that screen. The index passed is the position bound when this
                // listener was set.
                DialogHelper.showTwoChoiceDialog(activity, "删除", "确认删除这条评论？", "开开玩笑~", "就要删", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        ((DynamicDetailActivity)activity).deleteComment(comment.cmId,i);
                    }
                });
            }
        });
        return view;
    }
    class ViewHolder {
        private RoundImageView img_message_user;
        private TextView tv_name;
        private TextView tv_leave_time;
        private TextView tv_leave_content;
        private TextView tv_delete_message;

        /**
         * All five child views are looked up once, when the row is first inflated.
         */
        public ViewHolder(View view) {
            img_message_user = (RoundImageView) view.findViewById(R.id.img_message_user);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_leave_time = (TextView) view.findViewById(R.id.tv_leave_time);
            tv_leave_content = (TextView) view.findViewById(R.id.tv_leave_content);
            tv_delete_message = (TextView) view.findViewById(R.id.tv_delete_message);
        }

    }
}
