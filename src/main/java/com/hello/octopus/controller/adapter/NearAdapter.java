/*
 * Binds NearPerson entries to item_near rows, reusing each inflated row through a ViewHolder that
 * looks up its views once. Since rows are recycled, each bind first resets the avatar, the name's
 * selected state and all three label views, then fills them from the bean. The avatar goes through
 * ImageLoaderHelper, the distance text through StringUtils.getDistance, and up to three labels
 * come from the comma-separated gameNames.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.model.NearPerson;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

public class NearAdapter extends CustomBaseAdapter<NearPerson> {

    public NearAdapter(Context context, List<NearPerson> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_near, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NearPerson bean = list.get(position);

        // The default picture is set first so that a recycled row does not keep the previous
        // person's avatar while the new one is handled by ImageLoaderHelper.
        viewHolder.img_user_head.setImageResource(R.drawable.user_default);

        // All labels start hidden; only as many as there are names are shown again below.
        viewHolder.tv_lable1.setVisibility(View.GONE);
        viewHolder.tv_lable2.setVisibility(View.GONE);
        viewHolder.tv_lable3.setVisibility(View.GONE);

        ImageLoaderHelper.displayHeaderImage(mContext, true, bean.userId, viewHolder.img_user_head, bean.headPic);
        //设置距离
        viewHolder.tv_distance.setText(StringUtils.getDistance(bean.distance));
        //设置昵称
        viewHolder.tv_name.setText(bean.nickName);

        //设置性别
        viewHolder.tv_name.setSelected(false);
        // Selected only when sex is exactly "2"; any other value, including null, leaves it
        // unselected.
        if ("2".equals(bean.sex)) {
            viewHolder.tv_name.setSelected(true);
        } else {
            viewHolder.tv_name.setSelected(false);
        }

        //设置标签
        List<String> lables = StringUtils.getList(bean.gameNames, ",");
        if (lables != null && lables.size() > 0) {
            // Capped at three, so five names show the first three, and two names show labels 1 and
            // 2 while the third stays hidden.
            int count = lables.size() > 3 ? 3 : lables.size();
            switch (count) {
                case 1:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable1.setText(lables.get(0));
                    break;
                case 2:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable1.setText(lables.get(0));
                    viewHolder.tv_lable2.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable2.setText(lables.get(1));
                    break;
                case 3:
                    viewHolder.tv_lable1.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable1.setText(lables.get(0));
                    viewHolder.tv_lable2.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable2.setText(lables.get(1));
                    viewHolder.tv_lable3.setVisibility(View.VISIBLE);
                    viewHolder.tv_lable3.setText(lables.get(2));
                    break;
            }
        }


        return convertView;
    }

    class ViewHolder {
        ImageView img_user_head;
        TextView tv_distance;
        TextView tv_name;
        TextView tv_lable1;
        TextView tv_lable2;
        TextView tv_lable3;

        public ViewHolder(View convertView) {
            img_user_head = (ImageView) convertView.findViewById(R.id.img_user_head);
            tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_lable1 = (TextView) convertView.findViewById(R.id.tv_lable1);
            tv_lable2 = (TextView) convertView.findViewById(R.id.tv_lable2);
            tv_lable3 = (TextView) convertView.findViewById(R.id.tv_lable3);
        }
    }
}
