/*
 * Backs a list of saved entries (NetBean). getView binds each row's name, distance, address,
 * price, label chips, cover image and collect toggle, and reuses rows through a ViewHolder kept in
 * the view tag. Tapping the toggle calls makeCollect, which posts the user id and the item id to
 * the collection endpoint. On success it removes the row from the backing list, sets the shared
 * NotifyCenter.isRefreshOrder flag and redraws the list. The adapter stores the caller's ArrayList
 * reference, so the owner sees every removal.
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
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The list is the caller's own list, not a copy, so makeCollect changes it in place.
     */
    private ArrayList<NetBean> netBeanArrayList;

    public CollectAdapter(Activity activity, ArrayList<NetBean> netBeanArrayList) {
        this.activity = activity;
        this.netBeanArrayList=netBeanArrayList;
    }

    @Override
    public int getCount() {
        return netBeanArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return netBeanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift after makeCollect removes a row and are not stable
        // across data changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A null view means there is no recycled row, so a new one is inflated and its child
        // lookups are cached in a ViewHolder in the tag; later binds then skip findViewById.
        if (view == null) {
            //不存在，通过代码的方式生成view
            view = View.inflate(activity, R.layout.item_order, null);
            //设置成员属性
            viewHolder = new ViewHolder();
            viewHolder.view_first = (View) view.findViewById(R.id.view_first);
            viewHolder.img_collect = (ShineButton) view.findViewById(R.id.img_collect);
            viewHolder.img_net = (ImageView) view.findViewById(R.id.img_net);
            viewHolder.tv_net_distance = (TextView) view.findViewById(R.id.tv_net_distance);
            viewHolder.tv_net_name = (TextView) view.findViewById(R.id.tv_net_name);
            viewHolder.tv_net_loc = (TextView) view.findViewById(R.id.tv_net_loc);
            viewHolder.tv_net_price = (TextView) view.findViewById(R.id.tv_net_price);
            viewHolder.ll_lable_content = (LinearLayout) view.findViewById(R.id.ll_lable_content);

            view.setTag(viewHolder);
        } else {
            //如果不为空，拿到绑定好的holder
            viewHolder = (ViewHolder) view.getTag();
        }
        //是第一条吗？是隐藏上面的view
        if(position==0){
            // Only the first row hides its top view. Other rows must set it back to VISIBLE,
            // because a recycled first row would otherwise stay hidden.
            viewHolder.view_first.setVisibility(View.GONE);
        }else{
            viewHolder.view_first.setVisibility(View.VISIBLE);
        }
        NetBean netBean = netBeanArrayList.get(position);
        // The cover is reset to the placeholder before the asynchronous load, so a recycled row
        // does not show the previous item's image in the meantime.
        viewHolder.img_net.setImageResource(R.drawable.img_default);
        viewHolder.img_collect.setChecked(false);
        initLable(viewHolder, netBean.getLabels());
        viewHolder.tv_net_name.setText(netBean.getName());
        viewHolder.tv_net_distance.setText(StringUtils.getDistance(netBean.getMishu()));
        viewHolder.tv_net_loc.setText(netBean.getAddress());
        viewHolder.tv_net_price.setText(netBean.getPrice());
        // Only the string "1" marks an item as collected; any other value, including null, shows
        // the toggle unchecked.
        if("1".equals(netBean.getIsCollection())){
            viewHolder.img_collect.setChecked(true);
        }else{
            viewHolder.img_collect.setChecked(false);
        }
        ImageLoaderHelper.displayNetBarImage(viewHolder.img_net, netBean.getCover());

        // The listener is replaced on every bind so it captures the current position. After a
        // removal, notifyDataSetChanged rebinds the rows and refreshes these captured positions.
        viewHolder.img_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               makeCollect(viewHolder,position);
            }
        });
        return view;
    }

    public void initLable(ViewHolder viewHolder, String lable) {
        // Old chips are cleared first; otherwise a recycled row would keep the previous item's
        // labels and add more to them.
        viewHolder.ll_lable_content.removeAllViews();
        List<String> lables = StringUtils.getLable(lable);
        if (lables.size() > 0) {
            for (int i = 0; i < lables.size(); i++) {
                TextView v = new TextView(activity);
                v.setText(lables.get(i));
                v.setBackgroundResource(R.drawable.lable_bg);
                // setTextSize(float) is in sp, while the margin of 30 and the padding of 5 are raw
                // pixels, so the chip spacing changes with screen density.
                v.setTextSize(10);
                v.setTextColor(activity.getResources().getColor(R.color.nav_bg_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(30, 0, 0, 0);
                v.setPadding(5, 0, 5, 0);
                v.setLayoutParams(params);
                viewHolder.ll_lable_content.addView(v);
            }
        }
    }

    public void makeCollect(final ViewHolder viewHolder,final  int position){
        // The callback casts the activity to BaseActivity, so this adapter must be built with a
        // BaseActivity, or a tap throws ClassCastException.
        OkHttpUtils.post().url(URL.Collection.collecOperation)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("interId", netBeanArrayList.get(position).getId())
                .build()
                .execute(new ResultCallBack((BaseActivity) activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // The row is removed by the position captured at bind time, and only in
                        // the success handler. The flag, the redraw and the server's message toast
                        // follow.
                        netBeanArrayList.remove(position);
                        NotifyCenter.isRefreshOrder=true;
                        CollectAdapter.this.notifyDataSetChanged();
                        ToastHelper.shortShow(activity, response.getMsg());
                    }
                });
    }

    /**
     * Holds one row's child views, filled once at inflation and stored in the row's tag.
     */
    class ViewHolder {
        private View view_first;
        private ShineButton img_collect;
        private ImageView img_net;
        private TextView tv_net_distance;
        private TextView tv_net_name;
        private TextView tv_net_loc;
        private TextView tv_net_price;
        private LinearLayout ll_lable_content;
    }
}
