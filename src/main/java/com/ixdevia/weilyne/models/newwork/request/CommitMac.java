/*
 * Request body that pairs a username with a band's mac address, both held as plain strings with a
 * getter and setter each.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 上传绑定手环的封装类; an empty mac unbinds
 */
public class CommitMac {
    String username;
    String mac;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
