// Stand-in for MPAndroidChart's DataSet (2.x): the entries of one series with its label, colours
// and display switches.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds entries and colours as given and reads entries by position; unlike MPAndroidChart's
 * DataSet, it keeps no minimum or maximum y value, and no drawing or highlight setting is read
 * back.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    private List<T> yVals;
    private String label;
    /** Kept as given: callers recolour by changing this list in place. */
    private List<Integer> colors = new ArrayList<Integer>();
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private int highLightColor;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getYVals() {
        return yVals;
    }

    @Override
    public int getEntryCount() {
        return yVals.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return yVals.get(index);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int[] colors) {
        List<Integer> list = new ArrayList<Integer>();
        for (int color : colors) {
            list.add(color);
        }
        this.colors = list;
    }

    public void setColor(int color) {
        List<Integer> list = new ArrayList<Integer>();
        list.add(color);
        this.colors = list;
    }

    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }
}
