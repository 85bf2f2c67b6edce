// Stand-in for MPAndroidChart's ILineDataSet (2.x): a data set of line entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
