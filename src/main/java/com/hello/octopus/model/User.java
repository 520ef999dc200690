/*
 * Serializable profile of the signed-in account, holding identity, contact details, balance,
 * real-name data, a messaging token, binding flags, games and home-page extras. All values are
 * Strings, yes/no flags included. Getters exist for only some fields, and setters exist only for
 * nickName and sex; every other field can only be written directly, since all of them are public.
 */
package com.hello.octopus.model;

import java.io.Serializable;

/**
 * The logged-in user (JSON "user", and "userInfo" of myHomePage). Stored by NetBarConfig.
 * getId() and getUserId() both return userId.
 */
public class User implements Serializable {

    public String userId;
    public String nickName;
    public String headPic;
    public String mobile;
    public String sex;
    /**
     * The balance is text, so parse it before doing any arithmetic and handle a null or malformed
     * value.
     */
    public String balance;
    public String idCardNo;
    public String realName;
    public String rongyunToken;
    /**
     * Each is-flag is a String, not a boolean, so compare it as text.
     */
    public String isSetPayPassword;
    public String isBindMobile;
    public String isBindWechat;
    public String isBindWeiBo;
    public String gameIds;
    public String gameNames;
    public String showJurisdiction;
    public String bjPic;
    public String useBZYhours;
    public String dyPics;

    public String getId() {
        return userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getBalance() {
        return balance;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getRongyunToken() {
        return rongyunToken;
    }

    public String getIsSetPayPassword() {
        return isSetPayPassword;
    }

    public String getGameIds() {
        return gameIds;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
