/*
 * Carries the account name and the sport goal, both as text, so the goal goes out as given, with
 * no number check.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 上传运动目标的封装类
 */
public class CommitAim {
    String username;
    String sportAim;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSportAim() {
        return sportAim;
    }

    public void setSportAim(String sportAim) {
        this.sportAim = sportAim;
    }
}
