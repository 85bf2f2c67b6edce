// Stand-in for MPAndroidChart's IDataSet (2.x): what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** Colour for the index-th drawn piece (bar segment or line segment), cycling through the set's colours. */
    int getColor(int index);

    void setDrawValues(boolean enabled);
}
