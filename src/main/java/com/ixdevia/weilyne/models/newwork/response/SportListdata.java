/*
 * One step segment from the download, with start and end times, a step count and a state. step and
 * state are primitive ints, unlike the boxed fields of CommitSportData.Detail, so unset values
 * read 0, and 0 is not one of the state codes.
 */
package com.ixdevia.weilyne.models.newwork.response;

/**
 * 运动数据; times in timeFormat9, UTC; state 1 static, 2 walk, 3 run
 */
public class SportListdata {
    String startTime;
    String endTime;
    int step;
    int state;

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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
