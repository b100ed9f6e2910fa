/*
 * Body for submitting a review: setters fill order and service ids, three scores, text and
 * pictures, and it has no getters, so nothing in the class reads these values back.
 */
package com.zendatec.housekeeping.bean;

import java.util.List;

public class SubmitCommentBean {

    private String orderId;
    private String serviceId;
    /**
     * The scores are ints, so a float rating such as the one RatingBar passes to its listener must
     * be converted before it is set here.
     */
    private int attitudeScore;
    private int timeScore;
    private int qualityScore;
    private String content;
    private List<CommentPic> pics;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setAttitudeScore(int attitudeScore) {
        this.attitudeScore = attitudeScore;
    }

    public void setTimeScore(int timeScore) {
        this.timeScore = timeScore;
    }

    public void setQualityScore(int qualityScore) {
        this.qualityScore = qualityScore;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPics(List<CommentPic> pics) {
        this.pics = pics;
    }
}
