/*
 * Lists the areas of one city, whose name and id arrive as the intent extras "city" and "city_id".
 * The areas are loaded asynchronously from LocationDao into a list shared with the adapter.
 * Tapping a row returns that Location under "loc" with result code 20 and closes. CityActivity
 * forwards that result when it arrives for request 1025.
 */
package com.hello.octopus.controller.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.adapter.AreaAdapter;
import com.hello.octopus.db.DBCallBack;
import com.hello.octopus.db.LocationDao;
import com.hello.octopus.model.Location;
import com.hello.octopus.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity {

    private ListView listView;
    AreaAdapter areaAdapter;

    String city_id = "";
    String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        city = getIntent().getStringExtra("city");
        showNav(true, city);
        listView = (ListView) findViewById(R.id.list_area);
        // The list is created before the adapter so that the adapter and the DAO callback share
        // one instance. The callback appends to it and then notifies.
        locations = new ArrayList<>();
        areaAdapter = new AreaAdapter(activity, locations);
        listView.setAdapter(areaAdapter);
        city_id = getIntent().getStringExtra("city_id");
        // With no city id nothing is queried and the list stays empty.
        if (!StringUtils.isEmpty(city_id)) {
            LocationDao.queryAllArea(new DBCallBack<List<Location>>() {
                @Override
                public void onResult(List<Location> object) {
                    if (object != null && object.size() > 0) {

                        locations.addAll(object);
                        areaAdapter.notifyDataSetChanged();
                    }

                }
            }, city_id);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, CityActivity.class);
                Bundle bundle = new Bundle();
                // The position indexes locations directly, because this list has no header or
                // placeholder rows.
                bundle.putSerializable("loc", locations.get(position));
                intent.putExtras(bundle);
                setResult(20, intent);
                finish();
            }
        });

    }

    List<Location> locations;
}
