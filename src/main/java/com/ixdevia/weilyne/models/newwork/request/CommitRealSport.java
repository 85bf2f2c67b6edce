/*
 * Request body for uploading real-time sport data, serialized to JSON by executeCommon. The
 * nesting is a list of RTsportdata, each holding Detail segments with totals, locations and heart
 * rates.
 */
package com.ixdevia.weilyne.models.newwork.request;

import java.util.List;

/**
 * 上传实时数据的封装类
 */
public class CommitRealSport {

    /**
     * Package-private fields, read and written through the getter and setter pairs below.
     */
    String username;
    List<RTsportdata> rtsportdata;

    public static class RTsportdata {
        public List<Detail> detail;
    }

    public static class Detail {
        public String startTime;
        public String endTime;
        public Integer step;
        public Integer distance;
        public Float calorie;

        public Integer speed;
        public Integer foreland;

        public Integer pace;
        public Integer freq;

        public List<Location> location;

        public List<HeartRate> heartrates;
    }

    public static class Location {
        public Integer direct;
        /**
         * Primitive doubles, so an unset coordinate is sent as 0.0, while an unset boxed field
         * stays null.
         */
        public double latitude;
        public double longitude;
        public Integer speed;
        public String time;
    }

    public static class HeartRate {
        public String gt;
        public String gv;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<RTsportdata> getRtsportdata() {
        return rtsportdata;
    }

    public void setRtsportdata(List<RTsportdata> rtsportdata) {
        this.rtsportdata = rtsportdata;
    }
}
