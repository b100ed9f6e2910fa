/*
 * One page of CommentBean reviews plus total, a count kept apart from the list size.
 */
package com.zendatec.housekeeping.bean;

import java.util.List;

public class PjCommentBean {

    private List<CommentBean> list;
    private int total;

    public List<CommentBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
