package com.zendatec.housekeeping.network.RxHttp;

/**
 * Envelope of every API answer: code 0 means success, otherwise message says why.
 */
public class BaseHttpBean<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
