/*
 * Shows a list of Notice entries, one item_notice row each, with title, description and a display
 * form of the creation date from StringUtils.setShowTime.
 */
package com.hello.octopus.controller.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.model.Notice;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

public class NoticeAdapter extends BaseAdapter{
    private BaseActivity activity;
    private List<Notice> notices;

    /**
     * The list is held by reference, so its owner must call notifyDataSetChanged after changing
     * it.
     */
    public NoticeAdapter(BaseActivity activity, List<Notice> notices) {
        this.activity=activity;
        this.notices=notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return notices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NoticeHolder holder;
        // Inflates and wraps a new row only when no recycled view is offered; otherwise the
        // NoticeHolder stored in the tag is reused.
        if(view==null){
            view=View.inflate(activity, R.layout.item_notice,null);
            holder=new NoticeHolder(view);
            view.setTag(holder);
        }else {
            holder=(NoticeHolder) view.getTag();
        }
        Notice notice=notices.get(i);
        holder.tv_title.setText(notice.title);
        holder.tv_sub_title.setText(notice.descrip);
        holder.tv_time.setText(StringUtils.setShowTime(notice.createDate));
        return view;
    }

    class NoticeHolder{
        TextView tv_title;
        TextView tv_sub_title;
        TextView tv_time;

        public NoticeHolder(View view){
            tv_title=(TextView)view.findViewById(R.id.tv_title);
            tv_sub_title=(TextView)view.findViewById(R.id.tv_sub_title);
            tv_time=(TextView)view.findViewById(R.id.tv_time);
        }
    }
}
