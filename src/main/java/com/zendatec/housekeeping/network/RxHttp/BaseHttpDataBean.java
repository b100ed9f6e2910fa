package com.zendatec.housekeeping.network.RxHttp;

/**
 * Envelope of the version host's answer: {"status", "msg", "data"}.
 */
public class BaseHttpDataBean<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
