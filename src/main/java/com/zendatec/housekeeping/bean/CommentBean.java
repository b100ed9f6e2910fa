/*
 * One review: reviewer name and photo, a score, text, a list of picture names and a time.
 */
package com.zendatec.housekeeping.bean;

import java.util.List;

public class CommentBean {

    private String userPhoto;
    /**
     * A float score; RatingBar.setStar rounds it to whole stars, e.g. 3.5 lights four stars and
     * 3.4 lights three.
     */
    private float score;
    private String userName;
    // Epoch seconds.
    private long time;
    private String content;
    private List<String> pics;

    public String getUserPhoto() {
        return userPhoto;
    }

    public float getScore() {
        return score;
    }

    public String getUserName() {
        return userName;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPics() {
        return pics;
    }
}
