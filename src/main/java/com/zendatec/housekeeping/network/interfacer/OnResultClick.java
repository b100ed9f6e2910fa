package com.zendatec.housekeeping.network.interfacer;

/**
 * Receives the outcome of one ApiControl call on the main thread: the response bean, or the
 * transport error.
 */
public interface OnResultClick<T> {

    void success(T t) throws Exception;

    void fail(Throwable e);
}
