/*
 * Body for the usage upload that loadUsage sends, carrying only the username.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 上传使用情况的封装实体类
 */
public class LoadUseage {
    String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
