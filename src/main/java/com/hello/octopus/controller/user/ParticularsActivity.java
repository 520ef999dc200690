/*
 * Lists the current user's account flow records page by page in a pull-to-refresh list. Pulling
 * down resets the page counter count to 0 and pulling up advances it; both post to handler, which
 * calls getData with count. getData adds the fetched page to moneyList, the list the adapter was
 * built on, clearing it first when count is 0, then notifies the adapter and ends the refresh.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.ParticularsAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Order;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.view.MyPullRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ParticularsActivity extends BaseActivity {

    MyPullRefreshListView list_money;
    List<Order> moneyList;
    /**
     * Zero-based page number of the last requested page; both refresh listeners change it before
     * posting, and getData steps it back after an empty later page.
     */
    int count = 0;
    ParticularsAdapter particularsAdapter;
    /**
     * Defers the fetch to the message queue of the thread that built the activity; it reads count
     * when the message is handled, not when it was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getData(count);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(getLayoutResId());

        showNav(true, "明细");

        initview();
    }

    /**
     * Protected, so a subclass can supply another layout, which must still contain list_free_car
     * and tv_empty.
     */
    protected int getLayoutResId() {
        return R.layout.activity_pull_list;
    }

    protected void initview() {
        list_money = (MyPullRefreshListView) findViewById(R.id.list_free_car);
        moneyList = new ArrayList<>();
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // getData changes moneyList in place and then notifies the adapter, rather than handing it
        // a new list.
        particularsAdapter = new ParticularsAdapter(activity, moneyList);
        list_money.setAdapter(particularsAdapter);
        list_money
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        count = 0;
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        count++;
                        handler.sendEmptyMessage(0);
                    }

                });
        // The first load asks for page 0 while count is already 0, so its result replaces the
        // list.
        getData(0);
    }

    private TextView tv_empty;

    public void getData(int page) {
        OkHttpUtils.post().url(URL.User.myFlowAccount)
                .addParams("userId", NetBarConfig.getUser().userId)
                .addParams("page", "" + page).build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult responseResult) {
                        try {
                            List<Order> moneys = JSONUtils.jsonArrayToListBean(
                                    Order.class,
                                    responseResult.getResult().getJSONArray(
                                            "accountFlows"));
                            // Clearing depends on count, not on the page argument; both are 0 on a
                            // pull-down or the first load.
                            if (count == 0) {
                                moneyList.clear();
                            }
                            moneyList.addAll(moneys);
                            // An empty later page steps the page back; the empty label shows only
                            // when no row is listed.
                            if (moneys.size() == 0 && count > 0) {
                                count--;
                            }
                            tv_empty.setVisibility(moneyList.size() == 0 ? View.VISIBLE : View.GONE);
                            particularsAdapter.notifyDataSetChanged();
                            list_money.onRefreshComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        list_money.onRefreshComplete();
                    }
                });
    }

}
