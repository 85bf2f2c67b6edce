/*
 * A plain holder, filled through setters, for one code check: the account name, the code typed in
 * as text, and gtype, which reads as 0 when never set.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 验证验证码的封装类
 */
public class CheckIndentify {
    String username;
    String pin;
    int gtype;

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

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
