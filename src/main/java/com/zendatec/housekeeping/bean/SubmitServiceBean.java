/*
 * Serializable request body for submitting a service order. It holds the method, type, service
 * time, shop id, amount, remark, picture list, detail lines and address. Defaults are method 2,
 * type 1, empty lists and an empty SubmitAddressPD. The seven-argument constructor overwrites
 * everything except method and pic, which keep 2 and an empty list.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubmitServiceBean implements Serializable {

    /**
     * No constructor takes this value, so it stays 2 unless setMethod is called.
     */
    private int method=2;
    private int type=1;
    private long serviceTime;
    private String shopId;//商家ID
    /**
     * Boxed, so the no-arg constructor leaves it null and toString prints "amount=null".
     */
    private Double amount;
    private String remark;
    List<CommentPic> pic = new ArrayList<>();
    private List<SubmitPDBean> details = new ArrayList<>();
    private SubmitAddressPD address = new SubmitAddressPD();

    public SubmitServiceBean() {
    }

    public SubmitServiceBean(int type, long serviceTime, String shopId, Double amount, String remark, List<SubmitPDBean> details, SubmitAddressPD address) {
        this.type = type;
        this.serviceTime = serviceTime;
        this.shopId = shopId;
        this.amount = amount;
        this.remark = remark;
        // details and address are stored as passed, so a null argument replaces the default empty
        // list or empty address with null.
        this.details = details;
        this.address = address;
    }

    public List<CommentPic> getPic() {
        return pic;
    }

    public void setPic(List<CommentPic> pic) {
        this.pic = pic;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SubmitPDBean> getDetails() {
        return details;
    }

    public void setDetails(List<SubmitPDBean> details) {
        this.details = details;
    }

    public SubmitAddressPD getAddress() {
        return address;
    }

    public void setAddress(SubmitAddressPD address) {
        this.address = address;
    }

    @Override
    public String toString() {
        // pic is left out of this text. details prints through each element's toString, and
        // address, whose class has no toString override, prints as class name plus hash code.
        return "SubmitServiceBean{" +
                "method=" + method +
                ", type=" + type +
                ", serviceTime=" + serviceTime +
                ", shopId='" + shopId + '\'' +
                ", amount=" + amount +
                ", remark='" + remark + '\'' +
                ", details=" + details +
                ", address=" + address +
                '}';
    }
}
