/*
 * Serializable entry for one headset: its position, a colour code and a state code, all as
 * strings.
 */
package com.hello.octopus.model;

import java.io.Serializable;

/**
 * state has no getter or setter and is reachable only as a public field.
 */
public class Eare implements Serializable {

    /**
     * Ear	Object	耳机图标列表
     * regionName	String	耳机位置
     * yanse	String	耳机颜色（1、red红色;2、blue蓝色;3、green绿色;4、purple紫色;5、yellow黄色;6、orange橙色）
     * state   String 耳机状态（1:可用2:已占用）
     *
     */
    public String regionName;
    public String yanse;
    public String state;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getYanse() {
        return yanse;
    }

    public void setYanse(String yanse) {
        this.yanse = yanse;
    }
}
