/*
 * Wraps the RongIM chat SDK: connecting with a token, registering the current user's profile,
 * resolving other users' profiles, logout and blacklist changes. After a successful connect, the
 * logged-in user from NetBarConfig becomes a UserInfo, setUserInfo registers a provider and seeds
 * the cache, and MainActivity's unread count is refreshed. Profiles of other ids are fetched from
 * the server and pushed into RongIM's cache when they arrive.
 */
package com.hello.octopus.utils;

import android.net.Uri;
import android.util.Log;

import com.hello.octopus.app.BaseApplication;
import com.hello.octopus.app.NetBarApplication;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.OtherPerson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.hello.octopus.controller.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongYunConnectUtils {

	public static final String TAG = "RongYunConnectUtils";
	/**
	 * 连接到服务器
	 */
	public static void connect(String token) {
		// Connects only when the current process name equals the package name, i.e. in the main
		// process; any other process of the app skips the connect.
		if (BaseApplication
				.getApplication()
				.getApplicationInfo().packageName
				.equals(NetBarApplication
						.getCurProcessName(BaseApplication.getApplication().getApplicationContext()))) {
			RongIM.connect(token,
					new RongIMClient.ConnectCallback() {

						/**
						 *
						 * Token 错误，可以从下面两点检查 1.
						 * Token 是否过期，如果过期您需要向 App
						 * Server 重新请求一个新的 Token 2.
						 * token 对应的 appKey 和工程里设置的
						 * appKey 是否一致
						 */
						@Override
						public void onTokenIncorrect() {
							// A bad token is only logged; no reconnect or new token request
							// happens here.
							Log
									.d(TAG,
											"Connection--onTokenIncorrect");

						}

						/**
						 *
						 * 连接融云成功
						 *
						 * @param userid
						 *            当前 token
						 */
						@Override
						public void onSuccess(String userid) {
							Log
									.d(TAG,
											"Connection--onSuccess"
													+ userid);

							// Reads the logged-in user from NetBarConfig, so a user must be stored
							// there before this runs.
							UserInfo userInfo = new UserInfo(NetBarConfig.getUser().getId(),
									NetBarConfig.getUser().getNickName(),
									Uri.parse(NetBarConfig.getUser().getHeadPic()));
							setUserInfo(userInfo);


							//获取未读消息
							if (MainActivity.mainActivity != null) {
								MainActivity.mainActivity.setCount();
							}
						}

						/**
						 *
						 * 连接融云失败
						 *
						 * @param errorCode
						 *            错误码
						 */
						@Override
						public void onError(
								RongIMClient.ErrorCode errorCode) {
							// Connection failures are only logged with their error code.
							Log
									.d(TAG,
											"Connection--onError--code--"
													+ errorCode);

						}
					});
		}
	}

	public static boolean setUserInfo(final UserInfo userInfo){
		// A one-element array lets the anonymous provider change a value the method then returns.
		final boolean[] isSuccess = {false};

		// The provider answers this user's id with userInfo; any other id is fetched from the
		// server and put into the cache when it arrives.
		RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
			@Override
			public UserInfo getUserInfo(String userId) {
				// Set only if the SDK calls the provider; the method returns true only when that
				// happens before it returns.
				isSuccess[0] = true;
				if (userId.equals(userInfo.getUserId())) {
					return userInfo;
				}
				// Returns null at once, and the fetched profile later replaces it through
				// refreshUserInfoCache.
				fetchUserInfo(userId);
				return null;
			}
		}, true);

		// Seeds the cache with the current user's own entry right away.
		RongIM.getInstance().refreshUserInfoCache(userInfo);

		return isSuccess[0];
	}

	/**
	 * 从服务器取用户的昵称(有备注时为备注)和头像，放进融云的用户信息缓存
	 */
	private static void fetchUserInfo(final String id) {
		// userId1 is the logged-in user's id, or an empty string when nobody is logged in.
		OkHttpUtils.post().url(URL.User.otherHomePage)
				.addParams("userId1", NetBarConfig.isLogin() ? NetBarConfig.getUser().getId() : "")
				.addParams("userId2", id).build().execute(new ResultCallBack(null) {
			@Override
			public void handleMessage(ResponseResult response) {
				OtherPerson other = JSONUtils.jsonObjectToBean(OtherPerson.class, response.getResult(), "userInfo");
				if (other != null) {
					// The remark wins whenever it is non-null, even if it is an empty string.
					String name = other.getFriendRemarkName() != null ? other.getFriendRemarkName() : other.getNickName();
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, name, Uri.parse(other.getHeadPic())));
				}
			}
		});
	}

	/**
	 * 退出登录
	 */
	public static void RongLogout(String id){
		//断开融云服务器连接
		RongIM.getInstance().disconnect();
		//断开融云服务器连接并且不再接收推送。
		RongIM.getInstance().logout();
		// Clears every private conversation and then deletes messages with the given id; both
		// calls pass no result callback.
		RongIM.getInstance().clearConversations(Conversation.ConversationType.PRIVATE);
		RongIM.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE,id,null);
	}

	/**
	 * Passes no callback, so success or failure is not observed.
	 */
	public static void RongAddBlack(String id){
		//加入黑名单
		RongIM.getInstance().addToBlacklist(id,null);
	}

	/**
	 * Passes no callback, so the outcome is not observed.
	 */
	public static void RongRemoveBlack(String id){
		//Remove 黑名单
		RongIM.getInstance().removeFromBlacklist(id,null);
	}
}
