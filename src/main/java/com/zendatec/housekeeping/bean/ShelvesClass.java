/*
 * Node of a category tree: each node has name, value, label, picture, charge-method code and
 * price, and children holds nested nodes of the same type, null or empty for a leaf.
 */
package com.zendatec.housekeeping.bean;

import java.util.List;

public class ShelvesClass {

    private String name;
    private List<ShelvesClass> children;
    private String value;
    private String pic;
    private int chargeMethod;
    private double price;
    private String label;

    public String getName() {
        return name;
    }

    public List<ShelvesClass> getChildren() {
        return children;
    }

    public String getValue() {
        return value;
    }

    public String getPic() {
        return pic;
    }

    public int getChargeMethod() {
        return chargeMethod;
    }

    public double getPrice() {
        return price;
    }

    public String getLabel() {
        return label;
    }
}
