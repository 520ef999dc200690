// Stand-in for io.rong.imkit.userInfoCache.RongUserInfoManager (RongCloud IM kit): in-memory user info, filled by RongIM's provider and refreshes.
package io.rong.imkit.userInfoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;
    private final List<Runnable> observers = new ArrayList<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    /** The cached info, else the provider's answer (cached under the id it carries). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = cache.get(userId);
        if (info == null && provider != null && userId != null) {
            info = provider.getUserInfo(userId);
            if (info != null) {
                cache.put(info.getUserId(), info);
            }
        }
        return info;
    }

    /** Stores the info and lets the shown chat screens redraw with it. */
    public void setUserInfo(UserInfo info) {
        cache.put(info.getUserId(), info);
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    /** Forgets every cached user (RongIM.disconnect: the next user looks them up again). */
    public void clear() {
        cache.clear();
    }

    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }
}
