/*
 * Smallest request body, holding only a username, for calls that need nothing else.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 只带用户名的请求
 */
public class Common {
    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
