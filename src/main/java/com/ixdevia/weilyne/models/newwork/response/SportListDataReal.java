/*
 * One special-activity record: start and end times, speed, distance, calorie and pace, plus the
 * track as Location points and the heart rates as HeartEntity readings. Every numeric field is
 * boxed as Integer or Float, so an unset value reads null and must be checked before unboxing.
 */
package com.ixdevia.weilyne.models.newwork.response;

import java.util.List;

/**
 * 专项运动数据; times in timeFormat7, UTC
 */
public class SportListDataReal {
    String startTime;
    String endTime;
    Integer speed;
    Integer distance;
    Float calorie;
    Integer pace;
    /**
     * Each Location carries its own time string; by the comments it uses timeFormat9 while this
     * record uses timeFormat7, so the two need different parsing.
     */
    List<Location> location;
    List<HeartEntity> heartrates;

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

    public Integer getSpeed() {
        return speed;
    }

    public void setSpeed(Integer speed) {
        this.speed = speed;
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

    public Integer getPace() {
        return pace;
    }

    public void setPace(Integer pace) {
        this.pace = pace;
    }

    public List<Location> getLocation() {
        return location;
    }

    public void setLocation(List<Location> location) {
        this.location = location;
    }

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }
}
