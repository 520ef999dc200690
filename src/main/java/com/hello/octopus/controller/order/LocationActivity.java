/*
 * Shows a bar's name, address and coordinates from the "netBean" extra and hands navigation to
 * whichever app handles geo: URIs. Without the extra, the screen closes.
 */
package com.hello.octopus.controller.order;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.model.NetBean;

/**
 * 网吧位置：名称、地址、经纬度，导航交给地图应用
 */
public class LocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        showNav(true, "网吧位置");
        // The key here is "netBean", spelled differently from ChooseSeatActivity's "netbean".
        final NetBean bean = (NetBean) getIntent().getSerializableExtra("netBean");
        if (bean == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_loc_name)).setText(bean.getName());
        ((TextView) findViewById(R.id.tv_loc_address)).setText(bean.getAddress());
        ((TextView) findViewById(R.id.tv_loc_point)).setText("经度 " + bean.lng + "  纬度 " + bean.lat);
        findViewById(R.id.tv_loc_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds geo:lat,lng?q=address with the address URI-encoded. Example: lat 30.5 and
                // lng 114.3 give geo:30.5,114.3?q=<encoded address>.
                Uri uri = Uri.parse("geo:" + bean.lat + "," + bean.lng + "?q=" + Uri.encode(bean.getAddress()));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    showMsg("没有可用的地图应用");
                }
            }
        });
    }
}
