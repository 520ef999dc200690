/*
 * Binds NetBean entries to item_order rows: cover, name, distance, address, price, a row of label
 * chips and a collect button. Rows reuse a ViewHolder, so each bind sets or resets every field. A
 * tap on collect checks NotifyCenter.isLogin, and then makeCollect posts the toggle. When the
 * response arrives it flips the bean's isCollection flag between "1" and "0", updates the button
 * and refreshes the list. With isSearch true it also sets NotifyCenter.isRefreshOrder.
 */
package com.hello.octopus.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBackWithoutloading;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class NetBarAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<NetBean> netBeanArrayList;

    /**
     * When true, each completed collect toggle also sets NotifyCenter.isRefreshOrder.
     */
    public boolean isSearch = false;

    public int getCount() {
        // A null or empty list gives 0 rows.
        return (null == netBeanArrayList || netBeanArrayList.size() == 0) ? 0 : netBeanArrayList.size();
    }

    public NetBarAdapter(Activity activity, ArrayList<NetBean> netBeanArrayList) {
        super();
        this.activity = activity;
        this.netBeanArrayList = netBeanArrayList;
    }

    public Object getItem(int position) {
        return netBeanArrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A convertView passed in already carries its ViewHolder tag, so views are looked up only when
     * a row is first inflated.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = View.inflate(activity, R.layout.item_order, null);
            viewHolder = new ViewHolder();
            viewHolder.view_first = (View) convertView.findViewById(R.id.view_first);
            viewHolder.img_collect = (ShineButton) convertView.findViewById(R.id.img_collect);
            viewHolder.img_net = (ImageView) convertView.findViewById(R.id.img_net);
            viewHolder.tv_net_distance = (TextView) convertView.findViewById(R.id.tv_net_distance);
            viewHolder.tv_net_name = (TextView) convertView.findViewById(R.id.tv_net_name);
            viewHolder.tv_net_loc = (TextView) convertView.findViewById(R.id.tv_net_loc);
            viewHolder.tv_net_price = (TextView) convertView.findViewById(R.id.tv_net_price);
            viewHolder.ll_lable_content = (LinearLayout) convertView.findViewById(R.id.ll_lable_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //第一条时不显示线
        if (position == 0) {
            viewHolder.view_first.setVisibility(View.GONE);
        } else {
            viewHolder.view_first.setVisibility(View.VISIBLE);
        }

        NetBean netBean = netBeanArrayList.get(position);

        //1) 设置图片
        viewHolder.img_net.setImageResource(R.drawable.img_default);
        //2) 设置收藏
        viewHolder.img_collect.setChecked(false);
        //3) 设置标签


       initLable(viewHolder,netBean.getLabels());
        //4）名称
        viewHolder.tv_net_name.setText(netBean.getName());
        //5）距离
        if (Double.parseDouble(netBean.getMishu()) == 0) {
            viewHolder.tv_net_distance.setVisibility(View.GONE);
        } else {
            viewHolder.tv_net_distance.setVisibility(View.VISIBLE);
            viewHolder.tv_net_distance.setText(StringUtils.getDistance(netBean.getMishu()));
        }
        //6）地址
        viewHolder.tv_net_loc.setText(netBean.getAddress());
        //7）价格
        viewHolder.tv_net_price.setText(netBean.getPrice());

        //1 网吧已收藏；0网吧未收藏
        if ("1".equals(netBean.getIsCollection())) {
            viewHolder.img_collect.setChecked(true);
        } else {
            viewHolder.img_collect.setChecked(false);
        }

        ImageLoaderHelper.displayNetBarImage(viewHolder.img_net, netBean.getCover());


        //8）收藏的点击
        ViewHolder finalViewHolder = viewHolder;
        viewHolder.img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotifyCenter.isLogin) {
                    MobclickAgent.onEvent(activity,"BAR_COLLECTION");
                    makeCollect(finalViewHolder, position);
                } else {
                    // Without a login the button is set back to unchecked, and the user is sent to
                    // the login screen instead of posting.
                    finalViewHolder.img_collect.setChecked(false);
                    ActivityUtils.switchToLogin(activity);
                }
            }
        });
        return convertView;

    }

    //根据标签字符串生成标签视图
    public void initLable(ViewHolder viewHolder, String lable) {
        viewHolder.ll_lable_content.removeAllViews();
        List<String> lables = StringUtils.getLable(lable);
        if (lables.size() > 0) {
            for (int i = 0; i < lables.size(); i++) {
                TextView textView = new TextView(activity);
                textView.setText(lables.get(i));
                textView.setBackgroundResource(R.drawable.lable_bg);
                textView.setTextSize(10.0F);
                textView.setTextColor(activity.getResources().getColor(R.color.nav_bg_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(30, 0, 0, 0);
                textView.setPadding(8, 5, 8, 5);
                textView.setLayoutParams(params);
                viewHolder.ll_lable_content.addView(textView);
            }
        }
    }

    //收藏或取消收藏网吧
    public void makeCollect(final ViewHolder viewHolder, final int position) {
        // One endpoint handles both collect and uncollect, sending userId and interId; the
        // direction shown afterwards comes from the bean's local flag, not from a value read from
        // the response.
        OkHttpUtils.post().url(URL.Collection.collecOperation)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("interId", netBeanArrayList.get(position).getId()).build()
                .execute(new ResultCallBackWithoutloading((BaseActivity) activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // The flag is read when the response arrives, and the new value is written
                        // back to the bean so the next bind shows it.
                        if (netBeanArrayList.get(position).getIsCollection().equals("1")) {
                            viewHolder.img_collect.setChecked(false);
                            netBeanArrayList.get(position).setIsCollection("0");
                        } else {
                            viewHolder.img_collect.setChecked(true);
                            netBeanArrayList.get(position).setIsCollection("1");
                        }
                        notifyDataSetChanged();
                        if (isSearch) {
                            NotifyCenter.isRefreshOrder = true;
                        }
                        // The message text is taken from the server response.
                        ToastHelper.shortShow(activity, response.getMsg());
                    }
                });
    }

    /**
     * Holds the views of one item_order row, filled once when it is inflated.
     */
    class ViewHolder {
        private ShineButton img_collect;
        private ImageView img_net;
        private LinearLayout ll_lable_content;
        private TextView tv_net_distance;
        private TextView tv_net_loc;
        private TextView tv_net_name;
        private TextView tv_net_price;
        private View view_first;
    }

}
