/*
 * Shows a pull-to-refresh feed of Dynamic posts loaded page by page from the server, with an
 * optional notice row added as a list header. onCreateView builds the adapter over the shared
 * dynamics list and loads the first page. Pull-down resets page to 0; pull-up moves to the next
 * page. getData posts the page and, on page 0, clears the list before appending. A tapped row
 * opens DynamicDetailActivity with request code 98, and onActivityResult uses the saved
 * clickPosition and head to replace or drop that entry. onResume adds or removes the notice header
 * from the login state and the user's game ids.
 */
package com.hello.octopus.controller.find;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.DynamicAdapter;
import com.hello.octopus.controller.user.UserInfo2Activity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.Dynamic;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.MyPullRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DynamicFragment extends BaseV4Fragment {

	MyPullRefreshListView pull_list_find;
	DynamicAdapter dynamicAdapter;
	List<Dynamic> dynamics = new ArrayList<>();

	/**
	 * Zero-based page index sent to the server; 0 also tells getData to clear the list before
	 * appending.
	 */
	public int page = 0;
	/**
	 * List position of the last tapped row, header rows included; onActivityResult subtracts head
	 * from it to find the entry in dynamics.
	 */
	int clickPosition = 0;
	/**
	 * Cleared once the user dismisses the notice with img_no, after which onResume no longer
	 * re-adds it.
	 */
	boolean isShowNotice = true;
	ImageView img_no;
	View fr_notice;
	/**
	 * Set at the end of onCreateView; FindFragment checks it before asking this fragment to
	 * reload, so getData is not called before the list views exist.
	 */
	public boolean isOnCreate = false;
	/**
	 * The default of 1 matches the single header the list carries without the notice; it is
	 * re-read on every item click because the notice header can come and go.
	 */
	int head =1;//列表头部视图数量

	TextView  textView;

	@Override
	@TargetApi(23)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_dy, container, false);
		pull_list_find = (MyPullRefreshListView) v.findViewById(R.id.pull_list_find);
		// The notice row is inflated without a parent so it can be attached to and detached from
		// the list as a header in onResume.
		fr_notice = View.inflate(activity,R.layout.item_notice_info,null);
		img_no = (ImageView) fr_notice.findViewById(R.id.img_no);
		textView = (TextView) v.findViewById(R.id.tv_empty);
		textView.setText("还没有最新动态哦");

		Drawable drawable = getResources().getDrawable(R.drawable.dy_empty);
		textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);

		// The adapter is built over the same dynamics list that getData fills, so changing that
		// list and calling notifyDataSetChanged is enough to redraw.
		dynamicAdapter = new DynamicAdapter(activity, dynamics);
		pull_list_find.setAdapter(dynamicAdapter);
		getData();
		pull_list_find
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Paging past the first page requires login; a logged-out pull-up reloads
						// page 0 instead and offers the login screen.
						if (NotifyCenter.isLogin) {
							page++;
							getData();
						}else{
							page = 0;
							getData();
							DialogHelper.showTwoChoiceDialog(activity, "登录", "登录之后就可以查看更多了~", "再逛逛~", "去登录", null, new DialogListener(){
								
								@Override
								public void handleMessage() {
									ActivityUtils.switchToLogin(activity);
								}
							});
						}
					}
				});
		pull_list_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickPosition = position;
				// Example: with the notice shown there are 2 headers, so tapping position 2 opens
				// dynamics index 0.
				head = pull_list_find.getRefreshableView().getHeaderViewsCount();
				Intent intent = new Intent(activity, DynamicDetailActivity.class);
				intent.putExtra("dyId",
						dynamics.get(position - head).dyId);
				// Request code 98 is matched in onActivityResult, which relies on the
				// clickPosition and head saved just above.
				startActivityForResult(intent,98 );
			}
		});

		img_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isShowNotice = false;
				// A header count of 2 means the notice header is attached, since the list
				// otherwise has one.
				if (pull_list_find.getRefreshableView().getHeaderViewsCount() == 2) {
					pull_list_find.getRefreshableView().removeHeaderView(fr_notice);
				}
			}
		});
		fr_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActivityUtils.switchTo(activity, UserInfo2Activity.class);
			}
		});
		isOnCreate = true;
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The notice shows only to a logged-in user with empty game ids who has not dismissed it;
		// the count checks keep it from being added twice or removed when absent.
		if (NotifyCenter.isLogin && isShowNotice) {
			User user = NetBarConfig.getUser();
			if (StringUtils.isEmpty(user.getGameIds())) {
				if (pull_list_find.getRefreshableView().getHeaderViewsCount() == 1) {
					pull_list_find.getRefreshableView().addHeaderView(fr_notice);
				}
			}else{
				if (pull_list_find.getRefreshableView().getHeaderViewsCount() == 2) {
					pull_list_find.getRefreshableView().removeHeaderView(fr_notice);
				}
			}
		} else {
			if (pull_list_find.getRefreshableView().getHeaderViewsCount() == 2) {
				pull_list_find.getRefreshableView().removeHeaderView(fr_notice);
			}
		}
	}

	public void getData() {
		// userId is sent empty when logged out; the page index is sent as text.
		OkHttpUtils.post().url(URL.Find.getDynamic)
				.addParams("userId", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "")
				.addParams("page", page + "")
				.build()
				.execute(new ResultCallBack((BaseActivity) getActivity()) {
					@SuppressWarnings("unchecked")
					@Override
					public void handleMessage(ResponseResult response) {
						try {
							List<Dynamic> dynamicList = JSONUtils
									.jsonArrayToListBean(Dynamic.class,
											response.getResult()
													.getJSONArray("dynamics"));
							// A page-0 response replaces the list; later pages are appended.
							if (page == 0) {
								dynamics.clear();
							}
							if (dynamicList.size() == 0) {
								showMsg("没有更多了");
								// Steps the counter back after an empty page so the next pull-up
								// asks for the same page again; from page 0 it goes to -1, and a
								// pull-up brings it back to 0.
								page--;
							}
							dynamics.addAll(dynamicList);
							dynamicAdapter.notifyDataSetChanged();
							pull_list_find.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAfter() {

						super.onAfter();
						// Ending the refresh here as well stops the spinner on paths where
						// handleMessage does not reach its own onRefreshComplete call, such as a
						// JSONException.
						pull_list_find.onRefreshComplete();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results for request 98 are handled; the NotifyCenter flags choose between
		// a full reload, replacing the tapped entry or dropping it.
		if (resultCode == getActivity().RESULT_OK && requestCode == 98) {
			if (NotifyCenter.isRefresh) {
				// The flag is cleared before acting so the same change is not applied twice; a
				// changed-info flag reloads everything from page 0.
				NotifyCenter.isRefresh = false;
				if (NotifyCenter.isChangeInfo) {
					page = 0;
					getData();
				} else {
					if (data != null) {
						// The returned Dynamic takes the tapped entry's slot, and updateView
						// redraws just that row from the list position and header count.
						Dynamic article = (Dynamic) data
								.getSerializableExtra("data");
						dynamics.remove(clickPosition - head);
						dynamics.add(clickPosition - head, article);
						dynamicAdapter.updateView(clickPosition,
								pull_list_find.getRefreshableView(),head);
					} else {
						// With no returned data the tapped entry is removed.
						dynamics.remove(clickPosition - head);
						dynamicAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// Without the refresh flag the tapped entry is also removed from the list.
				dynamics.remove(clickPosition - head);
				dynamicAdapter.notifyDataSetChanged();
			}
		}
	}

}
