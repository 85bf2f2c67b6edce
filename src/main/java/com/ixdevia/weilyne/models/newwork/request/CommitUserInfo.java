/*
 * Request body for uploading the user's profile: username, sex code, address, birthday, height,
 * nickname, portrait and weight.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 上传用户信息的封装类; portraitUrl carries the Base64 portrait
 */
public class CommitUserInfo {
    String username;
    /**
     * sexCode and height are primitive ints, so if they are never set they go out as 0; weight is
     * an Integer and stays null instead.
     */
    int sexCode;
    String address;
    /**
     * birthday is plain text, and no format is checked here.
     */
    String birthday;
    int height;
    String nickname;
    String portraitUrl;
    /**
     * The download counterpart, UserInfodata, holds sexCode, height and weight as strings, so
     * those values must be parsed before they are set here.
     */
    Integer weight;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getSexCode() {
        return sexCode;
    }

    public void setSexCode(int sexCode) {
        this.sexCode = sexCode;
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

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
