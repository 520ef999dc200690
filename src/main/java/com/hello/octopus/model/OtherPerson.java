/*
 * Serializable profile of another user, read mostly through direct field access. Getters cover
 * only the id, name, avatar, relationship and remark name; the rest of the fields are public and
 * carry no accessor.
 */
package com.hello.octopus.model;

import java.io.Serializable;

/**
 * Another user's profile ("userInfo" of otherHomePage); blackState is copied in from
 * result.blackState by the caller.
 */
public class OtherPerson implements Serializable {

    public String userId;
    public String nickName;
    public String headPic;
    public String relationship;
    public String blackState;
    public String bjPic;
    public String recentState;
    public String useBZYhours;
    public String dyPics;
    public String fsId;
    public String friendRemarkName;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getFriendRemarkName() {
        return friendRemarkName;
    }
}
