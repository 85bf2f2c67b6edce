/*
 * Profile as the server returns it: portrait, address, birthday, sex code, nickname, height and
 * weight. Every field is a String, including sexCode, height and weight, which CommitUserInfo
 * holds as int, int and Integer. Those three must be parsed before reuse in an upload, and a null
 * or non-numeric value has to be handled first.
 */
package com.ixdevia.weilyne.models.newwork.response;

/**
 * 用户信息
 */
public class UserInfodata {
    String portraitUrl;
    String address;
    String birthday;
    String sexCode;
    String nickname;
    String height;
    String weight;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
