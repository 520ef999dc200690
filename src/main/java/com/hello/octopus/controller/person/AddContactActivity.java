/*
 * Builds a list of the phone's contacts, sends them to the server, and shows the reply split into
 * two sorted sections. onCreate creates the empty `friends` list and its adapter. It then runs
 * getContact, getJson and getData in that order, because getData posts the `personInfos` string
 * that getJson fills. When the response arrives, `friends` is refilled in place and the adapter is
 * notified. Tapping a row opens a profile only for contacts the server listed as registered.
 */
package com.hello.octopus.controller.person;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.AddOrSearchFriendsAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Friend;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.pinyin.SortUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactActivity extends BaseActivity {
    /**
     * List that shows `friends` through the adapter; it is updated only by notifying the adapter
     * after `friends` changes.
     */
    ListView list_search_content;
    /**
     * Backing list shared with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    public List<Friend> friends;
    AddOrSearchFriendsAdapter adapter;
    /**
     * JSON array of contacts posted to the server; it stays an empty string if serialising fails.
     */
    String personInfos = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_add_friend);
        showNav(true, "添加手机联系人");
        list_search_content = (ListView) findViewById(R.id.list_search_content);
        friends = new ArrayList<>();
        adapter = new AddOrSearchFriendsAdapter(activity, friends);
        list_search_content.setAdapter(adapter);
        // getJson must run before getData, since getData reads `personInfos` when it builds the
        // request.
        getJson(getContact());
        getData();
        list_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unregistered contacts get `type` "1" in getData, so only server-listed
                // registered users pass this check.
                if (StringUtils.isEmpty(friends.get(position).type)){
                    Intent intent = new Intent(activity,OtherInfoActivity.class);
                    intent.putExtra("userId2",friends.get(position).userId);
                    startActivity(intent);
                }else{
                    showMsg("还不是友娱用户呢~");
                }
            }
        });
    }

    /**
     * 获取联系人
     */
    public List<Friend> getContact() {
        List<Friend> localPeopleList = new ArrayList<>();
        // Queries every phone-number row, so a contact with two numbers produces two entries.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Rows with a missing or empty number are dropped before the phone check.
                if(!StringUtils.isEmpty(number)) {
                    // The number is tested with spaces removed but stored as read, so the stored
                    // value may still contain them.
                    if (StringUtils.isPhone(number.replaceAll(" ", ""))) {
                        Friend m = new Friend();
                        m.mobile = number;
                        m.nickName = name;
                        localPeopleList.add(m);
                    }
                }
            }
            // Closed only when the query returned a cursor; a null cursor yields an empty list.
            cursor.close();
        }
        return localPeopleList;
    }

    /**
     * Turns each contact into a {"name","mobile"} object, in list order, and stores the JSON text
     * in `personInfos`; an empty list gives an empty JSON array.
     */
    public void getJson(List<Friend> personList) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        int count = personList.size();
        try {
            for (int i = 0; i < count; i++) {
                JSONObject tmpObj = new JSONObject();
                tmpObj.put("name", personList.get(i).nickName);
                tmpObj.put("mobile", personList.get(i).mobile);
                jsonArray.put(tmpObj);
            }
            personInfos = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id and the contact JSON, then rebuilds `friends` from the two arrays in the
     * reply: "user1List" first, then "user2List".
     */
    public void getData(){
        OkHttpUtils.post().url(URL.Friend.mobileFriends).addParams("userId", NetBarConfig.getUser().getId())
                .addParams("jsonArrayMobile",personInfos).build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult result) {
                try {
                    List<Friend> register = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("user1List"));
                    // Cleared only after the first array parses, so a JSON error on "user1List"
                    // leaves the previous rows showing.
                    friends.clear();
                    if (register.size()>0) {
                        // A header row built from a title string marks the start of each non-empty
                        // section; an empty section gets no header.
                        Friend friendHead1 = new  Friend("已注册友娱");
                        friends.add(friendHead1);
                        ArrayList<String[]> allNames = SortUtil.sortNameIndex(register);
                        // The first array returned by sortNameIndex is the order passed to
                        // sortNameList for this section.
                        friends.addAll(SortUtil.sortNameList(allNames.get(0), register));
                    }
                    List<Friend> noRegister = JSONUtils.jsonArrayToListBean(Friend.class, result.getResult().getJSONArray("user2List"));
                    if (noRegister.size()>0) {
                        Friend friendHead1 = new  Friend("未注册友娱");
                        friends.add(friendHead1);
                        for(Friend friend : noRegister){
                            // Marks every unregistered contact so the row click shows a message
                            // instead of opening a profile.
                            friend.type="1";
                        }
                        ArrayList<String[]> allNames = SortUtil.sortNameIndex(noRegister);
                        friends.addAll(SortUtil.sortNameList(allNames.get(0), noRegister));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode==RESULT_OK){
            // Request code 100 reloads the server result.
            if (requestCode==100){
                getData();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
