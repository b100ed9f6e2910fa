/*
 * Wraps a list of ProductBean entries; list is null until filled.
 */
package com.zendatec.housekeeping.bean;

import java.util.List;

public class HomeBean {

    private List<ProductBean> list;

    public List<ProductBean> getList() {
        return list;
    }
}
