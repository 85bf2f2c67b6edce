/*
 * Shows today's heart rate: the resting rate, a line chart of today's readings, and three animated
 * round bars showing time spent in three heart-rate bands. onCreate binds the views. initData then
 * fills the resting rate and sync time and calls initChart. initChart styles the axes, calls
 * setChartDatas to load data, set the band texts and start the bars, then uses the returned
 * rounded maximum as the top of the Y axis. Each bar climbs one step every 30 ms through mHandler
 * until it reaches the target that initProgress stored in progress_1..3. setChartData is a second
 * builder that averages readings into 15-minute slots, using getHeartRate to pick each slot's
 * readings.
 */
package com.ixdevia.weilyne.lenoveUI.heartRate;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.Sport.widget.RoundProgressBar;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeartRateActivity extends BaseActivity {

    private LineChart mChart;
    private RoundProgressBar progress1, progress2, progress3;
    private BaseTextView resting_heart_rate;
    private BaseTextView tv_summary,tv_time,tv_time1,tv_time2,tv_time3;
    /**
     * Target percentages for the three bars. initProgress writes them and mHandler reads them to
     * decide when each animation stops.
     */
    private int progress_1;
    private int progress_2;
    private int progress_3;
    private List<String> times;
    /**
     * setChartData replaces this with a new empty list each time it runs.
     */
    private List<Integer> heartRates;

    @Override
    public void setView() {
        setContentView(R.layout.activity_heart_rate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must be bound first, because initData and initChart write into them straight
        // away.
        initView();
        initData();
        setListener();
    }

    private void initData() {
        // 获得基础心率
        List<HeartRate> rates = DBHeartRateApi.getStaticHeartRateByDay(this, new Date());
        // A null or empty result shows a dash instead of a number.
        if (rates != null && rates.size() > 0) {
            resting_heart_rate.setText(rates.get(0).getValue() + "");
        } else {
            resting_heart_rate.setText("--");
        }
        tv_time.setText(StringFormatUtil.getSyncTime(this));
        initChart();
    }

    private void initView() {
        mChart = (LineChart) findViewById(R.id.chart1);
        progress1 = (RoundProgressBar) findViewById(R.id.progress1);
        progress2 = (RoundProgressBar) findViewById(R.id.progress2);
        progress3 = (RoundProgressBar) findViewById(R.id.progress3);
        resting_heart_rate = (BaseTextView) findViewById(R.id.resting_heart_rate);
        tv_summary = (BaseTextView) findViewById(R.id.tv_summary);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        tv_time1 = (BaseTextView) findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) findViewById(R.id.tv_time3);
    }

    /**
     * The data is loaded through setChartDatas before the Y range and marker are set. The range
     * depends on the returned maximum, and the marker needs the dataset's entry count.
     */
    private void initChart() {
        mChart.setDescription("");    // 设置描述
        mChart.setNoDataText(getString(R.string.heart_no_chart_data));
        mChart.setDragEnabled(false);    // 设置是否可以拖拽
        mChart.setScaleEnabled(false);// 是否可以缩放
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false); //是不是要网格
        XAxis x = mChart.getXAxis();
        // The X axis line is drawn at the bottom with no labels or grid lines, because its values
        // are only entry indices.
        x.setEnabled(true);
        x.setDrawLabels(false);
        x.setAvoidFirstLastClipping(true);
        x.setAxisLineColor(Color.parseColor("#883000"));
        x.setDrawGridLines(false);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);
        YAxis y = mChart.getAxisLeft();
        y.setGridColor(Color.parseColor("#883000"));
        // Passing true forces exactly four evenly spaced labels between the axis minimum and
        // maximum.
        y.setLabelCount(4,true);
        y.setTextColor(Color.DKGRAY);
        y.setDrawAxisLine(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);//字体位置
        float maxOfChart = setChartDatas();

        y.setAxisMinValue(0);
        y.setAxisMaxValue(150);
        // The top of the axis is at least 150. A rounded maximum of 200 raises it to 200, while
        // 100 keeps it at 150.
        if(maxOfChart <= 150){
            y.setAxisMaxValue(150);
        } else{
            y.setAxisMaxValue(maxOfChart);
        }
        y.setDrawTopYLabelEntry(true);
        // The marker reads the entry count of the first dataset, which setChartDatas has just set
        // as the chart's only dataset.
        MyMarkerView_heart mv = new MyMarkerView_heart(this, R.layout.heart_rate_marker_view,((ILineDataSet)((LineData)mChart.getData()).getDataSets().get(0)).getEntryCount());
        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);
        // The lines grow upward over 2000 ms.
        mChart.animateY(2000);
    }


    private void setListener() {
        // Tapping the back button closes the screen.
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> {
            finish();
        });
    }

    /***
     * 设置折线图数据
     */
    private float setChartDatas(){
        // Plots today's readings one per X index, capped at the first 120, while tracking the
        // largest value. It also fills the band texts and starts the bars. It returns the maximum
        // rounded up to the next multiple of 50.
        float mMax = 0f;
        Date start = TimeUtil1.getDateStart(new Date());
        Date end = new Date();
        // Reads today's readings, from the start of the day up to now.
        List<HeartRate> rates = DBHeartRateApi.getHeartRate(this, start, end);

        Calendar clStart = Calendar.getInstance();
        Calendar clend = Calendar.getInstance();
        clStart.setTime(start);
        clend.setTime(TimeUtil1.getDateEnd(new Date()));//设置为当天的结束时间

        Calendar lastRate = Calendar.getInstance();
        if (rates != null&&rates.size() != 0) {
            lastRate.setTime(rates.get(rates.size() - 1).getTime());
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        int[] colorArray;
        // With more than 120 readings only indices 0 to 119 are plotted, but the band totals below
        // still count every reading.
        if(rates.size() > 120){
            for (int i = 0; i < 120; i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < 120; i++) {
                if (rates.get(i).getValue() > mMax) {
                    mMax = rates.get(i).getValue();
                }
                vals1.add(new Entry(rates.get(i).getValue(), i, rates.get(i)));//y轴数据，x轴索引，附带保存的数据
            }
            // There is one line colour per plotted entry, all the same orange.
            colorArray = new  int[120];
            for (int i = 0; i < 120; i++) {
                colorArray[i] = Color.parseColor("#D04900");
            }
        } else{
            for (int i = 0; i < rates.size(); i++) {
                xVals.add(i + "");
            }
            for (int i = 0; i < rates.size(); i++) {
                if (rates.get(i).getValue() > mMax) {
                    mMax = rates.get(i).getValue();
                }
                vals1.add(new Entry(rates.get(i).getValue(), i, rates.get(i)));//y轴数据，x轴索引，附带保存的数据
            }
            colorArray = new  int[rates.size()];
            for (int i = 0; i < rates.size(); i++) {
                colorArray[i] = Color.parseColor("#D04900");
            }
        }


        // Each reading adds 15 to exactly one band. Above 110 and below 153 goes to time1, 153 to
        // 184 goes to time2, and 185 and up goes to time3. Readings of 110 or less count toward no
        // band. For example, readings 120, 160 and 100 give time1 = 15, time2 = 15 and time3 = 0.
        int time1 = 0,time2 = 0,time3 = 0;
        for (HeartRate item : rates){
            if (item.getValue() >= 185){
                time3 = time3 + 15;
            } else if (item.getValue() >= 153 && item.getValue() < 185){
                time2 = time2 +15;
            } else if (item.getValue() > 110 && item.getValue() < 153){
                time1 = time1 + 15;
            }
        }
        tv_summary.setText(StringFormatUtil.formatTimeToHourMinute(this,time1+time2+time3));
        tv_time1.setText(StringFormatUtil.formatTimeToShortClock(this, time1));
        tv_time2.setText(StringFormatUtil.formatTimeToShortClock(this, time2));
        tv_time3.setText(StringFormatUtil.formatTimeToShortClock(this, time3));
        // Each bar's target is its band's share of the total, truncated to an int. Totals of 30,
        // 15 and 15 give 50, 25 and 25.
        initProgress((int)(100.0*time1/(time1+time2+time3)),(int)(100.0*time2/(time1+time2+time3)),(int)(100.0*time3/(time1+time2+time3)));
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(vals1, "haha"); //折线图标题类似  Set1，Set2
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        set1.setLineWidth(1.8f);
        set1.setColors(colorArray);
        set1.setDrawFilled(true); //设置填充
        set1.setDrawCircles(false);//是否绘制点，小圆点
        // The area under the line is filled with a gradient from a mostly transparent orange to a
        // solid darker one.
        set1.setFillColorArray(Color.parseColor("#0dd04900"), Color.parseColor("#ff742900"));
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        data.setDrawValues(false);//设置点的时候，顶部是否画出具体的值
        // set data
        mChart.setData(data);
        // 向上取整到50的倍数
        float a = (int)(mMax/50) + 1;
        float b = a * 50;
        return b;
    }
    /**
     * Splits today from midnight to the end of the day into 15-minute slots. Each slot's average
     * is plotted at its slot index, and the largest slot average is returned rounded up the same
     * way as setChartDatas.
     */
    private float setChartData() {
        float mMax = 0f;
        Date start = TimeUtil1.getDateStart(new Date());
        Date end = new Date();
        List<HeartRate> rates = DBHeartRateApi.getHeartRate(this, start, end);

        Calendar clStart = Calendar.getInstance();
        Calendar clend = Calendar.getInstance();
        clStart.setTime(start);
        clend.setTime(TimeUtil1.getDateEnd(new Date()));//设置为当天的结束时间

        Calendar lastRate = Calendar.getInstance();
        if (rates != null&&rates.size() != 0) {
            lastRate.setTime(rates.get(rates.size() - 1).getTime());
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        heartRates = new ArrayList<Integer>();
        HeartRate ss;

        ArrayList<HeartRate> tempHr = new ArrayList<HeartRate>();
        int index = 0;
        int oldAvgHeart = 0;
        while (clStart.before(clend)) {
            // 每15分钟一段
            List<HeartRate> results = getHeartRate(rates, clStart.getTime(), new Date(clStart.getTime().getTime() + 15
                    * 60 * 1000) );
            // getHeartRate includes both ends of the range, so a reading exactly on a 15-minute
            // boundary falls into both neighbouring slots.
            int avgHeart = DBHeartRateApi.getAvgHeartRate(results);
            if (mMax > avgHeart) {

            } else {
                mMax = avgHeart;
            }
            // A slot with readings first writes out the empty slots held in tempHr since the last
            // filled slot.
            if (results.size() > 0) {
                // A run of three or more empty slots is written with colour 0, which leaves a gap.
                // A shorter run is filled with the previous slot average in orange. In both cases
                // the loop bound leaves out the last held slot. For example, two held slots before
                // index 10 write only a = 10 - 2 + 0 = 8.
                if(tempHr.size() >= 3){
                    for(int j = 0; j < tempHr.size() - 1; j++){
                        HeartRate tempa = tempHr.get(j);  //去掉最后一个
                        colors.add(0);
                        int a = index - tempHr.size() +j;
                        xVals.add(a + "");
                        vals1.add(new Entry(tempa.getValue(), a, tempa));
                    }
                    tempHr.clear();
                } else{
                    for(int j = 0; j < tempHr.size() - 1; j++){
                        HeartRate tempa = tempHr.get(j);  //去掉最后一个
                        tempa.setValue(oldAvgHeart); //用上一次的平均心率
                        colors.add(Color.parseColor("#D04900"));
                        int a = index - tempHr.size() +j;
                        xVals.add(a + "");
                        vals1.add(new Entry(tempa.getValue(), a, tempa));
                    }
                    tempHr.clear();
                }
                // The slot is drawn using its first reading, with that reading's value overwritten
                // by the average. This changes the object inside rates, so the band totals below
                // see the average for that reading.
                HeartRate ss2 = results.get(0);
                ss2.setValue(avgHeart);
                oldAvgHeart = avgHeart;
                xVals.add(index + "");
                colors.add(Color.parseColor("#D04900"));
                vals1.add(new Entry(ss2.getValue(), index, ss2));
            } else {
                // Empty slots up to the time of the last reading are held for gap handling. Later
                // slots, the rest of the day, are added at once with colour 0, so no line is drawn
                // through them.
                if (!clStart.after(lastRate)) {
                    ss = new HeartRate();
                    ss.setTime(clStart.getTime());
                    ss.setValue(avgHeart);
                    tempHr.add(ss);
                } else {
                    ss = new HeartRate();
                    ss.setTime(clStart.getTime());
                    ss.setValue(avgHeart);
                    colors.add(0);
                    xVals.add(index + "");
                    vals1.add(new Entry(ss.getValue(), index, ss));
                }
            }
            clStart.add(Calendar.MINUTE, 15);
            index++;
        }
        // 生成线条
        int aa[] = new int[colors.size()];
        // hines stays false, so every colour-0 entry after position 0 also zeroes the entry before
        // it. This hides the segment that leads into a gap.
        boolean hines = false;
        for (int i = 0; i < colors.size(); i++) {
            int a = colors.get(i);
            aa[i] = a;
            if (!hines && a == 0  && i > 0) {
                aa[i - 1] = 0;
            }
        }

        int time1 = 0,time2 = 0,time3 = 0;
        for (HeartRate item : rates){
            if (item.getValue() >= 185){
                time3 = time3 + 15;
            } else if (item.getValue() >= 153 && item.getValue() < 185){
                time2 = time2 +15;
            } else if (item.getValue() > 110 && item.getValue() < 153){
                time1 = time1 + 15;
            }
        }
        tv_summary.setText(StringFormatUtil.formatTimeToHourMinute(this,time1+time2+time3));
        List<HeartRate> listed = DBHeartRateApi.getStaticHeartRateByDay(this, new Date());
        // Unlike initData, an empty result leaves the current text unchanged.
        if (listed != null && listed.size() > 0) {
            resting_heart_rate.setText(listed.get(0).getValue()+"");
        }
        LineDataSet set1;

        // create a dataset and give it a type
        set1 = new LineDataSet(vals1, "DataSet 1"); //折线图标题类似  Set1，Set2

        set1.setDrawCircles(false);//是否绘制点，小圆点
        set1.setLineWidth(1.8f);
        set1.setColors(aa);
        set1.setDrawFilled(true); //设置填充
        set1.setFillColorArray(Color.parseColor("#0dd04900"), Color.parseColor("#ff742900"));
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        data.setDrawValues(false);//设置点的时候，顶部是否画出具体的值
        // set data
        mChart.setData(data);
        // 向上取整到50的倍数
        float a = (int)(mMax/50) + 1;
        float b = a * 50;
        return b;
    }

    // 取出时间区间 [start, end] 之内的心跳数据
    private List<HeartRate> getHeartRate(List<HeartRate> rates, Date start, Date end) {
        // Scans the whole list on every call and keeps the readings in their original order.
        // setChartData therefore walks every reading once per slot.
        List<HeartRate> res = new ArrayList<HeartRate>();
        Calendar timeMiddle = Calendar.getInstance();
        for (HeartRate rate : rates) {
            timeMiddle.setTime(rate.getTime());
            // 在区间范围内
            if (rate.getTime().compareTo(start) >= 0
                    && rate.getTime().compareTo(end) <= 0) {
                res.add(rate);
            }
        }
        return res;
    }


    /***
     * 初始化进度条
     */
    private void initProgress(int p1, int p2, int p3) {
        // The targets are stored before the animations start, because the handler compares against
        // them on its first message.
        progress_1 = p1;
        progress_2 = p2;
        progress_3 = p3;
        doAnimation(progress1, 1);
        doAnimation(progress2, 2);
        doAnimation(progress3, 3);
    }

    /***
     * 进度条动画
     */
    private void doAnimation(RoundProgressBar p, int i) {
        // Steps the bar by one, then posts message i after 30 ms. The step happens before any
        // target check, so a target of 0 still moves the bar to 1. Climbing to 50 takes 50 steps,
        // about 1.5 seconds.
        p.setProgress(p.getProgress() + 1);
        mHandler.sendEmptyMessageDelayed(i, 30);
    }

    /**
     * dispatchMessage is overridden, so every message is handled here directly. Values 1 to 3 of
     * what choose a bar, and any other value is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 第一个动画
                    if (progress1.getProgress() < progress_1) {
                        doAnimation(progress1, 1);
                    }
                    break;
                case 2:
                    // 第二个动画
                    if (progress2.getProgress() < progress_2) {
                        doAnimation(progress2, 2);
                    }
                    break;
                case 3:
                    // 第三个动画
                    if (progress3.getProgress() < progress_3) {
                        doAnimation(progress3, 3);
                    }
                    break;

            }
        }

    };
}
