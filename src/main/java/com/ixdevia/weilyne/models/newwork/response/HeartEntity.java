/*
 * One heart-rate reading, with gt as a time string and gv as the value. gv is boxed, so a missing
 * value reads as null, not 0.
 */
package com.ixdevia.weilyne.models.newwork.response;

/**
 * 一个心率值; gt in timeFormat7, UTC
 */
public class HeartEntity {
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
