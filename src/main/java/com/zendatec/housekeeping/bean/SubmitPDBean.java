/*
 * Serializable line item of an order with id, name, photo, price, count and remark. The
 * three-argument constructor sets only id, name and count, leaving photo and remark null and price
 * 0.0.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class SubmitPDBean implements Serializable {

    // Read back as the service id; the constructor stores its first argument here as given.
    private String id;
    private String name;
    private String photo;
    private double price;
    private int count;
    private String remark;

    public SubmitPDBean() {
    }

    public SubmitPDBean(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public double getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public String getRemark() {
        return remark;
    }
}
