/*
 * Login request body with only username and passwd; unlike Register, it has no pin or email field.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 登录的封装类; passwd is the PwdCrypto hash
 */
public class Login {
    String username;
    String passwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
