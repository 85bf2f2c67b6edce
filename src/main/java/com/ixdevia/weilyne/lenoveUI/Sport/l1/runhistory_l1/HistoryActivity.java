/*
 * Lists the runs stored for the last 30 days, grouped into date sections under a pinned header,
 * and shows their total distance, run count and calories above the list. onCreate must run
 * initView before initData, because createData writes the totals into the text views that initView
 * finds. createData reads the records through DBSportApi, makes one pass for totals and
 * per-calendar-month distance, then a second pass that turns each record into a preformatted
 * ItemEntity. The list feeds CustomAdapter, which also acts as the scroll listener; tapping a row
 * opens SportRecordActivity with the record's id, pace and row type.
 */
package com.ixdevia.weilyne.lenoveUI.Sport.l1.runhistory_l1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.Sport.runrecord.SportRecordActivity;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    /**
     * Intent extra key that carries the tapped record's id to SportRecordActivity.
     */
    public static final String KEY_REALSPORT_ID = "KEY_REALSPORT_ID";


    @Override
    public void setView() {
        setContentView(R.layout.activity_history);
    }

    private XListView myListView;
    private Handler mHandler;
    private TextView total_distance;
    private TextView total_count;
    private TextView total_calorie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        initView();
        initData();
        setListener();
    }

    private void initView() {
        total_distance = (TextView) findViewById(R.id.tv_total_dis);
        total_count = (TextView) findViewById(R.id.tv_sport_num);
        total_calorie = (TextView) findViewById(R.id.tv_calorie);
        myListView = (XListView) findViewById(R.id.mylist);
        // Inflated against the list for its layout params but not attached to it; the list takes
        // it as the floating section header.
        View HeaderView = getLayoutInflater().inflate(R.layout.history_list_header_layout, myListView, false);
        myListView.setPinnedHeader(HeaderView);
    }

    private void initData() {
        final List<ItemEntity> data = createData();
        final CustomAdapter customAdapter = new CustomAdapter(getApplication(), data);
        myListView.setAdapter(null);
        myListView.setAdapter(customAdapter);
        // The adapter also acts as the scroll listener, so the pinned header follows scrolling.
        myListView.setOnScrollListener(customAdapter);
        myListView.setOnItemClickListener(this);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
    }

    /**
     * Row data for one run, all preformatted for display. Type 0 shows speed as pace and any other
     * value shows heart_rate. month holds the section label the adapter groups by, month_dis holds
     * the distance for that calendar month, and tag carries the record id that is read back on
     * click.
     */
    class ItemEntity {

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public int type;//0--speed

        public String month;
        public String month_dis;

        public String day_dis;
        public String day_dur;
        public String time;
        public String speed;
        public String kcal;
        public String heart_rate;

        public Object tag;

        public ItemEntity(int type, String month, String month_dis, String day_dis, String day_dur, String time, String speed, String kcal, String heart_rate) {
            this.type = type;
            this.month = month;
            this.month_dis = month_dis;
            this.day_dis = day_dis;
            this.day_dur = day_dur;
            this.time = time;
            this.speed = speed;
            this.kcal = kcal;
            this.heart_rate = heart_rate;
        }
    }

    private List<ItemEntity> createData() {
        getResources().getStringArray(R.array.array_month);
        List<ItemEntity> list = new ArrayList<>();
        list.clear();
        List<SportReal> sportReals;

        // last 30 days
        Date date1 = new Date();
        // Thirty days in milliseconds is 2,592,000,000, which is beyond int range, so the 3600L
        // literal keeps the product in long arithmetic.
        Date date2 = new Date(date1.getTime() - 3600L * 24 * 30 * 1000);

        sportReals = DBSportApi.getRunSport(HistoryActivity.this, date2, date1);

        // With no records the totals are left unchanged and null is returned, which the adapter
        // treats as zero rows.
        if (sportReals == null || sportReals.size() == 0) {
            list = null;
        } else {
            int totalDistance = 0;
            float totalCarolie = 0;
            // Distance per Calendar.MONTH value (0 to 11). A 30-day window cannot reach the same
            // month in two different years, so the key needs no year.
            HashMap<Integer, Integer> mouth_distance = new HashMap<Integer, Integer>();
            for (SportReal sportReal : sportReals) {
                totalDistance += sportReal.getDistance();
                totalCarolie += sportReal.getCalorie();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sportReal.getStartTime());
                int mouth = calendar.get(Calendar.MONTH);
                Integer val = mouth_distance.get(mouth);
                if (val == null) {
                    val = 0;
                }
                val += sportReal.getDistance();
                mouth_distance.put(mouth, val);
                // Clamps the running totals to zero after each record, so negative stored values
                // cannot push the summary below zero.
                if (totalDistance < 0) {
                    totalDistance = 0;
                }
                if (totalCarolie < 0) {
                    totalCarolie = 0;
                }
            }

            total_distance.setText((StringFormatUtil.formatDistanceToString(HistoryActivity.this, totalDistance)));
            total_count.setText(""+sportReals.size());
            total_calorie.setText(StringFormatUtil.formatCalorieToString(HistoryActivity.this, totalCarolie));
            for (SportReal sportReal : sportReals) {
                int type = 0;
                // A row shows heart rate only when an average heart rate was recorded and is
                // non-zero; otherwise it shows pace.
                if (sportReal.getAvgHeart() != null && sportReal.getAvgHeart()!=0) {
                    type = 1;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sportReal.getStartTime());
                int mouth = calendar.get(Calendar.MONTH);
                String time = null;
                SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                // The config preference checkbox_inch_time, true by default, selects timeFormat0
                // for the start-end range; false selects timeFormat0s.
                if (preferences.getBoolean("checkbox_inch_time", true)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(SystemContant.timeFormat0.format(sportReal.getStartTime())).append("-").append(SystemContant.timeFormat0.format(sportReal.getEndTime()));
                    time = stringBuilder.toString();
                } else {
                    Log.i("sport.getStartTime()", "" + sportReal.getStartTime());
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(sportReal.getStartTime().getTime());
                    int apm = mCalendar.get(Calendar.AM_PM);
                    Log.i("apmppppp", "" + apm);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(SystemContant.timeFormat0s.format(sportReal.getStartTime())).append("-").append(SystemContant.timeFormat0s.format(sportReal.getEndTime()));
                    time = stringBuilder.toString();
                }
                // This date string, not the calendar month, becomes the entity's month field, so
                // the adapter starts a new section whenever it changes.
                String monthDay = SystemContant.timeFormat15.format(sportReal.getStartTime());

                String distance = StringFormatUtil.formatDistanceToString(HistoryActivity.this, sportReal.getDistance());
                String calorie = StringFormatUtil.formatCalorieToString(HistoryActivity.this, sportReal.getCalorie());
                String heartRate = sportReal.getAvgHeart() + "";
                DecimalFormat mFormat2 = new DecimalFormat("0.00");
                String paceH = "";
                // A zero or negative distance gives "0.00" and avoids dividing by zero.
                if (sportReal.getDistance() <= 0) {
                    paceH = "0.00";
                } else {
                    // Whole minutes per km, e.g. 30 minutes over 5000 m gives "6.00"; reversed
                    // start and end times are swapped to keep the value positive.
                    int runMinutes = (int) ((sportReal.getEndTime().getTime() - sportReal.getStartTime().getTime()) / 1000 / 60);
                    if (runMinutes < 0) {
                        runMinutes = (int) ((sportReal.getStartTime().getTime() - sportReal.getEndTime().getTime()) / 1000 / 60);
                    }
                    paceH = mFormat2.format(runMinutes / (sportReal.getDistance() / 1000f));
                }
                // Whole minutes of the run whatever the order of the two times; 95 seconds
                // truncates to 1.
                int totalMin = (int) Math.abs((sportReal.getEndTime().getTime() - sportReal.getStartTime().getTime()) / 1000 / 60);
                if (totalMin < 0) {
                    totalMin = (int) Math.abs((sportReal.getStartTime().getTime() - sportReal.getEndTime().getTime()) / 1000 / 60);
                }
                // Joins the localized strings for activity, start time, "for", minute count and
                // the minute unit into the row's summary.
                String sumaryTime = getString(R.string.ixdevia_activity) + SystemContant.timeFormat16.format(sportReal.getStartTime()) + getString(R.string.ixdevia_for) + totalMin + getString(R.string.min);
                // Every row in the same calendar month carries that month's total, so runs of
                // 5,000 m and 7,500 m give "12.50" followed by the km string.
                ItemEntity itemEntity = new ItemEntity(type, monthDay, mFormat2.format(mouth_distance.get(mouth) / 1000f) + getString(R.string.km), distance, sumaryTime, time, paceH, calorie, heartRate);
                // Keeps the record id for onItemClick, which unboxes it to int.
                itemEntity.tag = sportReal.getId();

                list.add(itemEntity);
            }
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Passes the record id, the formatted pace string and the row type to SportRecordActivity
        // as extras.
        final ItemEntity itemEntity = (ItemEntity) adapterView.getItemAtPosition(i);
        Intent intent = new Intent(HistoryActivity.this, SportRecordActivity.class);
        intent.putExtra(KEY_REALSPORT_ID, (int) itemEntity.tag);
        intent.putExtra("pace", itemEntity.getSpeed());
        intent.putExtra("type", itemEntity.type);
        startActivity(intent);

    }
}
