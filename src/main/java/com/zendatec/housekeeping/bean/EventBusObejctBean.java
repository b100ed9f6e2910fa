/*
 * Serializable carrier that pairs a string type tag with optional payloads: a position, two Object
 * slots, a String result, a long time and a checked flag. Each constructor fills only the fields
 * in its own parameter list and leaves the rest at Java defaults (0, null, false). A receiver
 * should therefore read only the fields that the sender's chosen overload set. The fields are
 * independent get/set pairs with no call order.
 */
package com.zendatec.housekeeping.bean;

import java.io.Serializable;

public class EventBusObejctBean implements Serializable {
    /**
     * type : 区分事件类型
     * t : 对象（请注意转换类）
     * res : 用于传递String返回值
     */

    private String type;
    private int postion;
    private Object t;
    private Object t2;
    private String res;
    private long ltime;
    /**
     * Only the (String, Object, boolean) and (String, String, boolean) constructors or
     * setIsChecked set this flag, so every other construction leaves it false.
     */
    private boolean isChecked;

    public EventBusObejctBean() {
    }

    public EventBusObejctBean(String type, Object t,boolean isChecked) {
        this.type = type;
        this.t = t;
        this.isChecked=isChecked;
    }

    public EventBusObejctBean(String type, int postion, Object t, Object t2) {
        this.type = type;
        this.postion = postion;
        this.t = t;
        this.t2 = t2;
    }

    public Object getT2() {
        return t2;
    }

    public void setT2(Object t2) {
        this.t2 = t2;
    }

    /**
     * A String third argument chooses this overload over the (String, int, Object, Object) one.
     */
    public EventBusObejctBean(String type, int postion, String res, Object t) {
        this.type = type;
        this.postion = postion;
        this.res = res;
        this.t = t;
    }
    public EventBusObejctBean(String type, String res,boolean isChecked) {
        this.type = type;
        this.res = res;
        this.isChecked=isChecked;
    }

    /**
     * An int second argument picks this overload and sets postion, while a long such as 5L picks
     * the (String, long) one and sets ltime instead, e.g. ("x", 5) gives postion 5 and ltime 0.
     */
    public EventBusObejctBean(String type, int postion) {
        this.type = type;
        this.postion = postion;
    }

    public EventBusObejctBean(String type, int postion, String res) {
        this.type = type;
        this.postion = postion;
        this.res = res;
    }
    /**
     * A String third argument resolves to the (String, int, String) overload instead, so ("x", 1,
     * "a") stores "a" in res and leaves t null; cast to Object to land it in t.
     */
    public EventBusObejctBean(String type, int postion, Object t) {
        this.type = type;
        this.postion = postion;
        this.t = t;
    }

    public EventBusObejctBean(String type, Object t) {
        this.type = type;
        this.t = t;
    }
    public EventBusObejctBean(String type, long ltime) {
        this.type = type;
        this.ltime=ltime;
    }

    public long getLtime() {
        return ltime;
    }

    public void setLtime(long ltime) {
        this.ltime = ltime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public Object getT() {
        return t;
    }

    public void setT(Object t) {
        this.t = t;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }
}
