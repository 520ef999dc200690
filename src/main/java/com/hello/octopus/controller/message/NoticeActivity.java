/*
 * Shows the user's system notices as a paged pull-to-refresh list and routes each tapped notice to
 * a screen chosen by its type code. getData posts the page number, then replaces or extends the
 * notices list that backs NoticeAdapter. A pull-down resets to page 0; a pull-up asks for the next
 * page and steps back if that page comes back empty. A long press asks for confirmation, after
 * which deleteNotice removes the notice on the server and, on success, from the list. List
 * positions run one ahead of indexes into notices throughout.
 */
package com.hello.octopus.controller.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.WebViewActivity;
import com.hello.octopus.controller.adapter.NoticeAdapter;
import com.hello.octopus.controller.find.DynamicDetailActivity;
import com.hello.octopus.controller.person.NewFriendActivity;
import com.hello.octopus.controller.user.CurrentOrderActivity;
import com.hello.octopus.controller.user.HasIdentifyActivity;
import com.hello.octopus.controller.user.IdentifyInfoActivity;
import com.hello.octopus.controller.user.MyWallteActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Notice;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.view.MyPullRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 系统消息
 */

public class NoticeActivity extends BaseActivity {


    MyPullRefreshListView listView;
    List<Notice> notices;
    NoticeAdapter noticeAdapter;
    TextView textView;
    /**
     * pageCar is the last page requested and is shared by the refresh listener and the response
     * handler, which reads its value when the reply arrives.
     */
    int pageCar = 0;
    public static boolean isunread = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_list);
        showNav(true,"系统通知");
        initview();
    }

    /**
     * setCompoundDrawablesRelativeWithIntrinsicBounds exists only from API 17, which is why this
     * annotation is here.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void initview(){
        listView = (MyPullRefreshListView)findViewById(R.id.list_free_car);
        notices = new ArrayList<>();
        textView=(TextView)findViewById(R.id.tv_empty);
        textView.setText("还没有系统通知哦");
        Drawable top=getResources().getDrawable(R.drawable.notice_empty);
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,top,null,null);
        // The adapter holds this same list, so the later clear, addAll and remove calls need only
        // notifyDataSetChanged to show.
        noticeAdapter = new NoticeAdapter(activity,notices);
        listView.setAdapter(noticeAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 also makes the response handler clear the list before adding the new
                // items.
                pageCar = 0;
                getData(pageCar);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances before the request is sent and is undone in getData's handler
                // if that page is empty.
                pageCar++;
                getData(pageCar);

            }
        });
        getData(pageCar);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = null;

                // Positions are offset by one from notices; for example, tapping list position 3
                // reads notices.get(2).
                if("1".equals(notices.get(position-1).type)){//好友申请
                    // This relies on MainActivity.mainActivity being set, and it clears the main
                    // screen's nav count flag when a friend request is opened.
                    MainActivity.mainActivity.isShowNavCount=false;
                    intent = new Intent(activity, NewFriendActivity.class);
                }else if("2".equals(notices.get(position-1).type)
                        ||"4".equals(notices.get(position-1).type)
                        ||"5".equals(notices.get(position-1).type)
                        ||"6".equals(notices.get(position-1).type)
                        ||"8".equals(notices.get(position-1).type)
                        ){
                    // Types 2, 4, 5, 6 and 8 open the order screen with typeId as the reservation
                    // id, and types 13 to 17 below do the same.
                    intent = new Intent(activity, CurrentOrderActivity.class);
                    intent.putExtra("reserveId", notices.get(position-1).typeId);
                }else if("3".equals(notices.get(position-1).type)){   //发布动态的id
                    intent =new Intent(activity, DynamicDetailActivity.class);
                    intent.putExtra("dyId", notices.get(position-1).typeId); //发布的id
                }else if("10".equals(notices.get(position-1).type)){
                    intent = new Intent(activity, IdentifyInfoActivity.class);
                }else if("11".equals(notices.get(position-1).type)){   //认证成功
                    intent = new Intent(activity, HasIdentifyActivity.class);
                }else if("12".equals(notices.get(position-1).type)){   //活动链接
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title","系统通知");
                    // For type 12, typeId carries the URL that the web view loads.
                    intent.putExtra("url",notices.get(position-1).typeId);
                }else if("13".equals(notices.get(position-1).type)
                        ||"14".equals(notices.get(position-1).type)
                        ||"15".equals(notices.get(position-1).type)
                        ||"16".equals(notices.get(position-1).type)
                        ||"17".equals(notices.get(position-1).type)
                        ){
                    intent = new Intent(activity, CurrentOrderActivity.class);
                    intent.putExtra("reserveId", notices.get(position-1).typeId);
                }else if("20".equals(notices.get(position-1).type)){//充值成功
                    // Type 20 starts the wallet screen itself, flags a recharge and calls
                    // mineFragment.onResume directly, then returns so the generic start below
                    // cannot launch it a second time.
                    intent = new Intent(NoticeActivity.this, MyWallteActivity.class);
                    intent.putExtra("inType", "2");
                    startActivity(intent);
                    NotifyCenter.isReCharge=true;
                    MainActivity.mainActivity.mineFragment.onResume();
                    return;
                }

                // other notice types have no target screen
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                DialogHelper.showTwoChoiceDialog(activity, "删除", "确认要删除该条通知？", "取消", "确定", null, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        // Uses the same one-position offset as taps, and the delete runs only from
                        // the dialog's listener.
                        deleteNotice(position-1);
                    }
                });

                // Returning true consumes the long press, so it is not also delivered as a tap.
                return true;
            }
        });

    }


    public void getData(int page){
        // A user who is not logged in sends an empty userId.
        String id = NotifyCenter.isLogin? NetBarConfig.getUser().userId:"";
        OkHttpUtils.post().url(URL.Message.getSysNotice)
                .addParams("userId",id)
                .addParams("page",""+page)
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                try {
                    // A missing "sysNoticeList" key throws JSONException, which is caught below
                    // and leaves the list as it was.
                    List<Notice> notices2 = JSONUtils.jsonArrayToListBean(Notice.class,response.getResult().getJSONArray("sysNoticeList"));
                    // Page 0 replaces the contents, and every later page appends.
                    if(pageCar==0){
                        notices.clear();
                    }
                    if(pageCar!=0){
                        // An empty later page rolls pageCar back; for example, with pages 0 and 1
                        // loaded, a pull-up to 2 that returns nothing resets pageCar to 1, so the
                        // next pull-up asks for page 2 again.
                        if(notices2.size()==0){
                            pageCar--;
                        }
                    }
                    for (int i=0;i<notices2.size();i++){
                        Notice noti=notices2.get(i);
                        Log.e("NoticeActivity","type"+noti.getType()+"  handleMessage: "+noti.typeId);
                    }
                    notices.addAll(notices2);
                    noticeAdapter.notifyDataSetChanged();
                    // Ends the pull animation only after the adapter has been told about the new
                    // data.
                    listView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAfter() {
                super.onAfter();
                // The empty placeholder is attached only when no notices are held after the
                // request ends.
                if(notices.size()==0){
                    listView.setEmptyView(findViewById(R.id.tv_empty));
                }
            }
        });

    }

    /**
     * position is already an index into notices, because the caller has subtracted the list
     * offset.
     */
    private void deleteNotice(final int position){
        OkHttpUtils.post().url(URL.Message.deleteSysNotice)
                .addParams("sysId",notices.get(position).getId())
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                // The item is removed locally only after the server call succeeds, using the index
                // captured when the request was sent.
                notices.remove(position);
                noticeAdapter.notifyDataSetChanged();
            }
        });

    }


}
