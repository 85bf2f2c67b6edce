// Stand-in for MPAndroidChart's BarEntry (2.x): a bar at an x index, either one value or a stack
// of values (getVals) whose sum is the bar's value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private float[] vals;

    /** A stacked bar; its value is the sum of the stack. */
    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        this.vals = vals;
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }

    /** The stack values, or null for a plain bar. */
    public float[] getVals() {
        return vals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }
}
