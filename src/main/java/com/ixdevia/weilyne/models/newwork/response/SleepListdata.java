/*
 * One sleep session: sleep and wake times, gtime, quantity and wakeupDuration, plus the stage list
 * and the heart rates during it. gtime and wakeupDuration are primitive ints and read 0 when
 * unset, while quantity is a boxed Float and reads null.
 */
package com.ixdevia.weilyne.models.newwork.response;

import java.util.List;

/**
 * 一段睡眠; times in timeFormat7, UTC; durations in minutes
 */
public class SleepListdata {
    String sleepTime;
    String wakeupTime;
    int gtime;
    Float quantity;
    int wakeupDuration;
    /**
     * Stages are spans with their own start and end times; nothing here checks that they fall
     * between sleepTime and wakeupTime.
     */
    List<SleepState> sleepState;
    List<HeartEntity> heartRates;

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public int getGtime() {
        return gtime;
    }

    public void setGtime(int gtime) {
        this.gtime = gtime;
    }

    public Float getQuantity() {
        return quantity;
    }

    public void setQuantity(Float quantity) {
        this.quantity = quantity;
    }

    public int getWakeupDuration() {
        return wakeupDuration;
    }

    public void setWakeupDuration(int wakeupDuration) {
        this.wakeupDuration = wakeupDuration;
    }

    public List<SleepState> getSleepState() {
        return sleepState;
    }

    public void setSleepState(List<SleepState> sleepState) {
        this.sleepState = sleepState;
    }

    public List<HeartEntity> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(List<HeartEntity> heartRates) {
        this.heartRates = heartRates;
    }
}
