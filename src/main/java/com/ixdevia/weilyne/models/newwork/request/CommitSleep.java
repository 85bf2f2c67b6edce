/*
 * Request body for the sleep upload that holds only a username, the same single field as Common
 * but kept as its own type.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 上传睡眠数据的封装类
 */
public class CommitSleep {
    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
