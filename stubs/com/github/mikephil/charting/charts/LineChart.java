// Stand-in for MPAndroidChart's LineChart (2.x): a straight-segment line per data set, each
// segment coloured from the set's colour list in order, with the area below filled when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Draws each data set as straight coloured segments up to shownCount, over an optional
 * top-to-bottom gradient fill; unlike MPAndroidChart, it draws no circles, cubic curves or value
 * labels.
 */
public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set, int shownCount) {
        LineDataSet lineSet = set instanceof LineDataSet ? (LineDataSet) set : null;
        float bottom = getHeight() - getPaddingBottom();
        if (lineSet != null && lineSet.isDrawFilledEnabled() && set.getEntryCount() > 1) {
            Path fill = new Path();
            Entry first = set.getEntryForIndex(0);
            fill.moveTo(xPosition(first.getXIndex()), bottom);
            float lastX = xPosition(first.getXIndex());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getXIndex() >= shownCount) {
                    break;
                }
                lastX = xPosition(e.getXIndex());
                fill.lineTo(lastX, yPosition(e.getVal()));
            }
            fill.lineTo(lastX, bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            // Colours keep their own alpha; the library applies the set's fill alpha.
            paint.setShader(new LinearGradient(0, getPaddingTop(), 0, bottom,
                    lineSet.getFillColorTop(), lineSet.getFillColorBottom(), Shader.TileMode.CLAMP));
            canvas.drawPath(fill, paint);
            paint.setShader(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((lineSet != null ? lineSet.getLineWidth() : 1f)
                * getResources().getDisplayMetrics().density);
        for (int i = 1; i < set.getEntryCount(); i++) {
            Entry from = set.getEntryForIndex(i - 1);
            Entry to = set.getEntryForIndex(i);
            if (to.getXIndex() >= shownCount) {
                break;
            }
            paint.setColor(set.getColor(i - 1));
            canvas.drawLine(xPosition(from.getXIndex()), yPosition(from.getVal()),
                    xPosition(to.getXIndex()), yPosition(to.getVal()), paint);
        }
    }
}
