/*
 * Base fragment that stores its host as a BaseActivity on attach and routes its toast, navigation
 * and receiver helpers through that host. onAttach must run before any helper, since each one
 * reads the activity field.
 */
package com.hello.octopus.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ToastHelper;

public class BaseV4Fragment extends Fragment {
	protected BaseActivity activity;
	protected BroadcastReceiver localReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a BaseActivity; the hook is called
		// after this so subclasses can use activity when building localReceiver.
		this.activity = (BaseActivity) activity;
		initLocalReceiver();
	}

	public void switchTo(Class<? extends Activity> activityClass) {
		ActivityUtils.switchTo(activity, activityClass);
	}

	protected void initLocalReceiver() {
	}

	public void registerChatLoacalReceiver(){
		IntentFilter filter = new IntentFilter();
		activity.registerReceiver(localReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(localReceiver != null){
			activity.unregisterReceiver(localReceiver);
		}
	}

	public void showMsg(String content) {
		ToastHelper.shortShow(activity, content);
	}
}
