/*
 * Chart marker for the heart-rate line. When a point is highlighted, it shows the time of the
 * attached HeartRate (formatted with SystemContant.timeFormat0) and its value in bpm. It also
 * picks a background and a horizontal offset depending on which half of the chart the point sits
 * in. pointCount, passed at construction, sets that midpoint. refreshContent records currentBar,
 * which getXOffset then reads.
 */
package com.ixdevia.weilyne.lenoveUI.heartRate;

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

import java.text.SimpleDateFormat;

public class MyMarkerView_heart extends MarkerView {

    private BaseTextView tv_time,tv_heartRate;

    private LinearLayout ll_bg;

    private int currentBar;//当前第几根Bar

    private int pointCount;

    private Context context;

    public MyMarkerView_heart(Context context, int layoutResource,int pointCount) {
        super(context, layoutResource);

        this.context = context;
        this.pointCount = pointCount;

        tv_time = (BaseTextView)findViewById(R.id.tv_time_length);
        tv_heartRate=(BaseTextView) findViewById(R.id.tv_heartRate);

        ll_bg=(LinearLayout)findViewById(R.id.ll_bg);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Entries built by HeartRateView carry their HeartRate as data. With 96 points, indices
        // below 48 get the left background.
        HeartRate   hRate = (HeartRate)e.getData();
        currentBar = e.getXIndex();
        if(currentBar < pointCount/2){
        	ll_bg.setBackgroundResource(R.drawable.mark_view_bg);
        }else{
        	ll_bg.setBackgroundResource(R.drawable.mark_view_bg_right);
        }

        SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
        // Without a data object, the texts keep the values of the previously shown point.
        if(hRate !=null){

            tv_time.setText(timeFormat0.format(hRate.getTime()));

            tv_heartRate.setText(hRate.getValue()+"bpm");

        }
        LogUtil.i("点击的item为"+e.getXIndex());
    }

    @Override
    public int getXOffset(float xpos) {
        // left half: marker extends to the right; right half: marker extends to the left
    	if(currentBar <= pointCount/2){
  		  return 0;
        }else{
      	  // An offset of -getWidth() places the marker's right edge at the point.
      	  return -getWidth();
        }
    }

    @Override
    public int getYOffset(float ypos) {
        // this will center the marker-view vertically on the selected value
        return -getHeight()/2;
    }
}
