/*
 * Shows the signed-in user's saved items in a list loaded from the server, and opens a detail
 * screen when a row is tapped. onCreate builds the list, its empty view and the adapter over the
 * datas list, then loads once through getDatas. onResume loads again only when the shared
 * NotifyCenter.isRefreshCollect flag is set, and clears the flag first. getDatas posts the user id
 * and current position, then refills datas and notifies the adapter.
 */
package com.hello.octopus.controller.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.CollectAdapter;
import com.hello.octopus.controller.order.NetDetailActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 描述：我的收藏
 */
public class CollectActivity extends BaseActivity {

    private ListView list_collect;
    private LinearLayout ll_empty;
    private CollectAdapter adapter;
    /**
     * getDatas clears and refills this same list object, then calls notifyDataSetChanged on the
     * adapter built over it.
     */
    private ArrayList<NetBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_collect);
        showNav(true, "我的收藏");

        list_collect = (ListView) findViewById(R.id.list_collect);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        // The ListView shows ll_empty whenever the adapter has no rows, both before the first
        // response and when the server returns an empty array.
        list_collect.setEmptyView(ll_empty);
        datas = new ArrayList<>();
        adapter = new CollectAdapter(activity, datas);
        list_collect.setAdapter(adapter);

        list_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, NetDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes datas directly, because datas is the list the adapter was
                // given; the tapped NetBean goes to NetDetailActivity as a Serializable under the
                // key "netbean".
                bundle.putSerializable("netbean", datas.get(position));
                intent.putExtras(bundle);
                ActivityUtils.switchTo(activity, intent);
            }
        });

        getDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a flag that is already set causes a second
        // load on first start. The flag is reset before loading, so one set of the flag gives one
        // reload.
        if (NotifyCenter.isRefreshCollect) {
            NotifyCenter.isRefreshCollect = false;
            getDatas();
        }
    }

    /**
     * 功能：获取列表
     */
    public void getDatas() {
        String point = "";
        // point stays empty when MainActivity has no location yet; otherwise longitude comes
        // first, e.g. 113.26 and 23.13 give "113.26,23.13".
        if (MainActivity.mainActivity.latlng != null) {
            point = MainActivity.mainActivity.latlng.longitude + "," + MainActivity.mainActivity.latlng.latitude;
        }
        OkHttpUtils.post()
                .url(URL.Collection.myCollections)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("point", point)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult result) {
                        try {
                            // The "inters" array inside the result is mapped to NetBean objects.
                            // If that key is missing, a JSONException skips the update, so the old
                            // rows stay and the trace is printed.
                            List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(
                                    NetBean.class, result.getResult().getJSONArray("inters"));
                            // Clearing before addAll replaces the rows instead of appending, so
                            // repeated loads don't duplicate items.
                            datas.clear();
                            datas.addAll(netBeens);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
