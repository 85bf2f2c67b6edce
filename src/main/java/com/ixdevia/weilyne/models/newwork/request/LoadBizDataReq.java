/*
 * Request body with a username and a date range, the same three fields as LoadSportData; the dates
 * are plain strings, and nothing checks that startDate comes before endDate.
 */
package com.ixdevia.weilyne.models.newwork.request;

/**
 * 下载全部数据的封装类; dates in timeFormat9, UTC
 */
public class LoadBizDataReq {
    String username;
    String startDate;
    String endDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
