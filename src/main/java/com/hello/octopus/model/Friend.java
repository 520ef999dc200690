/*
 * Data row for a contact list that doubles as a section header. The no-argument constructor starts
 * an ordinary entry that is filled field by field, while Friend(head) builds a header row carrying
 * only its label. There are setters for just three fields: name, isIndex and pinyinName.
 */
package com.hello.octopus.model;

/**
 * A friend/contact row. A non-empty head (or isIndex "1") marks an index header row.
 */
public class Friend {

    public String userId;
    public String nickName;
    public String headPic;
    public String mobile;
    public String name;
    public String isIndex;
    public String pinyinName;
    public String type;
    public String relationship;
    public String fsId;
    public String remark;
    public String isCheck;
    public String isBindIdCard;
    public String head;

    public Friend() {
    }

    /**
     * Every other field stays null here, so header rows carry no contact data.
     */
    public Friend(String head) {
        this.head = head;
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

    public String getName() {
        return name;
    }

    public String getIsIndex() {
        return isIndex;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsIndex(String isIndex) {
        this.isIndex = isIndex;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }
}
