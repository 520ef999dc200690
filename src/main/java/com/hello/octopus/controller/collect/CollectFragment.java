/*
 * Shows the signed-in user's saved items inside a fragment, with the same list, empty view and
 * tap-to-detail behaviour as the activity screen. onCreateView only inflates the layout, binds the
 * adapter to the datas list and sets the click handler; it loads nothing itself. Rows appear when
 * getDatas runs. That happens from onHiddenChanged when the fragment is shown while
 * NotifyCenter.isRefreshCollect is set, or from any holder that calls the public getDatas.
 * getDatas posts the user id and position and refills datas in place.
 */
package com.hello.octopus.controller.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseFragment;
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
public class CollectFragment extends BaseFragment {

    private ListView list_collect;
    private LinearLayout ll_empty;
    private CollectAdapter adapter;
    /**
     * getDatas refills this same list object and then calls notifyDataSetChanged on the adapter
     * built over it.
     */
    private ArrayList<NetBean> datas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect, container, false);

        list_collect = (ListView) view.findViewById(R.id.list_collect);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        // ll_empty stays visible until a response puts at least one item into datas.
        list_collect.setEmptyView(ll_empty);
        datas = new ArrayList<>();
        adapter = new CollectAdapter(activity, datas);
        list_collect.setAdapter(adapter);

        list_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, NetDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped row's NetBean is read from datas by position and passed as a
                // Serializable under "netbean" for NetDetailActivity.
                bundle.putSerializable("netbean", datas.get(position));
                intent.putExtras(bundle);
                ActivityUtils.switchTo(activity, intent);
            }
        });

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide transitions, not on the first attach. Hiding
        // (hidden true) never reloads. Showing reloads only when the flag is set, and the flag is
        // cleared first so that one set gives one reload.
        if (!hidden && NotifyCenter.isRefreshCollect) {
            NotifyCenter.isRefreshCollect = false;
            getDatas();
        }
    }

    /**
     * 功能：获取列表
     */
    public void getDatas() {
        String point = "";
        // If MainActivity has no location, point is sent empty; otherwise it is
        // "longitude,latitude", e.g. "113.26,23.13".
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
                            // A missing "inters" array throws JSONException, which leaves datas
                            // and the visible rows as they were and only prints the trace.
                            List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(
                                    NetBean.class, result.getResult().getJSONArray("inters"));
                            // clear then addAll replaces the contents, so repeated loads don't
                            // stack duplicates.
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
