/*
 * Serializable, read-only notice with title, content, two ids, numeric type and state codes, and a
 * time. Its time is in milliseconds, unlike the second-based times of the order and comment beans,
 * so it is formatted without multiplying by 1000.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {

    private String title;
    private String content;
    private String noticeId;
    private String joinId;
    private int type;
    private int state;
    // Epoch milliseconds.
    private long time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public String getJoinId() {
        return joinId;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }
}
