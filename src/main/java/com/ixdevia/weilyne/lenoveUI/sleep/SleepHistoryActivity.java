/*
 * Shows sleep history as stacked bar charts of deep, light, dream and awake durations, with one
 * bar per day, week or month, and fills a summary table for the chosen bar. onCreate and the plus
 * and minus buttons set stat_data_unit. initData then reads the stat records for that unit and
 * lays them into consecutive time slots, held in the parallel lists x_list and sleep_data_list.
 * The slots are padded with empty ones before the first record and after the current period.
 * initChartData turns those lists into one bar data set with four colours per bar, and a delayed
 * zoom about the chart's right edge brings the current period into view. Tapping a bar recolours
 * it and refreshes the table with that slot's durations and the average heart rate recorded over
 * that sleep.
 */
package com.ixdevia.weilyne.lenoveUI.sleep;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.share.SleepShareActivity;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.SystemUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the selection listener of all three charts; the x index of a tapped bar is used
 * directly as a slot index into x_list and sleep_data_list.
 */
public class SleepHistoryActivity extends BaseActivity implements OnChartValueSelectedListener {

    /**
     * The minus and plus handlers show one of these three charts and hide the one being left, and
     * the chart shown matches stat_data_unit.
     */
    private BarChart mDayChart;
    private BarChart mWeekChart;
    private BarChart mMonthChart;

    /**
     * Minus moves to a coarser unit (day to week to month) and plus to a finer one; their icons
     * switch to the unclickable drawables at the ends of that range.
     */
    private ImageButton btn_minus;
    private ImageButton btn_plus;

    private BaseTextView title_type;
    private BaseTextView title_start;
    private BaseTextView title_end;
    private BaseTextView tv_sleep_dur_title;
    private BaseTextView tv_sleep_dur;
    private BaseTextView tv_deep_sleep;
    private BaseTextView tv_light_sleep;
    private BaseTextView tv_sober;
    private BaseTextView tv_dream;

    private BaseTextView tv_time;
    private BaseTextView tv_sober_tip;
    private BaseTextView tv_light_sleep_tip;
    private BaseTextView tv_deep_sleep_tip;
    private BaseTextView tv_dream_tip;

    /**
     * Unit codes held in stat_data_unit; the share intent sends 1 for week and 2 for month, the
     * same values as these codes.
     */
    private static int stat_data_unit_day = 0;
    private static int stat_data_unit_week = 1;
    private static int stat_data_unit_month = 2;
    private int stat_data_unit = stat_data_unit_day;

    /**
     * Segment colours for unselected bars, one per sleep stage; the _PRESS set below marks the
     * selected bar or, before any tap, the current period's bar.
     */
    private static String COLOR_DEEP = "#4d2d7e";
    private static String COLOR_LIGHT = "#6b568f";
    private static String COLOR_DREAM = "#6c79b0";
    private static String COLOR_SOBER = "#957164";

    private static String COLOR_DEEP_PRESS = "#683ab6";
    private static String COLOR_LIGHT_PRESS = "#9675cd";
    private static String COLOR_DREAM_PRESS = "#93a6fb";
    private static String COLOR_SOBER_PRESS = "#d39c88";

    /**
     * Slot index of the bar the user tapped, or -1 when none is. Each unit switch resets it, and
     * share then sends the current time instead of a slot's end time.
     */
    private int selectIndex = -1;
    /**
     * One bar's four stage durations plus the Sleep record it came from. Empty slots carry a new
     * Sleep whose only field set here is the end time, which is the slot's start.
     */
    class SleepEntity{
        public SleepEntity(Sleep tag, int deep, int light, int sober, int dream) {
            this.deep = deep;
            this.light = light;
            this.sober = sober;
            this.dream = dream;
            this.tag = tag;
        }

        public int deep;
        public int light;
        public int sober;
        public int dream;
        public Sleep tag;
    }

    /**
     * Entry i holds the values of slot i and x_list entry i holds its axis label; initData always
     * adds to both together, so their sizes stay equal.
     */
    private List<SleepEntity> sleep_data_list;

    private List<String> x_list;

    /**
     * Four colours per bar in the stacking order deep, light, dream, sober, so bar i owns entries
     * 4*i to 4*i+3.
     */
    private List<Integer> colors;

    /**
     * Number of slots from the current period's slot to the end of the list, counting it; initData
     * also pads this many slots before the first record. This is why x_list.size() minus the count
     * is the current period's index.
     */
    private int right_count_day = 6;
    private int right_count_week = 4;
    private int right_count_month = 3;

    /**
     * Horizontal zoom factors: slot count divided by (2 * right_count - 0.9), so about that many
     * bars fill the width. For example, 20 day slots give 20 / 11.1 ≈ 1.8.
     */
    private float sCountDay;
    private float sCountWeek;
    private float sCountMonth;

    /**
     * On the first showing of the week or month chart, the data is built with transparent colours
     * and the zoom is posted after a delay; later showings only rebuild the data.
     */
    private boolean isFirstShowWeek = true;
    private boolean isFirstShowMonth = true;

    /**
     * Created in onCreate before any unit switch, which the delayed zoom posts in showWeekChart
     * and showMonthChart rely on.
     */
    private Handler mHandler;

    /**
     * Stat records for the current unit from DBSleepApi; initData matches them to slots in list
     * order.
     */
    private List<Sleep> msleeps;

    /**
     * Heart-rate samples between the shown sleep's start and end times, averaged into tv_dream by
     * setTable.
     */
    private List<HeartRate> sleep_heart_rate;
    private List<Integer> heart_rate;
    private Sleep sleep;

    /**
     * Day chart width, read once layout has run in onCreate; the week and month zooms reuse it as
     * their zoom centre.
     */
    private int mWidth;
    /**
     * Month names indexed by Calendar.MONTH, so index 0 is the first month.
     */
    private String[] MONTH;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sleep_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the listeners and chart calls, and MONTH must be loaded
        // before initData builds month labels.
        initView();
        MONTH = getResources().getStringArray(R.array.array_month);
        initData();
        setListener();
        initChart(mDayChart);
        initChart(mWeekChart);
        initChart(mMonthChart);
        // The unit is still day here, so six slots sit at the right end and about 11.1 bars will
        // be visible after the zoom.
        int xCountDay = initChartData(mDayChart,true);
        sCountDay=xCountDay/(right_count_day*2-0.9f);
        // Fills the table for today's slot, which initData places right_count_day slots from the
        // end.
        setTable(x_list.size() - right_count_day);
        // The chart's width is 0 until layout has run, so reading it waits for a posted runnable.
        // Zooming about x = width keeps the right end, where today and the following slots sit, in
        // view.
        mHandler = new Handler();
        mHandler.postDelayed(() -> {
            mWidth = mDayChart.getWidth();
            mDayChart.zoom(sCountDay, 1f, mWidth, 0);
            mDayChart.animateY(2000);
        }, 10);
    }


    private void initView() {
        mDayChart = (BarChart) findViewById(R.id.chart1);
        mWeekChart = (BarChart) findViewById(R.id.chart2);
        mMonthChart = (BarChart) findViewById(R.id.chart3);
        tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        title_type = (BaseTextView) findViewById(R.id.title_type);
        title_start = (BaseTextView) findViewById(R.id.title_start);
        title_end = (BaseTextView) findViewById(R.id.title_end);
        tv_sleep_dur_title = (BaseTextView) findViewById(R.id.tv_sleep_dur_title);
        tv_sleep_dur = (BaseTextView) findViewById(R.id.tv_sleep_dur);

        tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
        tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
        tv_dream = (BaseTextView) findViewById(R.id.tv_dream);

        tv_sober_tip = (BaseTextView) findViewById(R.id.tv_sober_tip);
        tv_light_sleep_tip = (BaseTextView) findViewById(R.id.tv_light_sleep_tip);
        tv_deep_sleep_tip = (BaseTextView) findViewById(R.id.tv_deep_sleep_tip);
        tv_dream_tip = (BaseTextView) findViewById(R.id.tv_dream_tip);

        btn_minus = (ImageButton) findViewById(R.id.btn_minus);
        btn_plus = (ImageButton) findViewById(R.id.btn_plus);
    }

    /**
     * Rebuilds x_list and sleep_data_list for stat_data_unit, so callers must set the unit first.
     * With no records, both lists stay empty; resetText and setTable depend on that empty state.
     */
    private void initData() {
        x_list = new ArrayList<String>();
        sleep_data_list = new ArrayList<SleepEntity>();
        heart_rate = new ArrayList<Integer>();
        msleeps = null;

        if(stat_data_unit==stat_data_unit_day){
           msleeps= DBSleepApi.getStatSleepByDay(this,null,null);
        }else if(stat_data_unit==stat_data_unit_month){
            msleeps= DBSleepApi.getStatSleepByMonth(this,null,null);
        }else if(stat_data_unit==stat_data_unit_week){
            msleeps= DBSleepApi.getStatSleepByWeek(this,null,null);
        }
        // Leaves the freshly cleared lists empty, so the charts get no bars and setTable returns
        // at once.
        if (msleeps==null||msleeps.size()<=0)  return;

        LogUtil.i("sportList size = "+msleeps.size());
        // The calendar field that marks one slot: a day of the year, a week of the year or a
        // month.
        int time_field;
        if(stat_data_unit==stat_data_unit_day){
            time_field=Calendar.DAY_OF_YEAR;
        }else if(stat_data_unit==stat_data_unit_week){
            time_field=Calendar.WEEK_OF_YEAR;
        }else{
            time_field=Calendar.MONTH;
        }
        Calendar clStart = Calendar.getInstance();
        Calendar clEnd = Calendar.getInstance();
        Calendar clitem = Calendar.getInstance();
        // Weeks run Monday to Sunday, as the slots and the week fold do.
        clStart.setFirstDayOfWeek(Calendar.MONDAY);
        clitem.setFirstDayOfWeek(Calendar.MONDAY);

        Date start=msleeps.get(0).getEndTime();//从第一次时间开始
        Date end = new Date();
        // Both ends snap to the start of their day, week or month, then widen by right_count
        // slots. For days: with the first record on day D and today T, the slots run from D-6
        // through T+5, giving T-D+12 slots, and today sits at index size-6.
        if(stat_data_unit==stat_data_unit_day) {
            clStart.setTime(TimeUtil1.getDateStart(start));
            clEnd.setTime(TimeUtil1.getDateStart(end));
            clStart.add(time_field, -right_count_day);
            clEnd.add(time_field, right_count_day);
        }else if(stat_data_unit==stat_data_unit_week) {
            clStart.setTime(TimeUtil1.getWeekDateRange(start)[0]);
            clEnd.setTime(TimeUtil1.getWeekDateRange(end)[0]);
            clStart.add(time_field, -right_count_week);
            clEnd.add(time_field, right_count_week);
        }else if(stat_data_unit==stat_data_unit_month) {
            clStart.setTime(TimeUtil1.getMonthDateRange(start)[0]);
            clEnd.setTime(TimeUtil1.getMonthDateRange(end)[0]);
            clStart.add(time_field, -right_count_month);
            clEnd.add(time_field, right_count_month);
        }

        Sleep ss;
        String lable;
        int j=0;
        // clEnd is exclusive, so the last slot is the one just before current start + right_count.
        while (clStart.before(clEnd)) {
            // j points at the next unmatched record; once every record has been used, each
            // remaining slot gets a placeholder.
            if (msleeps != null&&j!=msleeps.size()) {
                ss = msleeps.get(j);
            }else{
                ss = null;
            }
            // Language code 1 selects Chinese labels; any other code uses the English words below.
            boolean isChinese = (SystemUtil.getLanguage(this)==1) ? true : false;
            if (isChinese) {
                Calendar cToday = Calendar.getInstance();
                cToday.setFirstDayOfWeek(Calendar.MONDAY);
                Date today = cToday.getTime();
                if (stat_data_unit == stat_data_unit_day) {
                    lable = SystemContant.timeFormat4.format(clStart.getTime());
                    // A day label is replaced by the word for today when the slot and now format
                    // the same under timeFormat6.
                    if (SystemContant.timeFormat6.format(clStart.getTime()).equals(SystemContant.timeFormat6.format(today))) {
                        lable = "今天";
                    }
                }else if(stat_data_unit==stat_data_unit_week){
                    // Relative week names are used only when the slot and now format the same
                    // under timeFormat14; otherwise the label is the Monday-to-Sunday range from
                    // getWeekDateRange.
                    if (SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today))) {
                        if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR)){
                            lable = "本周";
                        }else if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR)-1){
                            lable = "上周";
                        }else{
                            Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
                            Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
                            lable = SystemContant.timeFormat13c.format(mon.getTime()) + "-" + SystemContant.timeFormat13c.format(sun.getTime());
                        }
                    } else {
                        Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
                        Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
                        lable = SystemContant.timeFormat13c.format(mon.getTime()) + "-" + SystemContant.timeFormat13c.format(sun.getTime());
                    }
                }else{
                    // Months follow the week rule: this or last month by name when timeFormat14
                    // matches, otherwise the month name from MONTH.
                    if (SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today))) {
                        if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH)){
                            lable = "本月";
                        }else if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH)-1){
                            lable = "上月";
                        }else{
                            lable = MONTH[clStart.get(Calendar.MONTH)];
                        }
                    } else {
                        lable =  MONTH[clStart.get(Calendar.MONTH)];
                    }
                }
            } else {
                // Same choices as the Chinese branch, but with timeFormat13 dates and English
                // words.
                Calendar cToday = Calendar.getInstance();
                cToday.setFirstDayOfWeek(Calendar.MONDAY);
                Date today = cToday.getTime();
                if (stat_data_unit == stat_data_unit_day) {
                    lable = SystemContant.timeFormat13.format(clStart.getTime());
                    if (SystemContant.timeFormat6.format(clStart.getTime()).equals(SystemContant.timeFormat6.format(today))) {
                        lable = "Today";
                    }
                }else if(stat_data_unit==stat_data_unit_week){
                    if (SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today))) {
                        if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR)){
                            lable = "This Week";
                        }else if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR)-1){
                            lable = "Last Week";
                        }else{
                            Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
                            Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
                            lable = SystemContant.timeFormat13.format(mon.getTime()) + "-" + SystemContant.timeFormat13.format(sun.getTime());
                        }
                    } else {
                        Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
                        Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
                        lable = SystemContant.timeFormat13.format(mon.getTime()) + "-" + SystemContant.timeFormat13.format(sun.getTime());
                    }
                }else{
                    if (SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today))) {
                        if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH)){
                            lable = "This Month";
                        }else if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH)-1){
                            lable = "Last Month";
                        }else{
                            lable = MONTH[clStart.get(Calendar.MONTH)];
                        }
                    } else {
                        lable =  MONTH[clStart.get(Calendar.MONTH)];
                    }
                }
            }

            // A slot takes record j only when the record's time field equals the slot's. Otherwise
            // a zero-valued placeholder is added and j stays put, so the record can still match a
            // later slot; records must therefore come in ascending time order.
            if (ss == null) {
                Sleep s = new Sleep();
                s.setEndTime(clStart.getTime());
                SleepEntity entity = new SleepEntity(s, 0, 0, 0, 0);
                sleep_data_list.add(entity);
                x_list.add(lable);//x data
            } else {
                clitem.setTime(ss.getEndTime());
                if (clitem.get(time_field) != clStart.get(time_field)) {
                    Sleep s = new Sleep();
                    s.setEndTime(clStart.getTime());
                    SleepEntity entity = new SleepEntity(s, 0, 0, 0, 0);
                    sleep_data_list.add(entity);
                    x_list.add(lable);
                }else{
                    // The constructor takes stages in the order deep, light, sober, dream, with
                    // wake duration as sober.
                    SleepEntity entity = new SleepEntity(ss,ss.getDeepDuration(),ss.getShallowDuration(),ss.getWakeDuration(),ss.getDreamDuration());
                    x_list.add(lable);//x data
                    sleep_data_list.add(entity);
                    j++;
                }
            }
            // Moves to the next day, week or month; Calendar rolls over into the next year as
            // needed.
            clStart.add(time_field, 1);
        }
    }
    /**
     * Builds a single axis label for a date under the current unit. Chinese months add 1 to the
     * zero-based Calendar.MONTH, so a date in March gives 3 followed by the month character.
     */
    String getXLable(Date date){
        String lable;
        Calendar clStart = Calendar.getInstance();
        clStart.setTime(date);

        boolean isChinese = (SystemUtil.getLanguage(this)==1) ? true : false;
        if (isChinese) {
            if (stat_data_unit == stat_data_unit_day) {
                lable = SystemContant.timeFormat4.format(clStart.getTime());
            }else if(stat_data_unit==stat_data_unit_week){
                lable = "第" + clStart.get(Calendar.WEEK_OF_YEAR) + "周";
            }else{
                lable = (clStart.get(Calendar.MONTH) + 1) + "月";
            }
        }else{
            if (stat_data_unit == stat_data_unit_day) {
                Locale locale = getResources().getConfiguration().locale;
                lable = DateFormat.getDateInstance(DateFormat.SHORT,locale).format(clStart.getTime());
            }else if(stat_data_unit==stat_data_unit_week){
                lable = clStart.get(Calendar.WEEK_OF_YEAR) + "week";
            }else{
                lable =  MONTH[clStart.get(Calendar.MONTH)];
            }
        }
        return lable;
    }

    /**
     * Chart settings applied once per chart in onCreate: no axes, grid, legend or drawn values,
     * and this activity as the selection listener.
     */
    private void initChart(BarChart mChart) {
        mChart.setDescription("");
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        // Pinch and scale gestures are off; the visible range comes from the zoom calls in this
        // class.
        mChart.setScaleEnabled(false);
        mChart.setDrawValueAboveBar(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xLabels = mChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
        xLabels.setTextColor(Color.parseColor("#8D8D8D"));
        xLabels.setDrawGridLines(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        mChart.setOnChartValueSelectedListener(this);
    }

    /**
     * Rebuilds the chart data from x_list and sleep_data_list and returns the slot count used for
     * zoom factors. When hasColor is false, every segment is drawn transparent.
     */
    private int initChartData(BarChart mChart, boolean hasColor) {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < x_list.size(); i++) {
            float val1 = sleep_data_list.get(i).deep;
            float val2 = sleep_data_list.get(i).light;
            float val3 = sleep_data_list.get(i).dream;
            float val4 = sleep_data_list.get(i).sober;
            // The stack order deep, light, dream, sober matches the four colours per bar from
            // getColors. The x index i is what onValueSelected reads back as the slot index.
            yVals1.add(new BarEntry(new float[]{val1, val2, val3,val4}, i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, " ");
        // Kept in a field so setColor can rewrite it when a bar is tapped.
        colors = getColors(hasColor);
        set1.setColors(colors);
        set1.setDrawValues(false);
        set1.setBarSpacePercent(10f);
        set1.setHighlightEnabled(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        // One x_list label per BarEntry index.
        BarData data = new BarData(x_list, dataSets);
        mChart.setData(data);
        mChart.invalidate();

        return x_list.size();

    }

    // Four stacked segments per bar; without data all segments are transparent
    private List<Integer> getColors(boolean hasData) {

        // With data, the highlighted bar is the current period's slot, size minus right_count. For
        // example, 20 day slots give index 14, so entries 56 to 59 get the pressed colours.
        List<Integer> list = new ArrayList<Integer>();
        int index = 0;
        for (int i =0;i<x_list.size();i++){
            if(hasData) {
                if (stat_data_unit == stat_data_unit_day) {
                    index = x_list.size() - this.right_count_day;
                } else if (stat_data_unit == stat_data_unit_week) {
                    index = x_list.size() - this.right_count_week;
                } else if (stat_data_unit == stat_data_unit_month) {
                    index = x_list.size() - this.right_count_month;
                }
                if (i == index) {
                    // Adding at i*4 appends, because the list already holds 4*i entries at this
                    // point.
                    list.add(i*4,Color.parseColor(COLOR_DEEP_PRESS));
                    list.add(i*4+1,Color.parseColor(COLOR_LIGHT_PRESS));
                    list.add(i*4+2,Color.parseColor(COLOR_DREAM_PRESS));
                    list.add(i*4+3,Color.parseColor(COLOR_SOBER_PRESS));
                } else {
                    list.add(i*4,Color.parseColor(COLOR_DEEP));
                    list.add(i*4+1,Color.parseColor(COLOR_LIGHT));
                    list.add(i*4+2,Color.parseColor(COLOR_DREAM));
                    list.add(i*4+3,Color.parseColor(COLOR_SOBER));
                }
            }else{list.add(i*4,0);
                list.add(i*4+1,0);
                list.add(i*4+2,0);
                list.add(i*4+3,0);
            }
        }
        return list;
    }

    /**
     * Rewrites the colours list in place so that bar index gets the pressed colours and every
     * other bar the normal ones. colors must already hold four entries per slot, as getColors
     * leaves it.
     */
    private void setColor(int index) {
        for (int i=0;i<x_list.size();i++){
            if(i == index) {
                colors.set(i*4,Color.parseColor(COLOR_DEEP_PRESS));
                colors.set(i*4+1,Color.parseColor(COLOR_LIGHT_PRESS));
                colors.set(i*4+2,Color.parseColor(COLOR_DREAM_PRESS));
                colors.set(i*4+3,Color.parseColor(COLOR_SOBER_PRESS));
            } else {
                colors.set(i*4,Color.parseColor(COLOR_DEEP));
                colors.set(i*4+1,Color.parseColor(COLOR_LIGHT));
                colors.set(i*4+2,Color.parseColor(COLOR_DREAM));
                colors.set(i*4+3,Color.parseColor(COLOR_SOBER));
            }
        }
    }

    private void setListener() {
        RxView.clicks(btn_minus).subscribe(v ->  onMinusClick() );
        RxView.clicks(btn_plus).subscribe(v ->  onPlusClick() );
        // Opens the sport history and closes this screen.
        RxView.clicks(findViewById(R.id.ib_toSport)).subscribe(v -> {
            Intent intent = new Intent(this, SportHistoryActivity.class);
            startActivity(intent);
            finish();
        });
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.ib_share)).subscribe(v -> {
            Intent intent = new Intent(this, SleepShareActivity.class);
            // The day unit sends no STATE_UNIT_KEY extra.
            if(stat_data_unit==stat_data_unit_week) {
                intent.putExtra("STATE_UNIT_KEY",1);
            }else if(stat_data_unit==stat_data_unit_month) {
                intent.putExtra("STATE_UNIT_KEY",2);
            }
            // Sends the selected slot's end time in milliseconds; for a placeholder slot, this is
            // the slot's start as set in initData.
            if(selectIndex!=-1){
                intent.putExtra("STATE_UNIT_VALUE", sleep_data_list.get(selectIndex).tag.getEndTime().getTime());
            }else{
                intent.putExtra("STATE_UNIT_VALUE",new Date().getTime());
            }
            startActivity(intent);
        });
    }

    /**
     * Moves to the next coarser unit. At month, the coarsest unit, nothing changes, not even the
     * table.
     */
    private void onMinusClick() {
        selectIndex = -1;
        if(stat_data_unit == stat_data_unit_month) {
            return;
        }else if (stat_data_unit == stat_data_unit_day) {
            // Plus becomes clickable again because a finer unit now exists.
            btn_plus.setImageResource(R.drawable.plus);
            mWeekChart.setVisibility(View.VISIBLE);
            mDayChart.setVisibility(View.GONE);
            showWeekChart();
        } else  if (stat_data_unit == stat_data_unit_week) {
            // Minus is shown as unclickable once month is reached.
            btn_minus.setImageResource(R.drawable.unclickable_minus);
            mMonthChart.setVisibility(View.VISIBLE);
            mWeekChart.setVisibility(View.GONE);
            showMonthChart();
        }
        // Runs after showWeekChart or showMonthChart has set stat_data_unit and rebuilt x_list, so
        // the texts and table follow the new unit's current slot.
        resetText();
    }

    /**
     * Moves to the next finer unit; at day, the finest unit, nothing changes.
     */
    private void onPlusClick() {
        selectIndex = -1;
        if(stat_data_unit == stat_data_unit_day) {
            return;
        }else if (stat_data_unit == stat_data_unit_week) {
                // The unit is set before initData, which reads it. The day chart keeps the zoom
                // set in onCreate, so none is applied here.
                stat_data_unit = stat_data_unit_day;
                btn_plus.setImageResource(R.drawable.unclickable_plus);
                mDayChart.setVisibility(View.VISIBLE);
                mWeekChart.setVisibility(View.GONE);
            initData();
            initChartData(mDayChart, true);
            mDayChart.animateY(2000);
            }else if (stat_data_unit == stat_data_unit_month) {
                btn_minus.setImageResource(R.drawable.minus);
                mWeekChart.setVisibility(View.VISIBLE);
                mMonthChart.setVisibility(View.GONE);
                // Month can only be reached from week, so the week chart has already had its first
                // showing and this takes the plain rebuild path.
                showWeekChart();
            }
        resetText();

    }

    /**
     * Month uses the same title and tip strings as week.
     */
    private void resetText() {
        if (stat_data_unit == stat_data_unit_day) {
            tv_sleep_dur_title.setText(getString(R.string.sleep_day));
            tv_deep_sleep_tip.setText(getString(R.string.sleep_day_deep));
            tv_light_sleep_tip.setText(getString(R.string.sleep_day_light));
            tv_dream_tip.setText(getString(R.string.sleep_day_dream));
            tv_sober_tip.setText(getString(R.string.sleep_day_sober));
        } else {
            tv_sleep_dur_title.setText(getString(R.string.sleep_week));
            tv_deep_sleep_tip.setText(getString(R.string.sleep_week_deep));
            tv_light_sleep_tip.setText(getString(R.string.sleep_week_light));
            tv_dream_tip.setText(getString(R.string.sleep_week_dream));
            tv_sober_tip.setText(getString(R.string.sleep_week_sober));
        }
        // Selects the current period's slot, size minus right_count. With no data the index is
        // negative, but setTable returns first because the list is empty.
        int index=0;
        if (stat_data_unit == stat_data_unit_day) {
            index = x_list.size() - this.right_count_day;
            tv_time.setText(getString(R.string.today));
        }
        else if (stat_data_unit == stat_data_unit_week) {
            index = x_list.size() - this.right_count_week;
            tv_time.setText(getString(R.string.toweek));
        }
        else if (stat_data_unit == stat_data_unit_month) {
            index = x_list.size() - this.right_count_month;
            tv_time.setText(getString(R.string.tomonth));
        }
        setTable(index);

    }

    /**
     * Sets the unit before initData, which reads it.
     */
    private void showWeekChart() {
        stat_data_unit = stat_data_unit_week;
        if (isFirstShowWeek) {
            isFirstShowWeek = false;
            initData();
            // The first build only yields the slot count, with bars drawn transparent; for
            // example, 20 week slots give a zoom of 20 / 7.1 ≈ 2.8. After 100 ms the coloured data
            // replaces it, and the zoom about mWidth and the rise animation run.
            int xCount = initChartData(mWeekChart, false);
            sCountWeek = xCount / (right_count_week * 2 - 0.9f);
            mHandler.postDelayed(() -> {
                initChartData(mWeekChart, true);
                mWeekChart.zoom(sCountWeek, 1f, mWidth, 0);
                mWeekChart.animateY(2000);
            }, 100);
        } else {
            initData();
            initChartData(mWeekChart, true);
            mWeekChart.animateY(2000);
        }
    }

    private void showMonthChart() {
        stat_data_unit = stat_data_unit_month;
        // As for the week chart, only the first showing posts a zoom; later showings keep it.
        if (isFirstShowMonth) {
            isFirstShowMonth = false;
            initData();
            int xCount = initChartData(mMonthChart,false);
            // Month keeps three slots on the right, so about 5.1 bars show; for example, 12 slots
            // give a zoom of 12 / 5.1 ≈ 2.35.
            sCountMonth=xCount/(right_count_month*2-0.9f);
            mHandler.postDelayed(() -> {
                initChartData(mMonthChart,true);
                mMonthChart.zoom(sCountMonth, 1f, mWidth, 0);
                mMonthChart.animateY(2000);
            }, 100);
        } else {
            initData();
            initChartData(mMonthChart, true);
            mMonthChart.animateY(2000);
        }
    }

    /**
     * The tapped bar becomes the selection used by share; its label goes to tv_time and the table
     * shows its slot.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        selectIndex = e.getXIndex();
        setColor(selectIndex);
        tv_time.setText(x_list.get(e.getXIndex()));
        setTable(selectIndex);
    }


    /**
     * Does nothing on empty data; otherwise index must lie within sleep_data_list.
     */
    private void setTable(int index) {
        if(sleep_data_list.size()==0) return;
        Sleep s = sleep_data_list.get(index).tag;
        // A record with a total duration shows its durations as hours and minutes; a record
        // without one shows dashes.
        if (s != null&&s.getTotalDuration()!=null) {
            tv_sleep_dur.setText(StringFormatUtil.formatTimeToPlainHourMinute(this, s.getTotalDuration().intValue()));
            tv_deep_sleep.setText("" + StringFormatUtil.formatTimeToPlainHourMinute(this, s.getDeepDuration().intValue()));
            tv_light_sleep.setText("" + StringFormatUtil.formatTimeToPlainHourMinute(this, s.getShallowDuration().intValue()));
            tv_sober.setText("" + StringFormatUtil.formatTimeToPlainHourMinute(this, s.getWakeDuration().intValue()));
            sleep_heart_rate = new ArrayList<HeartRate>();
            // tv_dream shows the average heart rate over this sleep's start-to-end span; with no
            // samples, it keeps its previous text.
            sleep_heart_rate = DBHeartRateApi.getHeartRate(this,s.getStartTime(),s.getEndTime());
            if(sleep_heart_rate!=null&&sleep_heart_rate.size()!=0){
                tv_dream.setText(DBHeartRateApi.getAvgHeartRate(sleep_heart_rate) + "bpm");
            }
        }else if(s!=null){
            tv_sleep_dur.setText("--");
            tv_deep_sleep.setText("--");
            tv_light_sleep.setText("--");
            tv_sober.setText("--");
            tv_dream.setText("-- bpm");
        }
    }

    /**
     * Deselection leaves selectIndex, the colours and the table as they are.
     */
    @Override
    public void onNothingSelected() {

    }
}
