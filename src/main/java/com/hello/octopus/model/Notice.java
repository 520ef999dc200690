package com.hello.octopus.model;

/**
 * A system notice; type and typeId choose the target screen.
 */
public class Notice {

    public String id;
    public String type;
    public String typeId;
    public String title;
    public String descrip;
    public String createDate;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
