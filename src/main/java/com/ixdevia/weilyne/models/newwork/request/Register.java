/*
 * Request body for registration and password change, with username, pin, passwd and email, all
 * strings. Nothing here requires any field to be set.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 注册和修改密码的封装类; passwd is the PwdCrypto hash
 */
public class Register {
    String username;
    /**
     * Because pin is a String, any leading zeros in the code are kept.
     */
    String pin;
    String passwd;
    String email;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
