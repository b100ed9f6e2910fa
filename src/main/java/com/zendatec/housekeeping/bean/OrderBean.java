/*
 * Serializable, read-only order record: code, nested contact address, service time, line items as
 * SubmitPDBean, price type, numeric state, amount, an OrderStateBean, remark and pictures as
 * CommentPic. Every nested bean type is Serializable too, so a whole order can be put into an
 * intent extra.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {

    private String id;
    private String code;
    private OrderAddressBean address;
    // Epoch seconds.
    private long serviceTime;
    private List<SubmitPDBean> details;
    private int priceType;
    private int state;
    private double amount;
    private OrderStateBean mState;
    private String remark;
    private List<CommentPic> pic;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public OrderAddressBean getAddress() {
        return address;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public List<SubmitPDBean> getDetails() {
        return details;
    }

    public int getPriceType() {
        return priceType;
    }

    public int getState() {
        return state;
    }

    public double getAmount() {
        return amount;
    }

    public OrderStateBean getmState() {
        return mState;
    }

    public String getRemark() {
        return remark;
    }

    public List<CommentPic> getPic() {
        return pic;
    }
}
