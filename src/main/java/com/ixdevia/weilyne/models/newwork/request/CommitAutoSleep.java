/*
 * Builds one upload of a night's raw band data: the account name, an untyped bind list and a
 * single Record. The Record groups the band's state segments, the heart readings and an untyped
 * acts list. Every part is set through setters, and any part left unset stays null.
 */
package com.ixdevia.weilyne.models.newwork.request;

import java.util.List;

/**
 * 上传自动睡眠数据的封装类; times in timeFormat7, UTC
 */
public class CommitAutoSleep {
    String username;
    /**
     * Typed as Object, so any element type is accepted and nothing here checks it.
     */
    List<Object> bind;
    Record baseSleep;

    public static class Record {
        List<OriginalState> originalState;
        List<HeartRate> heartRates;
        List<Object> acts;

        public List<OriginalState> getOriginalState() {
            return originalState;
        }

        public void setOriginalState(List<OriginalState> originalState) {
            this.originalState = originalState;
        }

        public List<HeartRate> getHeartRates() {
            return heartRates;
        }

        public void setHeartRates(List<HeartRate> heartRates) {
            this.heartRates = heartRates;
        }

        public List<Object> getActs() {
            return acts;
        }

        public void setActs(List<Object> acts) {
            this.acts = acts;
        }
    }

    /** one band segment: a raw code per stateCyc minutes */
    public static class OriginalState {
        String startTime;
        String endTime;
        /**
         * With stateCyc 5 and twelve codes, a segment spans 60 minutes from startTime.
         */
        Integer stateCyc;
        /**
         * Set separately from stateCode; nothing here keeps it equal to the list's size.
         */
        Integer stateNum;
        List<String> stateCode;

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

        public Integer getStateCyc() {
            return stateCyc;
        }

        public void setStateCyc(Integer stateCyc) {
            this.stateCyc = stateCyc;
        }

        public Integer getStateNum() {
            return stateNum;
        }

        public void setStateNum(Integer stateNum) {
            this.stateNum = stateNum;
        }

        public List<String> getStateCode() {
            return stateCode;
        }

        public void setStateCode(List<String> stateCode) {
            this.stateCode = stateCode;
        }
    }

    /**
     * Same shape as CommitHeartRate.HeartRate but a separate nested type, so a list of one cannot
     * be passed as a list of the other. Inside this file it also shadows the entity HeartRate.
     */
    public static class HeartRate {
        String gt;
        /**
         * An Integer, so a reading that was never set stays null rather than 0.
         */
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

    public List<Object> getBind() {
        return bind;
    }

    public void setBind(List<Object> bind) {
        this.bind = bind;
    }

    public Record getBaseSleep() {
        return baseSleep;
    }

    public void setBaseSleep(Record baseSleep) {
        this.baseSleep = baseSleep;
    }
}
