/*
 * Serializable city or area record, held both as a parsed object and as a row of the region
 * tables. If its table is built with DBDao.getCreateTableSql, id becomes an INTEGER column and the
 * other seven public fields become TEXT. Every field is a String with its own getter and setter,
 * so the object can also be filled from a cursor one column at a time.
 */
package com.hello.octopus.model;

import java.io.Serializable;

/**
 * A city or area. Field names are also the column names of the region DB tables.
 */
public class Location implements Serializable {

    /**
     * This is the one column getCreateTableSql types as INTEGER, though the value is held here as
     * a String.
     */
    public String id;
    public String name;
    /**
     * Underscored names must stay in step with the table columns, since renaming a public field
     * renames the column that getCreateTableSql produces.
     */
    public String city_id;
    public String area_id;
    public String areaName;
    public String pinyinName;
    public String searchResultName;
    public String center;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public String getSearchResultName() {
        return searchResultName;
    }

    public String getCenter() {
        return center;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public void setSearchResultName(String searchResultName) {
        this.searchResultName = searchResultName;
    }

    public void setCenter(String center) {
        this.center = center;
    }
}
