/*
 * Chart marker popup that shows the time and bpm of the tapped heart-rate entry. refreshContent
 * stores the tapped x index and picks a left- or right-pointing background, and getXOffset reads
 * that same index so points in the left half draw the popup to the right of the point and the rest
 * draw it to the left. getYOffset centers it vertically on the point.
 */
package com.ixdevia.weilyne.lenoveUI.sleep;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import dolphin.tools.util.LogUtil;

public class MyMarkerView extends MarkerView {
    private BaseTextView tv_time;
    private BaseTextView tv_heartRate;
    private LinearLayout ll_bg;

    private Context context;
    private int currentBar = 0;
    private int pointCount = 0;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    /**
     * pointCount is the number of chart points and sets where the halfway split falls.
     */
    public MyMarkerView(Context context, int layoutResource, int pointCount) {
        super(context, layoutResource);
        this.context = context;
        this.pointCount = pointCount;

        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_heartRate = (BaseTextView) findViewById(R.id.tv_heartRate);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        HeartRate rate = (HeartRate) e.getData();
        // Entries that carry no HeartRate data leave the popup's position and text unchanged.
        if (rate != null) {
            currentBar = e.getXIndex();
            // Integer halving with an inclusive bound: with 10 points, indexes 0 to 5 take the
            // left background.
            if (currentBar <= pointCount / 2) {
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_left);
            } else {
                ll_bg.setBackgroundResource(R.drawable.sleep_pop_right);

            }
            LogUtil.i("点击的item为" + e.getXIndex());

            tv_time.setText(SystemContant.timeFormat0.format(rate.getTime()));
            tv_heartRate.setText(rate.getValue() + "bpm");
        }
    }

    @Override
    public int getXOffset(float xpos) {

        // Shifting by the full width places the popup's right edge at the point.
        return currentBar <= pointCount / 2 ? 0 : -getWidth();
    }

    @Override
    public int getYOffset(float ypos) {
        return -(getHeight() / 2);
    }
}
