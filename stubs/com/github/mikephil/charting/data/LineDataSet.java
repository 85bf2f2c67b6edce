// Stand-in for MPAndroidChart's LineDataSet (2.x, with the two-colour fill the app's charts use):
// line entries plus how the line and the area under it are drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    /**
     * Defaults to 1 and is not clamped, unlike MPAndroidChart, which defaults to 2.5 and keeps it
     * within 0.2 to 10.
     */
    private float lineWidth = 1f;
    private boolean drawFilled;
    private boolean drawCircles = true;
    private boolean drawCubic;
    private boolean drawHorizontalHighlightIndicator = true;
    /** Fill colours from the top of the fill to its bottom; equal when one colour was given. */
    private int fillColorTop = 0xFF8CEAFF;
    private int fillColorBottom = 0xFF8CEAFF;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        this.drawHorizontalHighlightIndicator = enabled;
    }

    public void setFillColor(int color) {
        this.fillColorTop = color;
        this.fillColorBottom = color;
    }

    /** A fill fading from the first colour to the second. */
    public void setFillColorArray(int startColor, int endColor) {
        this.fillColorTop = startColor;
        this.fillColorBottom = endColor;
    }

    public int getFillColorTop() {
        return fillColorTop;
    }

    public int getFillColorBottom() {
        return fillColorBottom;
    }
}
