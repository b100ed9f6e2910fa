/*
 * Serializable picture entry known by name; source is an int tag that stays 0 when the empty or
 * one-argument constructor is used.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class CommentPic implements Serializable {

    private String name;
    private int source;

    public CommentPic() {
    }

    public CommentPic(String name) {
        this.name = name;
    }

    public CommentPic(String name, int source) {
        this.name = name;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public int getSource() {
        return source;
    }
}
