/*
 * Access and refresh token pair; SmsActivity stores both in local settings after a login.
 */
package com.zendatec.housekeeping.bean;

public class TokenBean {

    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
