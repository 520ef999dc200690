/*
 * Shows a paged list of the current user's invitation records from the server. Pull-down reloads
 * from page 0 and pull-up appends the next page. The list field is given to the adapter and is
 * then changed in place by getData's callback, which tells the adapter afterwards. currentPage is
 * both the page that is requested and the state the response handler reads to decide whether to
 * replace or append. It is stepped back when a later page returns empty.
 */
package com.hello.octopus.controller.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.RecommendRecordAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Invitaions;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.view.MyPullRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 推荐记录
 */
public class RecommendRecordFragment extends BaseV4Fragment {
    /**
     * Filled only by getData's callback; cleared only when the current page is 0.
     */
    private List<Invitaions> list;//推荐好友信息集合
    private MyPullRefreshListView listView;
    private RecommendRecordAdapter adapter;
    private TextView tv_empty;
    //  下拉刷新&上拉加载 页码
    int currentPage=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recommend_record, container, false);
        initview(view);
        return view;
    }

    private void initview(View view) {
        list = new ArrayList<>();
        listView= (MyPullRefreshListView) view.findViewById(R.id.list_recommendfriends);
        tv_empty = (TextView) view.findViewById(R.id.tv_friend_empty);
        adapter = new RecommendRecordAdapter(list,activity);
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0, so the response handler clears the list before
                // adding rows.
                currentPage = 0;
                getData(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the page before the request. If that page comes back empty the
                // handler steps it back, e.g. 2 becomes 3, then returns to 2.
                currentPage += 1;
                getData(currentPage);
            }
        });

        getData(currentPage);
    }

    private void getData(int page) {
        // When not logged in, the request is still sent, with an empty userId.
        String userUuid = "" ;
        if (NotifyCenter.isLogin){
            userUuid = NetBarConfig.getUser().userId ;
        }
        OkHttpUtils.post().url(URL.User.recommendrecord)
                .addParams("userId",userUuid)
                .addParams("page",page + "")
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                try {
                    List<Invitaions> incitaions = JSONUtils.jsonArrayToListBean(Invitaions.class, response.getResult().getJSONArray("invitaions"));
                    // Page 0 replaces the whole list; any later page is added below the existing
                    // rows.
                    if (currentPage == 0) {
                        list.clear();
                    }
                    // An empty later page means there is no more data. Rolling back keeps
                    // currentPage on the last page that had rows, so the next pull-up asks for the
                    // same page number again.
                    if (currentPage != 0 && incitaions.size() == 0) {
                        currentPage--;
                    }
                    list.addAll(incitaions);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                // The empty-state view is attached after the request finishes with nothing loaded,
                // whether the call succeeded or not.
                if (list.size()==0){
                    listView.setEmptyView(tv_empty);
                }
            }
        });
    }

}
