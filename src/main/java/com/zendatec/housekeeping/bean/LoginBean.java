package com.zendatec.housekeeping.bean;

/**
 * Body of the login request. loginType is 1 for a password login and 2 for an SMS-code login;
 * client 1 marks this app.
 */
public class LoginBean {

    private String mobile;
    private String password;
    private String code;
    private String deviceId;
    private int loginType;
    private int client;

    public LoginBean(String mobile, String password, String code, String deviceId, int loginType, int client) {
        this.mobile = mobile;
        this.password = password;
        this.code = code;
        this.deviceId = deviceId;
        this.loginType = loginType;
        this.client = client;
    }
}
