/*
 * Shows the user's friend list sorted into lettered sections, with a side letter ruler for jumping
 * and a header row that leads to friend requests. getData fetches the friends into `stations`.
 * refresh then builds the display list `newStations`, which includes letter rows marked by isIndex
 * "1", and the letter-to-position map `selector`. The header view takes list position 0, so list
 * positions are one more than `newStations` indexes. onResume refetches when one of several
 * NotifyCenter flags was set elsewhere, then clears that flag.
 */
package com.hello.octopus.controller.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.FriendsAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Friend;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.OnTouchingLetterChangedListener;
import com.hello.octopus.view.RulerWidget;
import com.hello.octopus.view.pinyin.SortUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FriendsActivity extends BaseActivity {
    private static final String TAG = "FriendsActivity";

    private ListView listView;
    /**
     * Friends as received from the server; refresh derives the displayed list from it.
     */
    private List<Friend> stations = new ArrayList<>();
    private FriendsAdapter adapter;
    private RulerWidget ruler;
    private TextView textView, tv_friend_empty;
    /**
     * Maps a ruler letter to its index in the first sorted-name array; rebuilt on every refresh
     * and null until the first reply.
     */
    private Map<String, Integer> selector;
    private OverlayThread overlayThread;
    private Handler handler;
    /**
     * Display list shared with the adapter, including letter index rows.
     */
    private List<Friend> newStations;

    private View viewHead;
    TextView tv_notice_read;
    ImageView img_show_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        // onResume runs right after onCreate, so clearing the flag here stops it from refetching
        // on top of the load below.
        if (NotifyCenter.isDeleteFriend){
            NotifyCenter.isDeleteFriend = false;
        }
        showNav(true, "伙伴");
        initView();
        getData();
    }

    /**
     * 初始化view
     */
    public void initView(){
        listView = (ListView) findViewById(R.id.listView);
        textView = (TextView) findViewById(R.id.tv);
        tv_friend_empty = (TextView) findViewById(R.id.tv_friend_empty);
        ruler = (RulerWidget) findViewById(R.id.sidrbar);
        newStations=new ArrayList<>();
        adapter = new FriendsAdapter(activity, newStations);
        listView.setAdapter(adapter);

        viewHead = View.inflate(activity, R.layout.item_friend_head, null);
        tv_notice_read = (TextView) viewHead.findViewById(R.id.tv_notice_read);
        img_show_count = (ImageView) viewHead.findViewById(R.id.img_show_count);
        listView.addHeaderView(viewHead);
        viewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the requests screen hides the count marker; onResume reads this flag to
                // hide img_show_count on return.
                MainActivity.mainActivity.isShowNavCount = false;
                NotifyCenter.isRefreshRedCount = true;
                ActivityUtils.switchTo(activity, NewFriendActivity.class);
            }
        });

        ruler.setOnTouchingLetterChangedListener(new LetterListViewListener());
        handler = new Handler();
        overlayThread = new OverlayThread();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, so row n in the list is newStations index n-1;
                // letter rows are ignored.
                if ("1".equals(newStations.get(position-1).getIsIndex())) {
                    return; // 字母行不是好友
                }
                Intent intent = new Intent(activity, OtherInfoActivity.class);
                intent.putExtra("userId2",newStations.get(position-1).userId);
                startActivity(intent);
            }});
    }

    /**
     * 获取好友列表
     */
    public void getData(){
        OkHttpUtils.post().url(URL.Friend.myFriends).addParams("userId", NetBarConfig.getUser().getId())
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult result) {
                try {
                    List<Friend> friends = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("fs"));
                    Log.e(TAG,"handleMessage: "+result.getResult());
                    // An empty reply shows the empty label, but refresh still runs so the adapter
                    // is notified of the cleared list.
                    if (friends.size()==0){
                        tv_friend_empty.setVisibility(View.VISIBLE);
                    }else {
                        tv_friend_empty.setVisibility(View.GONE);
                    }
                    stations.clear();
                    stations.addAll(friends);
                    refresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void refresh(){
        // sortFriendIndex returns arrays: the one at index 1 feeds the ruler letters, and the one
        // at index 0 is scanned for letter entries.
        ArrayList<String[]> allNames = SortUtil.sortFriendIndex(stations);

        Log.e(TAG,"allNames: "+allNames);
        for (int i = 0; i < allNames.size(); i++) {
            Log.e(TAG,"allNames.get(i): "+allNames.get(i));
            for (String Str : allNames.get(i)) {
                Log.e(TAG,i+"Str: "+Str);
            }
        }
        newStations.clear();
        // The displayed rows come from sortFriendIndex2, separate from the arrays used for the
        // ruler and selector.
        newStations.addAll(SortUtil.sortFriendIndex2(stations));

        for (int i = 0; i < newStations.size(); i++) {
            Friend myFriend = newStations.get(i);
            Log.e(TAG,i+"getNickName: "+myFriend.getNickName());
            Log.e(TAG,i+"getName: "+myFriend.getName());
            Log.e(TAG,i+"getUserId: "+myFriend.getUserId());
            Log.e(TAG,i+"getHeadPic: "+myFriend.getHeadPic());
        }

        ruler.setData(allNames.get(1));
        selector = new HashMap<>();
        // Only one-character entries count as letters, and their index i is used directly as a
        // list position. Example: ["A","Alice","B","Bob"] gives A→0 and B→2.
        for (int i = 0; i < allNames.get(0).length; i++) {
            if (allNames.get(0)[i].length() == 1) {
                selector.put(allNames.get(0)[i], i);
            }
        }
        adapter.notifyDataSetChanged();
    }


    private class LetterListViewListener implements OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no friends have no entry, so touching them does nothing.
            if (selector.get(s) != null) {
                // Adds one for the header view; in the example above, touching "B" selects list
                // position 3.
                int position = selector.get(s) + 1;
                listView.setSelection(position);//直接设置索引首字母的ListView位置
                textView.setText(s);
                textView.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 1500 ms timer, so the letter stays
                // visible while the user keeps sliding.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        }

    }

    /**
     * Hides the centre letter overlay; it is posted on `handler`, so it runs on the main thread.
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the new-request marker only while MainActivity still flags unseen requests.
        if(MainActivity.mainActivity.isShowNavCount){
            img_show_count.setVisibility(View.VISIBLE);
        }else{
            img_show_count.setVisibility(View.GONE);
        }
        // Each flag triggers its own refetch, so more than one set flag can fetch more than once.
        if (NotifyCenter.isAddNickName){
            getData();
            NotifyCenter.isAddNickName=false;
        }
        if (NotifyCenter.isArgee){
            getData();
            NotifyCenter.isArgee=false;
        }
        if(NotifyCenter.isDeleteFriend){
            getData();
            NotifyCenter.isDeleteFriend = false;
        }
    }
}
