/*
 * Lists friends or search results under letter headers. A row whose head is non-empty is a header;
 * it is drawn from item_sort and cannot be clicked. Every other row is a friend row showing a
 * name, an optional phone number, an avatar only while isSearch is set, and at most one action or
 * status chosen from type or relationship. Taps on the action open an SMS composer, open
 * IdentifyActivity for result 100, or send an agree request whose success marks the row as
 * friends. The context must be a BaseActivity, because action handling and avatar loading cast to
 * it.
 */
package com.hello.octopus.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.person.IdentifyActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Friend;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.RoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class AddOrSearchFriendsAdapter extends CustomBaseAdapter<Friend> {

    /**
     * Set by the caller, and read only to decide whether friend rows show the avatar.
     */
    public boolean isSearch = false;

    public AddOrSearchFriendsAdapter(Context context, List<Friend> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 means a header row (non-empty head), 0 a friend row; getView and isEnabled both key
        // off this.
        return StringUtils.isEmpty(list.get(position).head) ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        //判断点击事件
        return getItemViewType(position) == 1 ? false : true;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // Holders are cached per view type. With two view types declared, a recycled convertView
        // always has the layout for its row type.
        viewHoleder holder;
        if (convertView == null) {
            //1.初始化缓存布局
            if (type == 0) {
                convertView = View.inflate(mContext, R.layout.item_add_friend, null);
            } else if (type == 1) {
                convertView = View.inflate(mContext, R.layout.item_sort, null);
            }
            holder = new viewHoleder(convertView);

            //5.给缓存控件设置tag
            convertView.setTag(holder);
        } else {
            //6.获取缓存的View
            holder = (viewHoleder) convertView.getTag();
        }
        //2.获取数据
        final Friend bean = list.get(position);
        //3.绑定数据

        if (type == 0) {
            // The bottom divider shows on the last row and above another friend, and hides above a
            // header. For rows [A-header, Ann, Amy, B-header, Bob], Ann shows it, Amy hides it and
            // Bob shows it.
            if (position == list.size() - 1) {
                holder.view_bottom.setVisibility(View.VISIBLE);
            } else {
                if (getItemViewType(position + 1) == 1) {
                    holder.view_bottom.setVisibility(View.GONE);
                } else {
                    holder.view_bottom.setVisibility(View.VISIBLE);
                }
            }
            holder.tv_name.setText(bean.getNickName());
            holder.tv_phone.setVisibility(View.GONE);
            // Avatar and action views are reset before each bind, so a recycled row never keeps
            // the previous friend's image or buttons.
            holder.img_user_head.setVisibility(View.GONE);
            holder.img_user_head.setImageResource(R.drawable.user_default);
            if (!isSearch) {
                holder.img_user_head.setVisibility(View.GONE);
            } else {
                holder.img_user_head.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayHeaderImage((Activity) mContext, false, "", holder.img_user_head, bean.headPic);
            }

            if (StringUtils.isEmpty(bean.mobile)) {
                holder.tv_phone.setVisibility(View.GONE);
            } else {
                holder.tv_phone.setVisibility(View.VISIBLE);
                holder.tv_phone.setText(bean.mobile);
            }


            holder.tv_do.setVisibility(View.GONE);
            holder.tv_do.setSelected(false);
            holder.tv_relation.setVisibility(View.GONE);
            // A non-empty type marks a contact to invite, so the button reads "invite" in its
            // selected style and relationship is not checked.
            if (!StringUtils.isEmpty(bean.type)) {
                holder.tv_do.setVisibility(View.VISIBLE);
                holder.tv_do.setText("邀请");
                holder.tv_do.setSelected(true);
            } else {
                // The logged-in user's own entry shows neither a button nor a status.
                if (NotifyCenter.isLogin && NetBarConfig.getUser().userId.equals(bean.userId)) {
                    holder.tv_relation.setVisibility(View.GONE);
                    holder.tv_do.setVisibility(View.GONE);
                } else {
                    // Relationship codes: "0" shows an add button, "1" shows "applied", "2" shows
                    // a selected agree button, "3" shows "already friends", and any other value
                    // shows nothing.
                    if ("0".equals(bean.relationship)) {
                        holder.tv_do.setVisibility(View.VISIBLE);
                        holder.tv_do.setText("添加");
                    } else if ("1".equals(bean.relationship)) {
                        holder.tv_relation.setVisibility(View.VISIBLE);
                        holder.tv_relation.setText("已申请");
                    } else if ("2".equals(bean.relationship)) {
                        holder.tv_do.setSelected(true);
                        holder.tv_do.setText("同意");
                        holder.tv_do.setVisibility(View.VISIBLE);
                    } else if ("3".equals(bean.relationship)) {
                        holder.tv_relation.setVisibility(View.VISIBLE);
                        holder.tv_relation.setText("已是好友");
                    } else {
                        holder.tv_relation.setVisibility(View.GONE);
                        holder.tv_do.setVisibility(View.GONE);
                    }
                }
            }

            holder.tv_do.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A type of "2" only shows a toast saying the contact is already invited; any
                    // other non-empty type opens an SMS with an invite message.
                    if (!StringUtils.isEmpty(bean.type)) {
                        if ("2".equals(bean.type)) {
                            ToastHelper.shortShow(mContext, "已经邀请过了，稍后再来看看吧~");
                        } else {
                            doSendSMSTo(mContext, bean.getMobile(), "我来邀请你");
                        }
                    } else {
                        // Only codes "0" and "2" react, matching the rows where the button is
                        // visible.
                        if ("0".equals(bean.relationship))
                        {
                            Intent intent = new Intent(mContext, IdentifyActivity.class);
                            // IdentifyActivity gets the target userId, and its result comes back
                            // to the hosting activity under request code 100.
                            intent.putExtra("userId", bean.userId);
                            ((BaseActivity) mContext).startActivityForResult(intent, 100);
                        } else if ("2".equals(bean.relationship)) {
                            argee(position, bean);
                        }
                    }
                }
            });
        } else {
            holder.head.setText(bean.head);
        }

        return convertView;
    }


    /**
     * 同意好友申请
     */
    private void argee(final int positon, final Friend bean) {

        // Posts fsId to the agree URL. On a handled response the row at positon becomes
        // relationship "3", so it redraws with the "already friends" label.
        OkHttpUtils.post().url(URL.Friend.agreeApply)
                .addParams("fsId", bean.fsId)
                .build().execute(new ResultCallBack((BaseActivity) mContext) {
            @Override
            public void handleMessage(ResponseResult response) {
                Friend temp = list.get(positon);
                temp.relationship = "3";
                // Removing and reinserting at the same index keeps the row where it was.
                list.remove(positon);
                list.add(positon, temp);
                notifyDataSetChanged();
                // Also raises the global NotifyCenter.isArgee flag.
                NotifyCenter.isArgee = true;
            }

        });
    }


    /**
     * 邀请好友
     */
    private void invitation(final int positon, final Friend bean) {

        OkHttpUtils.post().url(URL.Friend.inviteFriends)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("mobile", bean.getMobile())
                .build().execute(new ResultCallBack((BaseActivity) mContext) {
            @Override
            public void handleMessage(ResponseResult response) {
                Friend temp = list.get(positon);
                temp.type = "2";
                list.remove(positon);
                list.add(positon, temp);
                notifyDataSetChanged();
                ToastHelper.shortShow(mContext, "邀请成功");
            }

        });
    }


    public void doSendSMSTo(Context context, String sendPhone, String message) {
        // Nothing happens unless PhoneNumberUtils accepts the number. Otherwise an smsto: intent
        // opens the messaging app with the body set through sms_body.
        if (PhoneNumberUtils.isGlobalPhoneNumber(sendPhone)) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sendPhone));
            intent.putExtra("sms_body", message);
            context.startActivity(intent);
        }
    }

    /**
     * head is found only in the header layout and the other views only in the friend layout, so
     * each holder uses the fields of its own type.
     */
    class viewHoleder {
        TextView head;
        RoundImageView img_user_head;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_do;
        View view_bottom;
        TextView tv_relation;

        public viewHoleder(View view) {
            head = (TextView) view.findViewById(R.id.indexTV);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_do = (TextView) view.findViewById(R.id.tv_do);
            view_bottom = view.findViewById(R.id.view_bottom);
            tv_relation = (TextView) view.findViewById(R.id.tv_relation);
            img_user_head = (RoundImageView) view.findViewById(R.id.img_user_head);
        }
    }

}
