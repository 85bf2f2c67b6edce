package com.ixdevia.weilyne.models.newwork.request;

/**
 * 获取最新版本的封装类; the manufacturer code goes in sysdata
 */
public class LoadVersion {
    /**
     * Only the username is here; SysData.setManufCode is where the manufacturer code is put.
     */
    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
