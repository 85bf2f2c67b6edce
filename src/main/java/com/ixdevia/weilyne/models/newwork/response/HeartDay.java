/*
 * Response item that wraps one day's heart-rate readings as a list of HeartEntity; LoadBizData
 * holds a list of these.
 */
package com.ixdevia.weilyne.models.newwork.response;

import java.util.List;

/**
 * 一天的心率
 */
public class HeartDay {
    List<HeartEntity> heartrates;

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }
}
