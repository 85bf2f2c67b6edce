// Stand-in for Google Fit's DataPoint: one time interval of a data set with a value per field of
// its data type.
package com.google.android.gms.fitness.data;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataPoint {

    private final DataSource dataSource;
    private final Value[] values;
    private long startNanos;
    private long endNanos;

    DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        List<Field> fields = dataSource.getDataType().getFields();
        this.values = new Value[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(fields.get(i).getFormat());
        }
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        this.startNanos = timeUnit.toNanos(startTime);
        this.endNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    /** The value of the field; the field must belong to the point's data type. */
    public Value getValue(Field field) {
        int index = dataSource.getDataType().getFields().indexOf(field);
        if (index < 0) {
            throw new IllegalArgumentException(field.getName() + " is not a field of "
                    + dataSource.getDataType().getName());
        }
        return values[index];
    }

    public DataSource getDataSource() {
        return dataSource;
    }
}
