/*
 * Read-only record of an id, a phone number and begin and end times, kept as strings; nothing here
 * parses the times.
 */
package com.zendatec.housekeeping.bean;

public class CodeBean {

    private String id;
    private String tel;
    private String beginTime;
    private String endTime;

    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
