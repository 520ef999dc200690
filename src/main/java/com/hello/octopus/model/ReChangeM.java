/*
 * Serializable recharge option: its id plus the recharge, arrival and gift amounts, all held as
 * strings.
 */
package com.hello.octopus.model;

import java.io.Serializable;

public class ReChangeM implements Serializable {

    /**
     * id	String	充值对象id
     * rechargePrice	String	充值金额
     * arrivalPrice	String	到账金额
     * giftPrice	String	赠送金额
     */
    public String id;
    /**
     * Amounts are strings, so comparisons or sums need parsing first; no check here ties arrival
     * to recharge plus gift.
     */
    public String rechargePrice;
    public String arrivalPrice;
    public String giftPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRechargePrice() {
        return rechargePrice;
    }

    public void setRechargePrice(String rechargePrice) {
        this.rechargePrice = rechargePrice;
    }

    public String getArrivalPrice() {
        return arrivalPrice;
    }

    public void setArrivalPrice(String arrivalPrice) {
        this.arrivalPrice = arrivalPrice;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }
}
