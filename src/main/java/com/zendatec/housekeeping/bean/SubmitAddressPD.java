/*
 * Serializable wrapper around one address id string. SubmitServiceBean creates an empty instance
 * of it as its default address, with the id still null.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class SubmitAddressPD implements Serializable {

    private String userAddressId;

    public SubmitAddressPD() {
    }

    public SubmitAddressPD(String userAddressId) {
        this.userAddressId = userAddressId;
    }

    public String getUserAddressId() {
        return userAddressId;
    }

    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }
}
