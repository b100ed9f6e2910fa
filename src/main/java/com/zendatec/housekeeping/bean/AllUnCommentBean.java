/*
 * Serializable record of a review still to be written, with id, order id, photo, name and remark;
 * only getters, so callers cannot change it.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class AllUnCommentBean implements Serializable {

    private String id;
    private String orderId;
    private String photo;
    private String name;
    private String remark;

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }
}
