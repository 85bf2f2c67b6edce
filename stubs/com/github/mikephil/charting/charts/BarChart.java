// Stand-in for MPAndroidChart's BarChart (2.x): bars, stacked where the entry has several values,
// each piece coloured from the data set's colour list in order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class BarChart extends Chart<BarData> {

    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawHighlightArrow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Stored only; no bar shadow is drawn, unlike MPAndroidChart, which draws one behind each bar
     * when set.
     */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /**
     * Stored only; this stub draws no value labels, while MPAndroidChart places them above or
     * inside bars by it.
     */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    public void setDrawHighlightArrow(boolean enabled) {
        this.drawHighlightArrow = enabled;
    }

    @Override
    protected void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set, int shownCount) {
        float space = set instanceof BarDataSet ? ((BarDataSet) set).getBarSpacePercent() / 100f : 0f;
        float barWidth = slotWidth() * (1f - space);
        paint.setStyle(Paint.Style.FILL);
        int piece = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = (BarEntry) set.getEntryForIndex(i);
            float[] vals = e.getVals() != null ? e.getVals() : new float[] {e.getVal()};
            float left = xPosition(e.getXIndex()) - barWidth / 2f;
            float base = 0f;
            for (float val : vals) {
                if (e.getXIndex() < shownCount) {
                    paint.setColor(set.getColor(piece));
                    canvas.drawRect(left, yPosition(base + val), left + barWidth, yPosition(base), paint);
                }
                base += val;
                piece++;
            }
        }
    }
}
