/*
 * Shows the list of users who liked a post, taken from a Comment list passed in the intent under
 * "priase". A tapped entry opens the logged-in user's own profile in UserInfo2Activity when the
 * ids match, and otherwise opens OtherInfoActivity with that entry's userId.
 */
package com.hello.octopus.controller.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.PriaseListAdapter;
import com.hello.octopus.controller.person.OtherInfoActivity;
import com.hello.octopus.controller.user.UserInfo2Activity;
import com.hello.octopus.model.Comment;
import com.hello.octopus.utils.ActivityUtils;

import java.util.List;

public class PriaseActivity extends BaseActivity {
	ListView list_priase;
	PriaseListAdapter  priaseListAdapter;
	List<Comment>  comments;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_priase);
		showNav(true, "赞");
		
		// The list is shared with the adapter and no header is added, so a click position indexes
		// it directly.
		comments = (List<Comment>) getIntent().getSerializableExtra("priase");
		list_priase = (ListView) findAtyViewById(R.id.list_priase);
		priaseListAdapter = new PriaseListAdapter(activity, comments);
		list_priase.setAdapter(priaseListAdapter);
		
		list_priase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (NotifyCenter.isLogin) {
					// Only a logged-in user tapping their own entry goes to UserInfo2Activity;
					// every other tap, including all taps while logged out, opens
					// OtherInfoActivity with the entry's userId as userId2.
					if (NetBarConfig.getUser().userId.equals(comments.get(position).userId)) {
						ActivityUtils.switchTo(activity, UserInfo2Activity.class);
					}else{
						Intent intent = new Intent(activity, OtherInfoActivity.class);
						intent.putExtra("userId2", comments.get(position).userId);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(activity, OtherInfoActivity.class);
					intent.putExtra("userId2", comments.get(position).userId);
					startActivity(intent);
				}
			}
		});
	}
}
