package com.zendatec.housekeeping.bean;

/**
 * Base URL that picture names are appended to (after a "/").
 */
public class PathBean {

    private String path;

    public String getPath() {
        return path;
    }
}
