/*
 * Lists people near the location held in MainActivity.mainActivity.latlng, paged with
 * pull-to-refresh and filtered by the public sex and gameIds fields sent with every request.
 * Loading happens only for a logged-in user: at view creation, on either pull, and in onResume
 * when NotifyCenter.isChangeInfo is set. getData shows the empty view and a location-failure
 * dialog instead of a request when no coordinates are known. A tapped row opens OtherInfoActivity
 * with that person's userId; becoming visible while logged out offers the login screen.
 */
package com.hello.octopus.controller.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.NearAdapter;
import com.hello.octopus.controller.person.OtherInfoActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.NearPerson;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MyPullRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NearFragment extends BaseV4Fragment {


	MyPullRefreshListView pull_list_find;
	List<NearPerson> nearPersons;
	NearAdapter  nearAdapter;
	public int page = 0;

	TextView tv_empty;
	/**
	 * Filter values sent as-is with every request; both start empty.
	 */
	public String gameIds = "";
	public String sex = "";

	public boolean isOnCreate = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dy, container, false);
		isOnCreate = true;
		pull_list_find = (MyPullRefreshListView) v.findViewById(R.id.pull_list_find);
		tv_empty = (TextView) v.findViewById(R.id.tv_empty);

		nearPersons = new ArrayList<>();
		nearAdapter = new NearAdapter(activity, nearPersons);
		pull_list_find.setAdapter(nearAdapter);
		pull_list_find.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Both pulls do nothing when logged out, so the list is left as it is.
				if (NotifyCenter.isLogin) {
					page = 0;
					getData();
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (NotifyCenter.isLogin) {
					page++;
					getData();
				}

			}
		});
		pull_list_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(activity, OtherInfoActivity.class);
				// position-1 skips the list's single header row; for example, tapping position 1
				// opens nearPersons index 0.
				intent.putExtra("userId2", nearPersons.get(position-1).userId);
				startActivityForResult(intent, 98);
			}
		});
		// The first load happens only for a logged-in user; otherwise the list starts empty.
		if (NotifyCenter.isLogin) {
			page = 0;
			getData();
		}

		return v;
    } 
	public void getData() {
		String myLon = "", myLat = "";
		// Coordinates come from MainActivity's latlng; when it is null both stay empty and no
		// request is sent.
		if (MainActivity.mainActivity.latlng != null) {
			myLat = MainActivity.mainActivity.latlng.latitude + "";
			myLon = MainActivity.mainActivity.latlng.longitude + "";
		}
		// Without coordinates the refresh is ended, the empty view is shown and a location-failure
		// dialog is offered.
		if (StringUtils.isEmpty(myLat)) {
			pull_list_find.onRefreshComplete();
			tv_empty.setVisibility(View.VISIBLE);
			DialogHelper.showTwoChoiceDialog(activity,"定位","定位失败了,无法查看附近的人~", "取消~", "确定", null, new DialogListener(){


				@Override
				public void handleMessage() {
					tv_empty.setVisibility(View.VISIBLE);
				}
			});
		} else {
		OkHttpUtils.post().url(URL.Find.getNearbyPeople)
				.addParams("userId", NotifyCenter.isLogin? NetBarConfig.getUser().getId():"")
				.addParams("page",page + "")
				.addParams("myLat",myLat)
				.addParams("myLon",myLon)
				.addParams("sex", sex)
				.addParams("gameIds", gameIds)
				.build()
				.execute(new ResultCallBack(activity)
				{
					@Override
					public void handleMessage(ResponseResult response)
					{
						try
						{
							List<NearPerson> personList = JSONUtils
									.jsonArrayToListBean(NearPerson.class,
											response.getResult()
											.getJSONArray("users"));
							// Page 0 replaces the list; later pages append.
							if(page == 0 && nearPersons !=null) {
								nearPersons.clear();
							}
							if(personList.size() == 0) {
								showMsg("没有更多了");
								// An empty first page shows the empty view; any empty page steps
								// page back, so the next pull-up asks for it again.
								if (page == 0) {
									tv_empty.setVisibility(View.VISIBLE);
								}
								page--;
							}else{
								tv_empty.setVisibility(View.GONE);
							}
							nearPersons.addAll(personList);
							nearAdapter.notifyDataSetChanged();
							pull_list_find.onRefreshComplete();
						} catch (JSONException e){
							e.printStackTrace();
						}
					}
					@Override
					public void onAfter() {
						super.onAfter();
						// Ending the refresh here too stops the spinner when handleMessage stops
						// early on bad JSON.
						pull_list_find.onRefreshComplete();
					}
				});
	}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (NotifyCenter.isLogin) {
			// A logged-in user's list reloads from page 0 only when the changed-info flag is set;
			// a logged-out user's list is emptied and the empty view shown.
			if (NotifyCenter.isChangeInfo) {
				page = 0;
				getData();
			}
		}else{
			tv_empty.setVisibility(View.VISIBLE);
			nearPersons.clear();
			nearAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (NotifyCenter.isLogin) {
				// A logged-in user gets the empty view hidden, and a logged-out one gets a login
				// prompt; the null checks cover calls made before the view or activity exist.
				if (tv_empty != null) tv_empty.setVisibility(View.GONE);
			}else if (activity != null) {
				DialogHelper.showTwoChoiceDialog(activity, "登录", "登录之后才能查看附近的人哦~", "再逛逛~", "去登录", null, new DialogListener(){

					@Override
					public void handleMessage() {
						ActivityUtils.switchToLogin(activity);
					}
				});

			}
		}
	}
}
