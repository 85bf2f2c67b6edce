// Stand-in for MPAndroidChart's ChartData (2.x): the x labels and the data sets of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends IDataSet<? extends Entry>> {

    private List<String> xVals;
    private List<D> dataSets;

    public ChartData(List<String> xVals, List<D> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    protected static <D> List<D> listOf(D dataSet) {
        List<D> list = new ArrayList<D>();
        list.add(dataSet);
        return list;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    /** Switches the value labels of every data set. */
    public void setDrawValues(boolean enabled) {
        for (D set : dataSets) {
            set.setDrawValues(enabled);
        }
    }
}
