/*
 * Serializable, read-only pair of a state name and the time it was recorded, nested in OrderBean.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class OrderStateBean implements Serializable {

    private String stateName;
    // Epoch seconds.
    private long recordTime;

    public String getStateName() {
        return stateName;
    }

    public long getRecordTime() {
        return recordTime;
    }
}
