// Stand-in for MPAndroidChart's YAxis (2.x): value range, label count and label position of a
// y axis. A range end left unset follows the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean drawTopYLabelEntry = true;
    private Float axisMinValue;
    private Float axisMaxValue;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setLabelCount(int count, boolean force) {
        // Not clamped, unlike MPAndroidChart, which keeps it within 2 to 25.
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
        this.drawTopYLabelEntry = enabled;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    /** The set minimum, or null to follow the data. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }

    /** The set maximum, or null to follow the data. */
    public Float getAxisMaxValue() {
        return axisMaxValue;
    }
}
