/*
 * Shows a run record without heart-rate data. onCreate binds the text views, relabels the distance
 * header when metric units are off, and makes the back button finish the activity.
 */
package com.ixdevia.weilyne.lenoveUI.Sport.runrecord;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.jakewharton.rxbinding.view.RxView;

public class SportRecordNoHeartActivity extends BaseActivity {


    private TextView tv_pace;//平均速度
    private TextView tv_time_escape;
    private TextView tv_distance;
    private TextView tv_step_kcal;

    @Override
    public void setView() {
        setContentView(R.layout.activity_no_heart_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initUnit();
        initData();
        setListener();
    }

    /**
     * Tapping back simply closes this screen.
     */
    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
    }

    private void initView() {
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        this.tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_step_kcal = (TextView) findViewById(R.id.tv_step_kcal);
    }
    /**
     * Changes only the header text to miles when the metric unit setting is off.
     */
    private void initUnit() {
        if (!UnitUtil.unit_length_Metric) {
            ((TextView)findViewById(R.id.tv_km)).setText("Distance(mi)");
        }
    }
    private void initData() {

    }
}
