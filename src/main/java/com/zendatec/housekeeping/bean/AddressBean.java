/*
 * Serializable address record, so it can travel as an intent extra through
 * actionStartSerializable. Every field except addressId has a setter, so callers can edit the
 * address but not its id; location can be set but has no getter here.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class AddressBean implements Serializable {

    private String addressId;
    private String address;
    private String number;
    private int area;
    private String consignee;
    private String mobile;
    private int gender;
    /**
     * Its accessors are named getIsDefault and setIsDefault rather than the usual isDefault form.
     */
    private boolean isDefault;
    /**
     * A boxed Integer, so unlike area it can be null when no district was given.
     */
    private Integer district;
    private String location;

    public String getAddressId() {
        return addressId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Integer getDistrict() {
        return district;
    }

    public void setDistrict(Integer district) {
        this.district = district;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
