package com.hello.octopus.model;

import java.io.Serializable;

/**
 * One seat of the seat map; type 1 available, 2 selected, 3 sold, 4 n/a.
 * userId/headPic/nickName name who sits there.
 */
public class SeatPosition implements Serializable {

    public int id;
    public int type;
    public float posX;
    public float posY;
    public String angle;
    public String seatNo;
    public String region;
    public String userId = "";
    public String headPic = "";
    public String nickName = "";
}
