package com.hello.octopus.model;

/**
 * One invitation-record row (JSON array "invitaions").
 */
public class Invitaions {

    public String nickName;
    public String headPic;
    public String createDate;
    public String reward;
}
