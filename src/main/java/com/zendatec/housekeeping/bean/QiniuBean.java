/*
 * Read-only upload credentials held as three strings: a token, a key and a gateway.
 */
package com.zendatec.housekeeping.bean;

public class QiniuBean {

    private String token;
    private String key;
    private String gateway;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }

    public String getGateway() {
        return gateway;
    }
}
