/*
 * Searches internet cafes by the keyword typed into the nav search field and lists the results.
 * Each editor action calls getData, which posts the keyword, the main screen's location and the
 * user id, then replaces the list contents. Tapping a row opens NetDetailActivity with that row's
 * NetBean.
 */
package com.hello.octopus.controller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.controller.adapter.NetBarAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchActivity extends BaseActivity{
	private ListView list_search;
	private TextView tv_order_empty;
	private ArrayList<NetBean> netBeanArrayList;
	private NetBarAdapter adapter;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Runs a search on every editor action. Returning false leaves the default handling of the
		// action in place.
		showNavSearch(false,"",new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				final String searchKey = v.getText().toString();
				getData(searchKey);
				return false;
			}
		},"取消",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nav_right_tv_one.setTextColor(getResources().getColor(R.color.color_999999));
		list_search = (ListView) this.findViewById(R.id.list_search);
		tv_order_empty = (TextView) this.findViewById(R.id.tv_order_empty);
		
		netBeanArrayList = new ArrayList<NetBean>();
		adapter = new NetBarAdapter(activity, netBeanArrayList);
		adapter.isSearch = true;
		list_search.setAdapter(adapter);
		
		list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity
						, NetDetailActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes netBeanArrayList, the same list the adapter displays, so it
				// matches the tapped row.
				bundle.putSerializable("netbean", netBeanArrayList.get(position));
				intent.putExtras(bundle);
				ActivityUtils.switchTo(activity, intent);
			}
		});
	}
	
	public void getData(String searchKey){
		// point is "longitude,latitude" from MainActivity's location, or empty if none. userId is
		// empty when not logged in.
		OkHttpUtils.post().url(URL.Order.searchKeyInterCafe).addParams("searchKey", searchKey).
		addParams("point", MainActivity.mainActivity.latlng == null ? "" : MainActivity.mainActivity.latlng.longitude+","+MainActivity.mainActivity.latlng.latitude).
		addParams("userId", NotifyCenter.isLogin?NetBarConfig.getUser().getId():"").build().execute(new ResultCallBack(activity) {
			@Override
			public void handleMessage(ResponseResult response) {
				try {
					// Clearing and refilling the adapter's own list lets notifyDataSetChanged show
					// the new results. The empty label is attached only here, so it first appears
					// after a search.
					List<NetBean> netBeens = JSONUtils.jsonArrayToListBean(NetBean.class, response.getResult().getJSONArray("inters"));
					netBeanArrayList.clear();
					netBeanArrayList.addAll(netBeens);
					list_search.setEmptyView(tv_order_empty);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	
}
