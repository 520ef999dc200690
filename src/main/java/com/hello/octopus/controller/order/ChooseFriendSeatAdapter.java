/*
 * Binds each seat in the friend-seat grid to a cell that shows the seat number, the occupant's
 * nickname (or "未选择") and an avatar. getView reuses cells through a view holder and calls
 * initData. initData uses the public nowPositon, set by the owning screen, to decide whether this
 * cell's avatar changes with an animation. In that case the old image shrinks, and 240 ms later
 * the new image or the default picture appears while the cell grows back. Every other cell loads
 * its avatar directly.
 */
package com.hello.octopus.controller.order;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.controller.adapter.CustomBaseAdapter;
import com.hello.octopus.model.SeatPosition;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.RoundImageView;

import java.util.List;

/**
 * 描述： 选择好友座位列表适配器
 */
public class ChooseFriendSeatAdapter extends CustomBaseAdapter<SeatPosition> {

    /**
     * Index of the seat whose avatar should animate on its next render; -1 means none. A value of
     * -2 means seat 0 was asked for and its animation is held for a later getView call on position
     * 0. Example: the screen sets 0, the first render of seat 0 turns it into -2 and returns, and
     * the next render of seat 0 animates and sets -1.
     */
    public int nowPositon = 0;
    private boolean isPosition0 = true;

    /**
     * Grow animation that scales the avatar from nothing to full size over 300 ms; one instance is
     * shared by every cell.
     */
    ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f,0.0f,
            1.0f,ScaleAnimation.RELATIVE_TO_SELF,0.5f,1,0.5f);
    /**
     * Shrink animation from full size to nothing, built in the constructor with a 300 ms duration
     * and no fill-after, so the view is not left at zero size once it ends.
     */
    ScaleAnimation animationNull;

    /**
     * Created in the constructor, so it posts the delayed avatar swaps to the looper of the thread
     * that builds the adapter.
     */
    Handler handler ;

    public ChooseFriendSeatAdapter(Context context, List<SeatPosition> list) {
        super(context, list);
        animation.setDuration(300);
        animationNull = new ScaleAnimation(1.0f, 0.0f,1.0f,
                0.0f ,ScaleAnimation.RELATIVE_TO_SELF,0.5f,1,0.5f);
        animationNull.setDuration(300);
        animationNull.setFillAfter(false);

        // 新建一个Handler对象
        handler=new Handler();
    }

    /**
     * Caches the three child views of one cell so a recycled cell is not searched with
     * findViewById again.
     */
    class Holder {
        private RoundImageView img_user_head;
        private TextView tv_name;
        private TextView tv_seat;

        public Holder(View v) {

            img_user_head = (RoundImageView) v.findViewById(R.id.img_user_head);
            tv_name = (TextView) v.findViewById(R.id.tv_name);
            tv_seat = (TextView) v.findViewById(R.id.tv_seat);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_choose_friend, null);
            viewHolder = new Holder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }
        // The name is reset first because a recycled cell keeps the previous seat's text; initData
        // overwrites it only when the seat has a nickname. The seat label reads like "3号" for
        // seatNo 3.
        viewHolder.tv_name.setText("未选择");
        viewHolder.tv_seat.setText(list.get(position).seatNo + "号");

        initData(viewHolder,position);



        return convertView;
    }

    /**
     * Picks an animated or a plain avatar update by comparing position with nowPositon, then sets
     * the nickname. Both outer branches have the same shape: one shows the seat's headPic, the
     * other shows the user_default drawable when headPic is empty.
     */
    public  void initData(final Holder viewHolder, final int position){

        if (!StringUtils.isEmpty(list.get(position).headPic)) {
            // Setting -1 here consumes the request, so the animation plays once rather than on
            // every later render of this cell.
            if(position == nowPositon) {
                nowPositon = -1;
                // Seat 0 is deferred: it marks -2 and returns before any image or nickname is set,
                // so the name keeps the text getView reset until the seat is rendered again.
                if(position == 0){
                    nowPositon = -2;
                    return;
                }else {
                    // 添加动画 则不加载头像延迟加载
                    viewHolder.img_user_head.setAnimation(animationNull);
                    animationNull.startNow();
                    // The 240 ms delay swaps in the new image shortly before the 300 ms shrink
                    // ends, then restarts the cell with the grow animation; position and headPic
                    // are read when the runnable runs.
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            // 线程一延迟就会跳到这里进行处理
                            ImageLoaderHelper.displayHeaderImage(mContext, false, "", viewHolder.img_user_head, list.get(position).headPic);
                            viewHolder.img_user_head.setAnimation(animation);
                            animation.startNow();
                        }
                    }, 240);
                }

            }else if(position == 0 && nowPositon == -2){
                // A later render of seat 0 after a deferral plays the held animation and clears
                // the marker.
                nowPositon = -1;
                viewHolder.img_user_head.setAnimation(animationNull);
                animationNull.startNow();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        ImageLoaderHelper.displayHeaderImage(mContext, false, "", viewHolder.img_user_head, list.get(position).headPic);
                        viewHolder.img_user_head.setAnimation(animation);
                        animation.startNow();
                    }
                }, 240);
            }else {
                // No animation is pending for this cell, so the avatar loads directly.
                ImageLoaderHelper.displayHeaderImage(mContext, false, "", viewHolder.img_user_head, list.get(position).headPic);
            }

        }else {
            // Same state handling as above, for a seat with no avatar picture.
            if(position == nowPositon) {
                nowPositon = -1;
                if(position == 0){
                    nowPositon = -2;
                    return;
                }else {
                        // 添加动画 则不加载头像延迟加载
                        viewHolder.img_user_head.setAnimation(animationNull);
                        animationNull.startNow();
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            // 线程一延迟就会跳到这里进行处理
                            viewHolder.img_user_head.setImageResource(R.drawable.user_default);
                            viewHolder.img_user_head.setAnimation(animation);
                            animation.startNow();
                        }
                    }, 240);
                }

            }else if(position == 0 && nowPositon == -2){
                nowPositon = -1;
                viewHolder.img_user_head.setAnimation(animationNull);
                animationNull.startNow();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        viewHolder.img_user_head.setImageResource(R.drawable.user_default);
                        viewHolder.img_user_head.setAnimation(animation);
                        animation.startNow();
                    }
                }, 240);
            }else {
                viewHolder.img_user_head.setImageResource(R.drawable.user_default);
            }
        }

        // An empty nickname keeps the placeholder text set in getView.
        if (!StringUtils.isEmpty(list.get(position).nickName))
            viewHolder.tv_name.setText(list.get(position).nickName);
    }

}
