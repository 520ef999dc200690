/*
 * Shows the game filter options as toggleable tags. The selection lives in the shared
 * MainActivity.mainActivity.gamesChoosed list, not in the adapter. Each bind marks a tag selected
 * when a chosen game has the same gameId. A tap adds the game to the shared list or removes it,
 * and sets its isSelect flag to "1" or "0".
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.model.FilterGame;

import java.util.List;

/**
 * 游戏筛选适配器
 */
public class FilterGameAdapter extends CustomBaseAdapter<FilterGame> {
    public FilterGameAdapter(Context context, List<FilterGame> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not used, so each tag starts
        // unselected and only a gameId match selects it.
        View view = View.inflate(mContext, R.layout.item_filter_game, null);
        final TextView tv_game = (TextView) view.findViewById(R.id.tv_filter_game);
        tv_game.setText(list.get(position).gameName);
        FilterGame allGameOne = list.get(position);
        // The loop scans the whole chosen list and never clears selection, so a single matching
        // gameId is enough to show the tag selected.
        for (int j = 0; j < MainActivity.mainActivity.gamesChoosed.size(); j++) {
            FilterGame choosedGameOne = MainActivity.mainActivity.gamesChoosed.get(j);
            if (allGameOne.getGameId().equals(choosedGameOne.getGameId())) {
                tv_game.setSelected(true);
            }
        }
        tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterGame filterGame = list.get(position);
                if (tv_game.isSelected()) {
                    MainActivity.mainActivity.gamesChoosed.remove(filterGame);
                    filterGame.isSelect = "0";
                    tv_game.setSelected(false);
                } else {
                    MainActivity.mainActivity.gamesChoosed.add(filterGame);
                    filterGame.isSelect = "1";
                    tv_game.setSelected(true);
                }
                // Putting the same object back at its own index leaves the list's size and order
                // unchanged.
                list.remove(position);
                list.add(position, filterGame);
            }
        });
        return view;
    }
}
