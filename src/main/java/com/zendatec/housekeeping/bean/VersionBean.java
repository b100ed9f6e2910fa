package com.zendatec.housekeeping.bean;

public class VersionBean {

    private int versionCode;
    private String versionName;
}
