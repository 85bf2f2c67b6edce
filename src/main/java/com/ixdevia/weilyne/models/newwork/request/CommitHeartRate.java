/*
 * Groups heart readings for upload by day: the account name, then a list of days, each with its
 * own start and end text and its own readings. Nothing here checks that a reading lies inside its
 * day's span or that days do not overlap.
 */
package com.ixdevia.weilyne.models.newwork.request;

import java.util.List;

/**
 * 上传一天心率的封装类; times in timeFormat7, UTC
 */
public class CommitHeartRate {
    String username;
    List<HeartRateDay> dayHeartrates;

    public static class HeartRateDay {
        String startTime;
        String endTime;
        /**
         * Each day carries its own list, so readings are matched to a day only by which list holds
         * them.
         */
        List<HeartRate> heartrates;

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

        public List<HeartRate> getHeartrates() {
            return heartrates;
        }

        public void setHeartrates(List<HeartRate> heartrates) {
            this.heartrates = heartrates;
        }
    }

    /**
     * Separate from CommitAutoSleep.HeartRate despite having the same two fields, so moving
     * readings between the two means copying gt and gv.
     */
    public static class HeartRate {
        String gt;
        Integer gv;

        public String getGt() {
            return gt;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public Integer getGv() {
            return gv;
        }

        public void setGv(Integer gv) {
            this.gv = gv;
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<HeartRateDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartRateDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }
}
