package com.hello.octopus.model;

/**
 * A nearby user. distance is in metres; gameNames is comma-separated.
 */
public class NearPerson {

    public String userId;
    public String headPic;
    public String nickName;
    public String distance;
    public String sex;
    public String gameNames;
}
