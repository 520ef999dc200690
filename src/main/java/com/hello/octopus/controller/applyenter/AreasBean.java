package com.hello.octopus.controller.applyenter;

import java.util.List;

/**
 * One province, city or district of assets/areas.json, parsed by gson: the field names are the
 * JSON keys. subarea holds the next level and may be null or empty.
 */
public class AreasBean {

    private String id;
    private String name;
    private List<AreasBean> subarea;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreasBean> getSubarea() {
        return subarea;
    }
}
