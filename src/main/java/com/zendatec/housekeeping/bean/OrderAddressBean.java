/*
 * Serializable contact block of an order, nested as OrderBean.address: name, mobile and address
 * text, read-only.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class OrderAddressBean implements Serializable {

    private String userName;
    private String mobile;
    private String address;

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
