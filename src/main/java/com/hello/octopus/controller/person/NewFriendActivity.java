/*
 * Lists the friend requests the current user has received, where a tap opens the requester's
 * profile and a long press deletes a record. getData loads the records once in onCreate and
 * appends them to the shared `friends` list. Deleting first asks for confirmation, then posts the
 * record's fsId. When that callback runs, the row at the captured position is removed from the
 * list.
 */
package com.hello.octopus.controller.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.NewFriendsAdapter;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Friend;
import com.hello.octopus.utils.JSONUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NewFriendActivity extends BaseActivity {
    ListView list_search_content;
    /**
     * Backing list shared with the adapter; it is changed only in place, followed by
     * notifyDataSetChanged.
     */
    public List<Friend> friends;
    NewFriendsAdapter adapter;
    /**
     * Static, so the requester id last opened from this screen stays readable from other classes
     * after this activity ends.
     */
    public static String new_friend_id;
    private TextView tv_friend_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new_friend);
        showNav(true, "新的朋友");
        list_search_content = (ListView) findViewById(R.id.list_search_content);
        friends = new ArrayList<>();
        tv_friend_empty = (TextView) findViewById(R.id.tv_friend_empty);
        adapter = new NewFriendsAdapter(activity, friends);
        list_search_content.setAdapter(adapter);
        getData();



        list_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(activity,OtherInfoActivity.class);
                intent.putExtra("userId2",friends.get(position).userId);
                // Saved before starting the profile so the opened screen can read which request it
                // came from.
                new_friend_id= friends.get(position).userId;
                startActivity(intent);
            }
        });



        list_search_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showTwoChoiceDialog(activity, "删除", "确定要删除这条申请记录吗？",
                        "观察一下", "心意已决", null,
                        new DialogListener() {
                            @Override
                            public void handleMessage() {
                                // Runs only when the confirm button is pressed. The row position
                                // captured at the long press is the index removed later.
                                delete(friends.get(position).fsId,position);
                            }
                        });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    private void getData() {
        // Fetches received requests and marks each as relationship "2" before handing them to the
        // adapter.
        OkHttpUtils.post().url(URL.Friend.acceptRecord).addParams("userId", NetBarConfig.getUser().getId())
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult result) {
                try {
                    List<Friend> friend1 = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("fs"));

                    for (Friend friend:friend1) {
                        friend.relationship = "2";
                    }

                    if (friend1.size()==0){
                        tv_friend_empty.setVisibility(View.VISIBLE);
                    }else {
                        tv_friend_empty.setVisibility(View.GONE);
                    }
                    // Appends rather than replacing, which is correct here only because getData
                    // runs once, from onCreate.
                    friends.addAll(friend1);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void delete(String fsId, final int i) {
        OkHttpUtils.post().url(URL.Friend.deleteApply).addParams("fsId",fsId)
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult result) {
                // Removes by the index captured when the dialog opened, after the server call has
                // completed.
                friends.remove(i);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
