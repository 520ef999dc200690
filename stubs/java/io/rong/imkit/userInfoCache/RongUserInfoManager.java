// Stand-in for io.rong.imkit.userInfoCache.RongUserInfoManager (RongCloud IM kit): in-memory user info, filled by RongIM's provider and refreshes.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The cached info, else the provider's answer (cached under the id it carries). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = cache.get(userId);
        if (info == null && provider != null && userId != null) {
            info = provider.getUserInfo(userId);
            if (info != null) {
                setUserInfo(info);
            }
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        cache.put(info.getUserId(), info);
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }
}
