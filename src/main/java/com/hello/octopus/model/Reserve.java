/*
 * Serializable reservation record holding the booking identity, its state, the timing, the bar and
 * package details, a contact mobile, and the seat list as raw JSON text. Only timeDate is numeric;
 * every other field, including the other times, is a String as received. Each of the fifteen
 * fields has a getter and none has a setter.
 */
package com.hello.octopus.model;

import java.io.Serializable;

/**
 * A seat reservation. timeDate is epoch ms; seatUserJson holds the seats as JSON text.
 */
public class Reserve implements Serializable {

    public String id;
    public String reserveNo;
    public String state;
    public String beginTime;
    /**
     * A long, so it can go straight to date formatting; it defaults to 0 when never set.
     */
    public long timeDate;
    public String operateComputerTime;
    public String timeEndDate;
    public String interCafeName;
    public String interCafeAddress;
    /**
     * This is text, not a seat list, and it must be parsed again before its seats can be used.
     */
    public String seatUserJson;
    public String cover;
    public String descrip;
    public String title;
    public String price;
    public String mobile;

    public String getId() {
        return id;
    }

    public String getReserveNo() {
        return reserveNo;
    }

    public String getState() {
        return state;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public long getTimeDate() {
        return timeDate;
    }

    public String getOperateComputerTime() {
        return operateComputerTime;
    }

    public String getTimeEndDate() {
        return timeEndDate;
    }

    public String getInterCafeName() {
        return interCafeName;
    }

    public String getInterCafeAddress() {
        return interCafeAddress;
    }

    public String getSeatUserJson() {
        return seatUserJson;
    }

    public String getCover() {
        return cover;
    }

    public String getDescrip() {
        return descrip;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getMobile() {
        return mobile;
    }
}
