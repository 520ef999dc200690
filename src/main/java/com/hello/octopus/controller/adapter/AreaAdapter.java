package com.hello.octopus.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.city.CityActivity;
import com.hello.octopus.model.Location;

import java.util.List;

/**
 * Area names. In CityActivity's all-areas grid the cells handle their own taps, like GvAdapter:
 * the area goes back under "loc" with RESULT_OK and the screen closes. Elsewhere (the
 * AreaActivity list) the rows take no click, so the ListView's item listener gets the taps.
 */
public class AreaAdapter extends CustomBaseAdapter<Location> {

    public AreaAdapter(Context mContext, List<Location> list) {
        super(mContext, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mContext instanceof CityActivity) {
            View view = View.inflate(mContext, R.layout.item_grid_loc, null);
            TextView tv_loc = (TextView) view.findViewById(R.id.tv_loc);
            tv_loc.setText(list.get(position).getName());
            tv_loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("loc", list.get(position));
                    intent.putExtras(bundle);
                    ((BaseActivity) mContext).setResult(Activity.RESULT_OK, intent);
                    ((BaseActivity) mContext).finish();
                }
            });
            return view;
        }
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_area, null);
        }
        TextView tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
        tv_area_name.setText(list.get(position).getName());
        return convertView;
    }
}
