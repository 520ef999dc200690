// Stand-in for io.rong.imlib.model.UserInfo (RongCloud IM): a chat user's id and name (the portrait is not shown here).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private final String name;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.userId = id;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
