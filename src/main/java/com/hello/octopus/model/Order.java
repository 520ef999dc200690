package com.hello.octopus.model;

import java.io.Serializable;

/**
 * A recharge order; also one account-flow row (title, createTime, price).
 */
public class Order implements Serializable {

    public String title;
    public String descrip;
    public String orderNo;
    public String price;
    public String bazhuabi;
    public String createTime;
}
