package com.hello.octopus.model;

import java.io.Serializable;

/**
 * A feed post. picUrls is ';'-separated; the counts are numeric strings.
 */
public class Dynamic implements Serializable {

    public String dyId;
    public String userId;
    public String userName;
    public String headPic;
    public String isPraise;
    public String praiseCount;
    public String commentCount;
    public String content;
    public String createDate;
    public String picUrls;
    public String shareUrl;

    public String getDyId() {
        return dyId;
    }
}
