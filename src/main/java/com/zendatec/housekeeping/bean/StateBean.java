/*
 * Read-only record of an order id, a numeric state code and the time it was recorded; the empty
 * constructor leaves them null, 0 and 0.
 */
package com.zendatec.housekeeping.bean;

public class StateBean {

    private String orderId;
    private int state;
    // Epoch seconds.
    private long recordTime;

    public StateBean() {
    }

    public StateBean(String orderId, int state, long recordTime) {
        this.orderId = orderId;
        this.state = state;
        this.recordTime = recordTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getState() {
        return state;
    }

    public long getRecordTime() {
        return recordTime;
    }
}
