// Stand-in for Google Fit's Value: the value of one field of a data point.
package com.google.android.gms.fitness.data;

/**
 * Unlike Google Fit, no accessor checks the value's format.
 */
public class Value {

    private final int format;
    private int intValue;
    private float floatValue;

    Value(int format) {
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public void setInt(int value) {
        this.intValue = value;
    }

    public void setFloat(float value) {
        this.floatValue = value;
    }

    public int asInt() {
        return intValue;
    }

    public float asFloat() {
        return floatValue;
    }
}
