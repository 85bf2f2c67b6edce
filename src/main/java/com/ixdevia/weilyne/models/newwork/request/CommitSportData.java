/*
 * Request body for uploading sport records, nested three deep: the body holds a username and a
 * list of Day entries, and each Day holds a list of Detail segments. Each Detail is one timed
 * segment with its step count, distance, calorie, mode, livenCode and state. Every number in
 * Detail is boxed, so a field left unset stays null rather than 0.
 */
package com.ixdevia.weilyne.models.newwork.request;

import java.util.List;

/**
 * 上传运动数据的封装类; times in timeFormat9, UTC
 */
public class CommitSportData {
    String username;
    /**
     * Days keep their list order; nothing here sorts them or checks that a day's segments share a
     * date.
     */
    List<Day> sportdata;

    /**
     * A Day carries no date of its own, so its day comes only from its segments' start and end
     * times.
     */
    public static class Day {
        List<Detail> detail;

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }
    }

    /** livenCode "1" aerobic; state 1 static, 2 walk, 3 run */
    public static class Detail {
        String startTime;
        String endTime;
        /**
         * step, distance, mode and state are Integer, and calorie is a Float;
         * response.SportListdata holds step and state as int, so values copied from there are
         * never null.
         */
        Integer step;
        Integer distance;
        Float calorie;
        Integer mode;
        String livenCode;
        Integer state;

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

        public Integer getStep() {
            return step;
        }

        public void setStep(Integer step) {
            this.step = step;
        }

        public Integer getDistance() {
            return distance;
        }

        public void setDistance(Integer distance) {
            this.distance = distance;
        }

        public Float getCalorie() {
            return calorie;
        }

        public void setCalorie(Float calorie) {
            this.calorie = calorie;
        }

        public Integer getMode() {
            return mode;
        }

        public void setMode(Integer mode) {
            this.mode = mode;
        }

        public String getLivenCode() {
            return livenCode;
        }

        public void setLivenCode(String livenCode) {
            this.livenCode = livenCode;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<Day> getSportdata() {
        return sportdata;
    }

    public void setSportdata(List<Day> sportdata) {
        this.sportdata = sportdata;
    }
}
