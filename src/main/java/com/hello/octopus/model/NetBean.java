/*
 * Serializable record for one net bar as delivered by the server, so it can travel between screens
 * in an Intent. Every value is a String, including the price and the coordinates. isCollection is
 * the only field with a setter, letting the held object reflect a changed favourite state without
 * being fetched again.
 */
package com.hello.octopus.model;

import java.io.Serializable;

/**
 * A net bar. mishu is the distance in metres; isCollection is "1"/"0".
 */
public class NetBean implements Serializable {

    public String id;
    public String name;
    public String address;
    public String cover;
    public String price;
    public String mishu;
    public String labels;
    public String isCollection;
    public String notice;
    public String supportingFacilities;
    public String shareUrl;
    public String tel;
    /**
     * The coordinates are text, so parse them to numbers before using them for a map or a
     * distance.
     */
    public String lng;
    public String lat;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getMishu() {
        return mishu;
    }

    public String getLabels() {
        return labels;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public String getNotice() {
        return notice;
    }

    public String getSupportingFacilities() {
        return supportingFacilities;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTel() {
        return tel;
    }

    /**
     * The value is stored exactly as passed; no check limits it to "1" or "0".
     */
    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }
}
