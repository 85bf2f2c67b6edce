/*
 * Response body for the full download, holding four independent lists: step segments as
 * SportListdata, special activities as SportListDataReal, per-day heart rates as HeartDay and
 * sleep sessions as SleepListdata. Any list that is not filled stays null, so check each one
 * before iterating.
 */
package com.ixdevia.weilyne.models.newwork.response;

import java.util.List;

/**
 * 下载的全部数据
 */
public class LoadBizData {
    List<SportListdata> sports;
    List<SportListDataReal> rtsports;
    List<HeartDay> dayHeartrates;
    List<SleepListdata> sleeps;

    public List<SportListdata> getSports() {
        return sports;
    }

    public void setSports(List<SportListdata> sports) {
        this.sports = sports;
    }

    public List<SportListDataReal> getRtsports() {
        return rtsports;
    }

    public void setRtsports(List<SportListDataReal> rtsports) {
        this.rtsports = rtsports;
    }

    public List<HeartDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public List<SleepListdata> getSleeps() {
        return sleeps;
    }

    public void setSleeps(List<SleepListdata> sleeps) {
        this.sleeps = sleeps;
    }
}
