/*
 * Lets the user search for people by phone number or nickname and open a profile from the results.
 * The search field's editor action calls doSearch, which posts the key with the current user's id.
 * On response it clears and refills the shared friends list, then notifies the adapter that was
 * built on that same list. Tapping a row opens UserInfo2Activity when the row's userId matches the
 * logged-in user and OtherInfoActivity otherwise. A RESULT_OK result with request code 100 reruns
 * the search.
 */
package com.hello.octopus.controller.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.AddOrSearchFriendsAdapter;
import com.hello.octopus.controller.user.UserInfo2Activity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Friend;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.JSONUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能描述：搜索添加好友
 */
public class SearchFriendActivity extends BaseActivity {

    ListView list_search_content;
    List<Friend> friends;
   public  User Person;
    AddOrSearchFriendsAdapter adapter;
    private TextView tv_person_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_add_friend);
        showNavSearch(false, "手机号/昵称", new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // An Enter press produces both ACTION_DOWN and ACTION_UP, and only ACTION_UP
                // searches, so one press makes one request. Both events are still reported as
                // handled.
                if (i == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 软键盘动作可能不带按键事件
                    switch (keyEvent == null ? KeyEvent.ACTION_UP : keyEvent.getAction()) {
                        case KeyEvent.ACTION_UP:
                            doSearch(textView.getText().toString());
                            break;
                        default:
                            break;
                    }
                    handled = true;
                }
                return handled;
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backAction(view);
            }
        });
        list_search_content = (ListView) findViewById(R.id.list_search_content);
        // This list backs the adapter. doSearch clears and refills it rather than replacing it, so
        // the adapter keeps seeing the current results.
        friends = new ArrayList<Friend>();
        // The logged-in user is cached once here and used to recognise the user's own row in the
        // results.
        Person= NetBarConfig.getUser();
        tv_person_empty=(TextView)findViewById(R.id.tv_person_empty);
        adapter = new AddOrSearchFriendsAdapter(activity, friends);
        adapter.isSearch = true;
        list_search_content.setAdapter(adapter);
        list_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both target screens receive the row's id under the same "userId2" key. Only the
                // choice of screen depends on the match.
                if(friends.get(position).userId.equals(Person.getUserId())){
                    Intent intent=new Intent(activity,UserInfo2Activity.class);
                    intent.putExtra("userId2",friends.get(position).userId);
                    startActivity(intent);
                }else
                {
                    Intent intent = new Intent(activity, OtherInfoActivity.class);
                    intent.putExtra("userId2", friends.get(position).userId);
                    startActivity(intent);
                }
            }
        });
    }

    public void doSearch(String content) {
        OkHttpUtils.post()
                .url(URL.Friend.searchFriend).addParams("userId", NetBarConfig.getUser().getId())
                .addParams("searchKey", content).build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            // A missing or malformed "users" array raises JSONException, which is
                            // only logged, so the previous results stay on screen.
                            List<Friend> friend = JSONUtils.jsonArrayToListBean(Friend.class, response.getResult().getJSONArray("users"));
                            // An empty result shows a message, clears the old rows and reveals the
                            // empty-state view. A non-empty result hides that view again.
                            if (friend.size() == 0) {
                                showMsg("没有找到你要找的人儿~");
                                friends.clear();
                                adapter.notifyDataSetChanged();
                                tv_person_empty.setVisibility(View.VISIBLE);
                            }
                            else {
                                tv_person_empty.setVisibility(View.GONE);
                                friends.clear();
                                friends.addAll(friend);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 100 refreshes the list. It reruns the query with the
        // text still in nav_et_search.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                doSearch(nav_et_search.getText().toString());
            }
            super.onActivityResult(requestCode, resultCode, data);

        }
    }


}
