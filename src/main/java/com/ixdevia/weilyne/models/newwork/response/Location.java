/*
 * One point of a special-activity track, with time, latitude and longitude as doubles, direct as a
 * float and speed as a boxed Float. Because direct is primitive it reads 0 when unset, while speed
 * reads null. Latitude and longitude also default to 0, which is a real coordinate, so an unset
 * point cannot be told apart by its value.
 */
package com.ixdevia.weilyne.models.newwork.response;

/**
 * 专项运动的位置; time in timeFormat9, UTC
 */
public class Location {
    String time;
    double latitude;
    double longitude;
    float direct;
    Float speed;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getDirect() {
        return direct;
    }

    public void setDirect(float direct) {
        this.direct = direct;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }
}
