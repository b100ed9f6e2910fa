/*
 * Serializable holder pairing a Date with two display strings. The no-arg constructor leaves both
 * strings null but keeps a date set at construction time. The three-argument constructor replaces
 * that date with whatever is passed, null included.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;
import java.util.Date;

public class SelectDateBean implements Serializable {

    private String datename;
    /**
     * Defaults to the moment the object is created, so an instance built with the no-arg
     * constructor never has a null date until setDate(null).
     */
    private Date date=new Date();
    private String weekname;

    public SelectDateBean(){}

    public SelectDateBean(String datename, Date date, String weekname) {
        this.datename = datename;
        this.date = date;
        this.weekname = weekname;
    }

    public String getDatename() {
        return datename;
    }

    public void setDatename(String datename) {
        this.datename = datename;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getWeekname() {
        return weekname;
    }

    public void setWeekname(String weekname) {
        this.weekname = weekname;
    }
}
