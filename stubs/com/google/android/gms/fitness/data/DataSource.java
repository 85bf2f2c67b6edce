// Stand-in for Google Fit's DataSource: who produces a stream of fitness data (app, data type,
// stream name, raw or derived).
package com.google.android.gms.fitness.data;

import android.content.Context;

public class DataSource {

    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final String streamName;
    private final int type;

    private DataSource(Builder builder) {
        this.appPackageName = builder.appPackageName;
        this.dataType = builder.dataType;
        this.streamName = builder.streamName;
        this.type = builder.type;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getStreamName() {
        return streamName;
    }

    public int getType() {
        return type;
    }

    public static class Builder {

        private String appPackageName;
        private DataType dataType;
        private String streamName = "";
        private int type = TYPE_RAW;

        public Builder setAppPackageName(Context context) {
            this.appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * This stub builds even when no data type was set, leaving getDataType null, whereas
         * Google Fit's build throws an IllegalStateException in that case.
         */
        public DataSource build() {
            return new DataSource(this);
        }
    }
}
