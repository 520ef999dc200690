/*
 * Renders FilterGame items as image tiles with a name, using the context and list held by
 * CustomBaseAdapter. The isOther flag picks the mode. When it is true every game shows its bright
 * picture. When it is false a game with an empty isHave shows its dark picture, while one with
 * isHave set shows the bright picture plus the tv_kuangkuang label.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.model.FilterGame;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;

import java.util.List;

public class GameAdapter extends CustomBaseAdapter<FilterGame> {
    public boolean  isOther = true;
    public GameAdapter(Context context, List<FilterGame> list) {
        super(context, list);
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder ;
        if(view==null){
            view = View.inflate(mContext, R.layout.item_other_game, null);
            holder = new Holder(view);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }
        FilterGame gameBean = list.get(i);
        // The placeholder and the hidden label are reset on each bind, so a recycled row carries
        // nothing over from its previous game before the new image loads.
        holder.img_game.setImageResource(R.drawable.img_default);
        holder.tv_kuangkuang.setVisibility(View.GONE);
        if(isOther) {
            ImageLoaderHelper.displayNetBarImage(holder.img_game,  gameBean.gamePic_Bright);
        } else {
            if(StringUtils.isEmpty(gameBean.isHave)){
                ImageLoaderHelper.displayNetBarImage(holder.img_game,  gameBean.gamePic_Dark);
            }
            else {
                ImageLoaderHelper.displayNetBarImage(holder.img_game,  gameBean.gamePic_Bright);
                holder.tv_kuangkuang.setVisibility(View.VISIBLE);
            }

            // Only this mode sets the name background to white; isOther mode leaves it untouched.
            holder.tv_name.setBackgroundColor(Color.WHITE);
        }
        holder.tv_name.setText(gameBean.gameName);

        return view;
    }
    class Holder {

        ImageView img_game;
        TextView tv_name;
        TextView tv_kuangkuang;

        public Holder(View view) {
            img_game = (ImageView)view.findViewById(R.id.img_game);
            tv_name = (TextView)view.findViewById(R.id.name);
            tv_kuangkuang = (TextView)view.findViewById(R.id.tv_kuangkuang);
        }
    }
}
