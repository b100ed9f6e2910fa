/*
 * Read-only version record: an int code and a display name.
 */
package com.zendatec.housekeeping.bean;

public class VersionBean {

    private int versionCode;
    private String versionName;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
