/*
 * Read-only product entry, listed by HomeBean, with id, service id, picture, title, charge-method
 * code and price.
 */
package com.zendatec.housekeeping.bean;

public class ProductBean {

    private String id;
    private String serviceId;
    private String pic;
    private String title;
    private int chargeMethod;
    private double price;

    public ProductBean() {
    }

    /**
     * Sets only id and title; the rest keep their defaults, e.g. pic null, chargeMethod 0 and
     * price 0.0.
     */
    public ProductBean(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public int getChargeMethod() {
        return chargeMethod;
    }

    public double getPrice() {
        return price;
    }
}
