/*
 * Picture entry with an int type and a name; path is set only by the three-argument constructor
 * and stays null otherwise, and the empty constructor leaves type 0.
 */
package com.zendatec.housekeeping.bean;

public class PicBean {

    private int type;
    private String picname;
    private String path;

    public PicBean() {
    }

    public PicBean(int type, String picname) {
        this.type = type;
        this.picname = picname;
    }

    public PicBean(int type, String picname, String path) {
        this.type = type;
        this.picname = picname;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPicname() {
        return picname;
    }

    public String getPath() {
        return path;
    }
}
