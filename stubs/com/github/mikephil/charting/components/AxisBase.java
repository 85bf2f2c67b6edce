// Stand-in for MPAndroidChart's AxisBase (2.x): the line, grid and label switches of an axis.
package com.github.mikephil.charting.components;

/**
 * Setters store switches and colours with no getters, unlike MPAndroidChart's AxisBase.
 */
public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int axisLineColor = 0xFF808080;
    private int gridColor = 0xFF808080;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }
}
