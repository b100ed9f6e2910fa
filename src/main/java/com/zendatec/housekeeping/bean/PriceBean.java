/*
 * Serializable, read-only price tier: a price, an int lower and upper limit, and an id;
 * ServiceDetailBean holds a list of these.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class PriceBean implements Serializable {

    private double price;
    private int lowerLimit;
    private int upperLimit;
    private String id;

    public double getPrice() {
        return price;
    }

    public int getLowerLimit() {
        return lowerLimit;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public String getId() {
        return id;
    }
}
