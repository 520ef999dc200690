package com.hello.octopus.model;

/**
 * A banner item. position is set on the client (index in the banner).
 */
public class ItemArticle {

    public String picUrl;
    public String type;
    public String requestUrl;
    public String interId;
    public int position;

    public String getPicUrl() {
        return picUrl;
    }

    public String getType() {
        return type;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getInterId() {
        return interId;
    }
}
