/*
 * Serializable service description with name, picture, a charge-method code, a list of PriceBean
 * tiers, and lists of picture names and content lines. Every nested type is Serializable, so the
 * whole object can go into an intent extra.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceDetailBean implements Serializable {

    private String id;
    private String name;
    private String pic;
    private int chargeMethod;
    private List<PriceBean> prices;
    private List<String> pics;
    private List<String> contents;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getChargeMethod() {
        return chargeMethod;
    }

    public List<PriceBean> getPrices() {
        return prices;
    }

    public List<String> getPics() {
        return pics;
    }

    public List<String> getContents() {
        return contents;
    }
}
