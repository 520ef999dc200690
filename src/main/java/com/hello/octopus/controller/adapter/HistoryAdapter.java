/*
 * Lists reservation records, one row per Reserve, each with cafe name, address, a state badge, a
 * time window and a horizontal grid of seats. getView fills the text and the badge from the
 * Reserve and works out the end of the hold window from the begin time. It then parses the seat
 * JSON and hands the list to setGrid, which sizes a one-row GridView and attaches a
 * ChooseFriendSeatAdapter to it.
 */
package com.hello.octopus.controller.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.controller.order.ChooseFriendSeatAdapter;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryAdapter extends BaseAdapter {

    private Activity activity ;

    private ArrayList<Reserve> reserves;

    public HistoryAdapter(Activity activity, ArrayList<Reserve> reserves ) {
        this.activity = activity;

        this.reserves = reserves;
    }

    @Override
    public int getCount() {
        return reserves.size();
    }

    @Override
    public Object getItem(int i) {
        return reserves.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        if (view == null) {
            view = View.inflate(activity, R.layout.item_reserve, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
            viewHolder.tv_name = (TextView)view.findViewById(R.id.tv_name);
            viewHolder.tv_net_loc = (TextView)view.findViewById(R.id.tv_net_loc);
            viewHolder.tv_order_time = (TextView)view.findViewById(R.id.tv_order_time);
            viewHolder.scrollView_seat =(HorizontalScrollView)view.findViewById(R.id.scrollView_seat);
            viewHolder.my_grid_friend =(GridView) view.findViewById(R.id.my_grid_friend);
            viewHolder.imageView =(ImageView) view.findViewById(R.id.image_status);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Reserve reserve= reserves.get(i);
        viewHolder.tv_name.setText(reserve.getInterCafeName());
        viewHolder.tv_order_time.setText(reserve.getBeginTime());

        // The badge is hidden first so that a recycled row never keeps the previous reservation's
        // badge; each known state below then shows its own drawable, and "1.2" and "1.3" share
        // order_failed.
        viewHolder.imageView.setVisibility(View.GONE);
        if("1".equals(reserve.getState())){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.drawable.confirming);

        }else if("1.1".equals(reserve.getState())){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.drawable.play_on);
        }else if("1.2".equals(reserve.getState())){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.drawable.order_failed);

        }else if("1.3".equals(reserve.getState())){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.drawable.order_failed);

        }else if("2".equals(reserve.getState())){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.drawable.play_in);

        }else if("3".equals(reserve.getState())){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.drawable.play_off);

        }else if("4".equals(reserve.getState())){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(R.drawable.play_out);

        }else {
            viewHolder.imageView.setVisibility(View.GONE);
        }

        // The begin time must match "yyyy-MM-dd HH:mm". The end is that instant plus one hour,
        // printed as HH:mm, so a begin time ending in 14:30 shows 15:30 and one ending in 23:30
        // shows 00:30.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String end_time = "";
        try {
            Date date1 = sdf.parse(reserve.getBeginTime());
            long mill = date1.getTime()+60*60*1000;
            Date date = new Date(mill);
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            end_time= sdf1.format(date);
            viewHolder.tv_end_time.setText("保留时间 :\t\t"+reserve.getBeginTime()+"\t至\t\t"+end_time+"\t\t止");

        } catch (ParseException e) {
            // On a parse failure only the stack trace is printed, and tv_end_time keeps whatever
            // text it already had.
            e.printStackTrace();
        }

        // This replaces the plain begin time set earlier with the labelled form.
        viewHolder.tv_order_time.setText("开始时间 :\t\t"+reserve.getBeginTime());
        viewHolder.tv_net_loc.setText(reserve.getInterCafeAddress());

        ArrayList<SeatPosition> data = StringUtils.getJson(reserve.getSeatUserJson());

        setGrid(viewHolder,data);
        return view;
    }

    /**
     * Gives the grid one column per seat, each 80dp wide, and makes the grid itself 0.6 of a
     * column wider than its columns need, converting dp to pixels with the screen density. For
     * example, 3 seats at density 2.0 give columns of 160 px and a grid width of (3+0.6)*80*2 =
     * 576 px.
     */
    public void setGrid(ViewHolder viewHolder,ArrayList<SeatPosition> data) {

        int size = data.size();
        int length = 80;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // 获取gridveiew的总宽度
        int gridviewWidth = (int) ((size+0.6) * (length) * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewHolder.my_grid_friend.setLayoutParams(params); // 重点(防止列宽度自动变化)

        // With the fixed grid width, NO_STRETCH and one column per seat keep every seat on a
        // single row at exactly itemWidth; an empty seat list gives zero columns and a grid 48dp
        // wide.
        viewHolder.my_grid_friend.setColumnWidth(itemWidth);
        viewHolder.my_grid_friend.setStretchMode(GridView.NO_STRETCH);
        viewHolder.my_grid_friend.setNumColumns(size);

        // A new seat adapter is built on each bind, so the grid always reflects this row's data.
        ChooseFriendSeatAdapter chooseFriendSeatAdapter = new ChooseFriendSeatAdapter(activity,data);
        chooseFriendSeatAdapter.nowPositon = -3;
        viewHolder.my_grid_friend.setAdapter( chooseFriendSeatAdapter);
    }

    class ViewHolder{
            private ImageView imageView;
            private TextView tv_end_time,tv_name,tv_order_time,tv_net_loc;
            private HorizontalScrollView scrollView_seat;
            private  GridView my_grid_friend;

    }

}
