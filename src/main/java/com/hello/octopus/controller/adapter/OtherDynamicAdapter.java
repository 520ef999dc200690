/*
 * Shows a feed of Dynamic posts with author avatar and name, time, text, comment and praise
 * counts, a grid of up to nine images and a delete action for the logged-in author. All binding
 * goes through initData, used both by getView and by updateView, which refreshes one visible row
 * without rebinding the whole list. makePraise and delete post to the server and, on a response,
 * update the shared dynamics list and call notifyDataSetChanged. Both callbacks look up
 * R.id.viewloader_load in the activity, so the hosting layout is expected to contain it.
 */
package com.hello.octopus.controller.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBackNormal;
import com.hello.octopus.model.Dynamic;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.ImageHelper;
import com.hello.octopus.view.RatioImageView;
import com.hello.octopus.view.RoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherDynamicAdapter extends BaseAdapter {
    /**
     * Held by reference and changed in place by the callbacks below, so any other holder of this
     * list sees praise and delete results.
     */
    public List<Dynamic> dynamics;
    public Activity activity;

    public OtherDynamicAdapter(Activity activity, List<Dynamic> dynamics) {
        this.activity = activity;
        this.dynamics = dynamics;
    }

    @Override
    public int getCount() {
        return dynamics.size();
    }

    @Override
    public Object getItem(int i) {
        return dynamics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_dynamic, null);
            viewHolder = new ViewHolder();
            viewHolder.img_one = (RatioImageView) convertView.findViewById(R.id.img_one);
            viewHolder.img_two = (RatioImageView) convertView.findViewById(R.id.img_two);
            viewHolder.img_third = (RatioImageView) convertView.findViewById(R.id.img_third);
            viewHolder.img_four = (RatioImageView) convertView.findViewById(R.id.img_four);
            viewHolder.img_five = (RatioImageView) convertView.findViewById(R.id.img_five);
            viewHolder.img_six = (RatioImageView) convertView.findViewById(R.id.img_six);
            viewHolder.img_seven = (RatioImageView) convertView.findViewById(R.id.img_seven);
            viewHolder.img_eight = (RatioImageView) convertView.findViewById(R.id.img_eight);
            viewHolder.img_nine = (RatioImageView) convertView.findViewById(R.id.img_nine);
            viewHolder.ll_imagesize3 = (LinearLayout) convertView.findViewById(R.id.ll_imagesize3);
            viewHolder.ll_imagesize6 = (LinearLayout) convertView.findViewById(R.id.ll_imagesize6);
            viewHolder.ll_imagesize9 = (LinearLayout) convertView.findViewById(R.id.ll_imagesize9);
            viewHolder.include_images = convertView.findViewById(R.id.include_images);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.img_user_head = (RoundImageView) convertView.findViewById(R.id.img_user_head);
            viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Dynamic dynamic = dynamics.get(i);
        viewHolder.tv_praise.setSelected(false);
        viewHolder.tv_delete.setVisibility(View.GONE);
        initData(viewHolder, dynamic);
        // When logged out, a tap sends the user to login; when logged in, only a post whose
        // isPraise is "0" triggers makePraise, so a tap never removes an existing praise.
        viewHolder.tv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotifyCenter.isLogin) {
                    if (dynamic.isPraise.equals("0")) {
                        makePraise(viewHolder, i, dynamic);
                    }
                } else {
                    ActivityUtils.switchToLogin(activity);
                }
            }
        });
        // The delete tap first asks for confirmation in a two-choice dialog; the listener passed
        // to the dialog is what calls delete for this post.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showTwoChoiceDialog(activity, "删除", "确定要删除该条动态？", "留留~", "直接删", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        delete(i, dynamic);
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        private RatioImageView img_one;
        private RatioImageView img_two;
        private RatioImageView img_third;
        private RatioImageView img_four;
        private RatioImageView img_five;
        private RatioImageView img_six;
        private RatioImageView img_seven;
        private RatioImageView img_eight;
        private RatioImageView img_nine;
        private LinearLayout ll_imagesize3;
        private LinearLayout ll_imagesize6;
        private LinearLayout ll_imagesize9;
        private View include_images;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_content;
        private TextView tv_comment;
        private TextView tv_praise;
        private RoundImageView img_user_head;
        private TextView tv_delete;
    }

    /**
     * Rebinds a single row in place: it acts only when itemIndex lies between the first and last
     * visible positions, and converts it to a child index by subtracting the first visible
     * position, so with rows 5 to 9 visible, itemIndex 7 maps to child 2.
     */
    public void updateView(int itemIndex, ListView mListView) {
        int visiblePosition = mListView.getFirstVisiblePosition();
        if (itemIndex - visiblePosition >= 0 && itemIndex <= mListView.getLastVisiblePosition()) {
            View convertView = mListView.getChildAt(itemIndex - visiblePosition);
            // The row's holder is reloaded by looking every widget up again from the child view
            // before initData redraws it from dynamics.get(itemIndex).
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.img_one = (RatioImageView) convertView.findViewById(R.id.img_one);
            viewHolder.img_two = (RatioImageView) convertView.findViewById(R.id.img_two);
            viewHolder.img_third = (RatioImageView) convertView.findViewById(R.id.img_third);
            viewHolder.img_four = (RatioImageView) convertView.findViewById(R.id.img_four);
            viewHolder.img_five = (RatioImageView) convertView.findViewById(R.id.img_five);
            viewHolder.img_six = (RatioImageView) convertView.findViewById(R.id.img_six);
            viewHolder.img_seven = (RatioImageView) convertView.findViewById(R.id.img_seven);
            viewHolder.img_eight = (RatioImageView) convertView.findViewById(R.id.img_eight);
            viewHolder.img_nine = (RatioImageView) convertView.findViewById(R.id.img_nine);
            viewHolder.ll_imagesize3 = (LinearLayout) convertView.findViewById(R.id.ll_imagesize3);
            viewHolder.ll_imagesize6 = (LinearLayout) convertView.findViewById(R.id.ll_imagesize6);
            viewHolder.ll_imagesize9 = (LinearLayout) convertView.findViewById(R.id.ll_imagesize9);
            viewHolder.include_images = convertView.findViewById(R.id.include_images);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.img_user_head = (RoundImageView) convertView.findViewById(R.id.img_user_head);
            Dynamic article = dynamics.get(itemIndex);
            initData(viewHolder, article);
        }
    }

    /**
     * Fills every widget from one post; commentCount and praiseCount are strings, so they are
     * shown as text, not looked up as resource ids.
     */
    public void initData(ViewHolder viewHolder, Dynamic dynamic) {
        // The default avatar goes in first so a recycled row does not keep the previous author's
        // picture while the new one loads.
        viewHolder.img_user_head.setImageResource(R.drawable.user_default);
        ImageLoaderHelper.displayHeaderImage(activity, false, dynamic.userId, viewHolder.img_user_head, dynamic.headPic);
        viewHolder.tv_name.setText(dynamic.userName);
        viewHolder.tv_comment.setText(dynamic.commentCount);
        // The delete action appears only when a user is logged in and the post's userId equals the
        // current user's id.
        if (NotifyCenter.isLogin && dynamic.userId.equals(NetBarConfig.getUser().getId())) {
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_delete.setVisibility(View.GONE);
        }
        if (TextUtils.equals(dynamic.isPraise, "1")) {
            viewHolder.tv_praise.setSelected(true);
        } else {
            viewHolder.tv_praise.setSelected(false);
        }
        viewHolder.tv_praise.setText(dynamic.praiseCount);
        viewHolder.tv_content.setText(dynamic.content);
        viewHolder.tv_time.setText(StringUtils.setShowTime(dynamic.createDate));
        // picUrls is split on ";" into a URL list, and ImageHelper.showImages takes that list
        // together with the three row containers and the nine image views to lay out the grid.
        ArrayList<String> imgUrl = StringUtils.getList(dynamic.picUrls, ";");
        ImageHelper.showImages(activity, viewHolder.include_images, viewHolder.ll_imagesize3, viewHolder.ll_imagesize6, viewHolder.ll_imagesize9, viewHolder.img_one, viewHolder.img_two, viewHolder.img_third, viewHolder.img_four, viewHolder.img_five, viewHolder.img_six, viewHolder.img_seven, viewHolder.img_eight, viewHolder.img_nine, imgUrl);
    }

    /**
     * The request type is "2" when the post is already praised and "1" otherwise, sent with the
     * current user's id and the post's dyId.
     */
    public void makePraise(final ViewHolder viewHolder, final int position, final Dynamic dynamic) {
        OkHttpUtils.post()
                .url(URL.Find.makePraise)
                .addParams("type", TextUtils.equals(dynamic.isPraise, "1") ? "2" : "1")
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("dyId", dynamic.dyId)
                .build()
                .execute(new ResultCallBackNormal(activity.findViewById(R.id.viewloader_load), activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // The new count comes from praiseCount, which must parse as an integer:
                        // for isPraise "0" and count "4", the row becomes selected, isPraise turns
                        // "1" and the count becomes "5"; the opposite case lowers it by one.
                        Dynamic temp = dynamics.get(position);
                        int tempP = Integer.parseInt(temp.praiseCount);
                        if (TextUtils.equals(dynamic.isPraise, "1")) {
                            viewHolder.tv_praise.setSelected(false);
                            temp.isPraise = "0";
                            tempP--;
                        } else {
                            viewHolder.tv_praise.setSelected(true);
                            temp.isPraise = "1";
                            tempP++;
                        }
                        // The holder is updated directly for immediate feedback, and the list
                        // entry is replaced at the same index so the next rebind after
                        // notifyDataSetChanged shows the same values.
                        viewHolder.tv_praise.setText("" + tempP);
                        temp.praiseCount = "" + tempP;
                        dynamics.remove(position);
                        dynamics.add(position, temp);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Posts the post's dyId for deletion; on a response it raises the shared NotifyCenter.isAdd
     * flag.
     */
    private void delete(final int position, final Dynamic dynamic) {
        OkHttpUtils.post()
                .url(URL.Find.delete)
                .addParams("dyId", dynamic.dyId)
                .build()
                .execute(new ResultCallBackNormal(activity.findViewById(R.id.viewloader_load), activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        NotifyCenter.isAdd = true;
                        // Removal is by object rather than by index, so the right post is removed
                        // even if positions shifted after the row was bound.
                        dynamics.remove(dynamic);
                        notifyDataSetChanged();
                    }
                });
    }
}
