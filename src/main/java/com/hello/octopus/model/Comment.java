package com.hello.octopus.model;

import java.io.Serializable;

/**
 * A comment on a dynamic; also one praise row (userId/headPic/userName).
 */
public class Comment implements Serializable {

    public String cmId;
    public String userId;
    public String userName;
    public String userName2;
    public String headPic;
    public String content;
    public String createDate;

    public String getHeadPic() {
        return headPic;
    }
}
