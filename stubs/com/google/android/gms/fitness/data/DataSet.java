// Stand-in for Google Fit's DataSet: the data points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet {

    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<DataPoint>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    /** A new point of this set's source; it joins the set through add. */
    public DataPoint createDataPoint() {
        return new DataPoint(dataSource);
    }

    public void add(DataPoint dataPoint) {
        // Accepts any point, unlike Play services, which rejects one from another source.
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
