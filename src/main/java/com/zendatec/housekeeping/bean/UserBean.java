/*
 * User profile with id, nickname, picture, gender code, birthday and mobile. Only nickname,
 * picture, gender and birthday have setters, so id and mobile cannot be changed through this
 * class. The birthday string must be parsed as a number before it is used as a time, e.g. "86400"
 * is one day after the epoch.
 */
package com.zendatec.housekeeping.bean;

public class UserBean {

    private String userId;
    private String nickName;
    private String pic;
    private int gender;
    // Epoch seconds as a decimal string.
    private String birthday;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }
}
