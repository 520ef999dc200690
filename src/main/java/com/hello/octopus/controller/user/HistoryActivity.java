/*
 * Lists the current user's past seat reservations page by page and opens CurrentOrderActivity for
 * a tapped entry. The page field is the shared cursor: pull-down resets it to 0, pull-up advances
 * it, and getData sends it with the request and adjusts it from the reply. The reserves list is
 * owned by the activity and passed to HistoryAdapter, so it is changed in place and the adapter is
 * notified rather than given a new list.
 */
package com.hello.octopus.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.HistoryAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Reserve;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.view.MyPullRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 历史预定
 */
public class HistoryActivity extends BaseActivity {
    private MyPullRefreshListView list_history;
    private TextView tv_history_empty;
    /**
     * Zero-based page index sent to the server; page 0 means the list is rebuilt from scratch.
     */
    int page = 0;
    private HistoryAdapter adapter;
    private ArrayList<Reserve> reserves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        showNav(true, "历史预定");
        view_line.setVisibility(View.GONE);
        list_history = (MyPullRefreshListView) findViewById(R.id.list_history);
        tv_history_empty = (TextView) findViewById(R.id.tv_history_empty);
        // tv_history_empty is shown in place of the list while the adapter has no rows.
        list_history.setEmptyView(tv_history_empty);
        reserves = new ArrayList<>();
        adapter = new HistoryAdapter(activity, reserves);
        list_history.setAdapter(adapter);
        list_history.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getData();

            }
        });
        // The first load uses page 0, filling the list without any pull gesture.
        getData();
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, CurrentOrderActivity.class);
                // List positions run one ahead of the reserves index, so position 1 maps to
                // reserves.get(0).
                intent.putExtra("reserveId", reserves.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    public void getData() {
        OkHttpUtils
                .post()
                .url(URL.User.getHistoryReserveSeat)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("page", page + "")
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            ArrayList<Reserve> reserveArrayList = (ArrayList<Reserve>) JSONUtils.jsonArrayToListBean(Reserve.class, response.getResult().getJSONArray("reserveSeats"));
                            // The list is cleared only here, after new data has arrived, so the
                            // old rows stay visible during a pull-down refresh.
                            if (page == 0) {
                                reserves.clear();
                            }
                            // An empty page beyond the first undoes the increment: if page 3 comes
                            // back empty, page returns to 2, and the next pull-up asks for page 3
                            // again.
                            if (reserveArrayList.size() == 0 && page != 0) {
                                page--;
                            }
                            reserves.addAll(reserveArrayList);
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Placed in onAfter rather than handleMessage so the pull indicator is
                        // released once the request ends, even when no data is handled.
                        list_history.onRefreshComplete();
                    }
                });
    }
}
