/*
 * Response holding two lists: sleep, parsed into SleepListdata entries, and sit, left as untyped
 * objects, so each of its entries keeps whatever shape the parser gives it.
 */
package com.ixdevia.weilyne.models.newwork.response;

import java.util.List;

/**
 * 上传睡眠后服务器算出的睡眠
 */
public class BaseSleepListdata {
    List<SleepListdata> sleep;
    List<Object> sit;

    public List<SleepListdata> getSleep() {
        return sleep;
    }

    public void setSleep(List<SleepListdata> sleep) {
        this.sleep = sleep;
    }

    public List<Object> getSit() {
        return sit;
    }

    public void setSit(List<Object> sit) {
        this.sit = sit;
    }
}
