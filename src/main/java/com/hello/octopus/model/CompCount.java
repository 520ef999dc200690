/*
 * Serializable holder for two counts, both kept as strings, reachable through public fields or the
 * getters and setters.
 */
package com.hello.octopus.model;

import java.io.Serializable;

/**
 * Values stay as strings, so any arithmetic on them must parse them first.
 */
public class CompCount implements Serializable {

    public String kxCount;    //可讯人数
    public String syzCount;   //使用中人数

    public String getKxCount() {
        return kxCount;
    }

    public void setKxCount(String kxCount) {
        this.kxCount = kxCount;
    }

    public String getSyzCount() {
        return syzCount;
    }

    public void setSyzCount(String syzCount) {
        this.syzCount = syzCount;
    }
}
