/*
 * Request body asking for a verification code, holding a username and gtype. gtype is a primitive
 * int, so if it is never set it goes out as 0, which is neither of the listed types.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 请求验证码的封装类; gtype 1 registration by e-mail, 2 find password
 */
public class RequestIndentify {
    String username;
    int gtype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
