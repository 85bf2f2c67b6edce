/*
 * One stage within a sleep session, made of a start time, an end time and a stateCode. Nothing is
 * parsed here, so all three stay as the strings received.
 */
package com.ixdevia.weilyne.models.newwork.response;

/**
 * 睡眠阶段; stateCode as entity.SleepState.State.code2State reads it
 */
public class SleepState {
    String startTime;
    String endTime;
    String stateCode;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
