/*
 * Serializable wrapper for a list of AllUnCommentBean that starts empty, so getList is non-null
 * unless setList is given null.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResultAllUnCommentBean implements Serializable {
    List<AllUnCommentBean> list = new ArrayList<>();

    public List<AllUnCommentBean> getList() {
        return list;
    }

    public void setList(List<AllUnCommentBean> list) {
        this.list = list;
    }
}
