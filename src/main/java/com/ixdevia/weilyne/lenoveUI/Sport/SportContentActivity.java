/*
 * Shows today's step activity as an hourly stacked bar chart, with totals split into walk, run,
 * aerobic and remaining parts. onCreate reads the mode and time range from the Intent, then runs
 * initView, initUnit, initData, initChart and setListener in that order. initData fills the
 * TextViews bound by initView, and builds sport_data_list and mHours, which initChart and the tap
 * handlers read by chart x index. In summary mode (not all-day), the totals cover only the hours
 * from the start hour to the end hour, those bars get the pressed colours, and touch is off. In
 * all-day mode, tapping a bar highlights it and fills the detail panel.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.Sport.explain.AerobicExplainActivity;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.share.SportShareActivity;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepContentActivity;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.ixdevia.weilyne.utils.SharePreferencesUtil;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the chart value listener so that bar taps in all-day mode reach onValueSelected.
 */
public class SportContentActivity extends  BaseActivity implements OnChartValueSelectedListener {
	private BarChart mChart;
	private List<String> mHours;
	/**
	 * Each bar uses a colour pair: the first colour for the lower, non-aerobic segment and the
	 * second for the upper, aerobic segment. The pressed non-aerobic colour is the same value as
	 * the normal aerobic colour.
	 */
	private static String COLOR_ANAEROBIC = "#012677"; //无氧颜色
	private static String COLOR_AEROBIC = "#2E78F1";//有氧颜色
	private static String COLOR_ANAEROBIC_PRESS = "#2E78F1"; //无氧颜色选中
	private static String COLOR_AEROBIC_PRESS = "#facd9d";
	/**
	 * Holds two entries per chart slot: index 2*i for the lower segment of slot i and 2*i+1 for
	 * its upper segment. getColors creates it and setColors rewrites it in place.
	 */
	private List<Integer> colors;

	/**
	 * Has 25 labels, so the chart has 25 slots. HOUR_OF_DAY only runs from 0 to 23, so slot "24"
	 * never matches a record and always stays at zero.
	 */
	private String[] HOURS = new String[] {
	        "00", "01", "02", "03", "04", "05", "06",
	        "07", "08", "09", "10", "11", "12", "13","14",
	        "15", "16", "17", "18", "19", "20", "21","22",
	        "23", "24"
	};

	/**
	 * Holds one Hour per slot, parallel to mHours, so that a chart x index selects both its label
	 * and its data.
	 */
	private List<Hour> sport_data_list;
	private TextView tv_step;
	private TextView tv_dis;
	private TextView tv_heat;
	private TextView tv_sport_walk_dis;
	private TextView tv_sport_walk_min;
	private TextView tv_sport_walk_heat;
	private TextView tv_sport_run_dis;
	private TextView tv_sport_run_min;
	private TextView tv_sport_run_heat;
	private TextView tv_sport_o2_dis;
	private TextView tv_sport_o2_min;
	private TextView tv_sport_o2_heat;
	private TextView tv_rest_dis;
	private TextView tv_sport_rest_min;
	private TextView tv_rest_heat;

	private SportStat1 allDaySport;

	private TextView sport_aerobic_null;
	private TextView tv_sport_aerobic_step;
	private TextView tv_sport_aerobic_dis;
	private TextView tv_sport_aerobic_time;

	private TextView dis_co;
	private TextView tv_sport_step;
	private TextView tv_sport_dis;
	private TextView tv_sport_time;
	private TextView tv_sync_time;

	/**
	 * Holds display-ready strings for one hour. Step counts are decimal strings that are parsed
	 * back later with Float.parseFloat and Integer.parseInt, durations are already formatted text,
	 * and distances have already gone through UnitUtil.getMeter.
	 */
	class Hour{
		public String step;
		public String step_o2;
		public String dur;
		public String dur_o2;
		public String dis;
		public String dis_o2;
	}

	@Override
	public void setView() {
		setContentView(R.layout.activity_sport_content);
	}

	/**
	 * If the extra is missing, the screen falls back to all-day mode (see the default in
	 * onCreate).
	 */
	public static final String KEY_IS_ALL_DAY_SPORT = "KEY_IS_ALL_DAY_SPORT";
	private boolean isAllDaySport;

	/**
	 * Only the hour of day of these Dates is used to narrow totals and colours. The share button
	 * also sends them as millisecond times in summary mode.
	 */
	public static final String KEY_SUMMART_START = "KEY_SUMMART_START";
	public static final String KEY_SUMMART_END = "KEY_SUMMART_END";
	private Date startTime;
    private Date endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAllDaySport = getIntent().getBooleanExtra(KEY_IS_ALL_DAY_SPORT,true);
		startTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_START);
        endTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_END);
		// The order matters: initData writes into views that initView bound, and initChart reads
		// the lists that initData filled.
		initView();
		initUnit();
        initData();
        initChart();
		setListener();

		// Translucent status bars are only requested on API 19 and later.
		if (Build.VERSION.SDK_INT >= 19) {
			//透明状态栏
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Builds the 25 slot entries, computes the totals for the selected hour range, and fills the
	 * summary and sync-time texts. The merge below assumes sportList is sorted by start hour with
	 * at most one entry per hour. An entry whose hour is never reached while it sits at position j
	 * holds back every entry after it.
	 */
	private void initData(){
		sport_data_list = new ArrayList<>();
		mHours = new ArrayList<>();
		Calendar cl = Calendar.getInstance();

		User user = DBUserApi.getLoginUser(this);

		// Always queries today's hourly statistics, whatever startTime and endTime are.
		List<SportStat1> sportList = DBSportApi.statSportByHour(this,new Date());
		int j = 0;
		// Merges the sparse records into the slots with two indexes: i walks the slots 0 to 24 and
		// j walks sportList. For example, with records at hours 8 and 14: slots 0–7 get zeros,
		// slot 8 takes record 0 and j becomes 1, slots 9–13 get zeros, slot 14 takes record 1, and
		// j equals the size from then on.
		for(int i = 0;i <= 24;i++){
			SportStat1 sp = null;
			// The j check stops the read at the end of the list, so the remaining slots see sp as
			// null and get zeros.
			if(sportList != null&& j != sportList.size()){
				sp = sportList.get(j);
			}
			Hour hour = new Hour();
			hour.step = "0";
			hour.step_o2 = "0";
			hour.dur = "0";
			hour.step_o2 = "0";
			hour.dis = "0";
			if(sp == null){
				sport_data_list.add(hour);
				mHours.add(HOURS[i]);
			}else{
				cl.setTime(sp.startTime);
				if(cl.get(Calendar.HOUR_OF_DAY) != i){
					sport_data_list.add(hour);
					mHours.add(HOURS[i]);
				}else{
					// An hour with fewer than 30 steps keeps its zero values but still uses up its
					// record (j++). Its bar is then empty, and onValueSelected ignores it.
					if(sp.allstep >= 30){
						hour.step = String.valueOf(Math.abs(sp.allstep));
						hour.step_o2 =String.valueOf(Math.abs(sp.aerobicsstep));
						// The non-aerobic duration is total time minus aerobic time. For example,
						// time 1800 with aerobicstime 600 passes 1200 to formatTimeToString.
						hour.dur = StringFormatUtil.formatTimeToString(this,Math.abs(sp.time-sp.aerobicstime));
						hour.dur_o2 = StringFormatUtil.formatTimeToString(this,Math.abs(sp.aerobicstime));
						// Distance comes from the step count and the user's height.
						// UnitUtil.getMeter then converts it to the display length unit.
						hour.dis = ""+ UnitUtil.getMeter((int)DBSportApi.getDistanceByStep(sp.allstep,Math.abs(Integer.valueOf(user.getHeight()))));
						hour.dis_o2 = ""+ UnitUtil.getMeter((int)DBSportApi.getDistanceByStep(sp.aerobicsstep,Math.abs(Integer.valueOf(user.getHeight()))));
					}
					sport_data_list.add(hour);
					mHours.add(HOURS[i]);
					j++;
				}
			}
		}

        // By default the range 0 to 24 includes every hour. In summary mode it becomes the start
        // and end hours, both inclusive. For example, 09:15 to 11:40 gives s=9 and e=11, so hours
        // 9, 10 and 11 are summed.
        int s = 0;
        int e = 24;
        if(!isAllDaySport && startTime != null && endTime != null) {
            Calendar clStart = Calendar.getInstance();
            Calendar clend = Calendar.getInstance();
            clStart.setTime(startTime);
            clend.setTime(endTime);
            s = clStart.get(Calendar.HOUR_OF_DAY);
            e = clend.get(Calendar.HOUR_OF_DAY);
        }

        Calendar clMiddle = Calendar.getInstance();

        // If sportList is null or empty, the totals stay as SportStat1 constructed them, and only
        // startTime is set to now.
        allDaySport = new SportStat1();
		allDaySport.startTime = new Date();
		if(sportList != null && sportList.size() > 0) {
			allDaySport.startTime = sportList.get(0).startTime;
			// These sums include the hours under 30 steps that the chart shows as empty.
			for(SportStat1 spItem : sportList) {
				clMiddle.setTime(spItem.startTime);
				int mHour = clMiddle.get(Calendar.HOUR_OF_DAY);
                if(mHour >= s && mHour <= e) {
                    allDaySport.runstep += spItem.runstep ;
                    allDaySport.walkstep += spItem.walkstep;
                    allDaySport.aerobicsstep += spItem.aerobicsstep;
                    allDaySport.runtime += spItem.runtime;
                    allDaySport.walktime += spItem.walktime;
                    allDaySport.aerobicstime += spItem.aerobicstime;
                    allDaySport.allstep += spItem.allstep;
                    allDaySport.time += spItem.time;
                }
			}

			// Distances are recomputed from the summed steps rather than by adding hourly
			// distances. Calories then come from body weight and each distance.
			allDaySport.distance =(int)DBSportApi.getDistanceByStep(allDaySport.allstep,user.getHeight());
			allDaySport.rundistance =(int)DBSportApi.getDistanceByStep(allDaySport.runstep,user.getHeight());
			allDaySport.walkdistance =(int)DBSportApi.getDistanceByStep(allDaySport.walkstep,user.getHeight());
			allDaySport.aerobicsdistance =(int)DBSportApi.getDistanceByStep(allDaySport.aerobicsstep,user.getHeight());

			allDaySport.calorie = DBSportApi.getCalorie(user.getWeight(),allDaySport.distance);
			allDaySport.runcalorie = DBSportApi.getCalorie(user.getWeight(),allDaySport.rundistance);
			allDaySport.walkcalorie = DBSportApi.getCalorie(user.getWeight(),allDaySport.walkdistance);
			allDaySport.aerobicscalorie = DBSportApi.getCalorie(user.getWeight(),allDaySport.aerobicsdistance);
		}

		tv_step.setText(String.valueOf(allDaySport.allstep));
		tv_dis.setText(StringFormatUtil.formatDistanceToString(this, allDaySport.distance));
		tv_heat.setText(StringFormatUtil.formatCalorieToString(this, allDaySport.calorie));

		tv_sport_walk_dis.setText(""+ UnitUtil.getMeter(allDaySport.walkdistance));
		// walking time estimated from about 80 steps per minute
		int walktime = (allDaySport.walkstep/80+1)*60;
		// The result is whole minutes times 60, with one extra minute added after integer
		// division. For example, 250 steps gives 250/80=3, then 4×60=240, and 160 steps gives
		// 3×60=180. Zero steps would still give 60, which is why zero is reset here.
		if(allDaySport.walkstep == 0) walktime = 0;
		tv_sport_walk_min.setText(StringFormatUtil.formatTimeToString(this,walktime));
		tv_sport_walk_heat.setText(StringFormatUtil.formatCalorieToString(this, allDaySport.walkcalorie));

		tv_sport_run_dis.setText(""+ UnitUtil.getMeter(allDaySport.rundistance));
		// running time estimated from about 100 steps per minute
		int  runtime = (allDaySport.runstep/100+1)*60;
		// Same estimate at 100 steps per minute. For example, 250 run steps gives 2+1=3, then 180.
		if(allDaySport.runstep == 0) runtime = 0;
		tv_sport_run_min.setText(StringFormatUtil.formatTimeToString(this,runtime));
		tv_sport_run_heat.setText(StringFormatUtil.formatCalorieToString(this, allDaySport.runcalorie));

		tv_sport_o2_dis.setText(""+UnitUtil.getMeter(allDaySport.aerobicsdistance));
		tv_sport_o2_min.setText(StringFormatUtil.formatTimeToString(this,allDaySport.aerobicstime));
		tv_sport_o2_heat.setText(StringFormatUtil.formatCalorieToString(this, allDaySport.aerobicscalorie));

		// The rest figures are the totals minus the stored run and walk sums, not minus the
		// step-based estimates shown above. Aerobic values are not subtracted.
		int restTime = allDaySport.time - allDaySport.runtime - allDaySport.walktime;
		int restDis = allDaySport.distance - allDaySport.rundistance - allDaySport.walkdistance;
		float restHeat = allDaySport.calorie - allDaySport.runcalorie - allDaySport.walkcalorie;

		tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString(this,restTime));
		tv_rest_dis.setText(""+UnitUtil.getMeter(restDis));
		tv_rest_heat.setText(StringFormatUtil.formatCalorieToString(this, restHeat));

        // This first text is replaced right away by the value read from preferences under
        // "SYNC_TIME". That value defaults to the localized not_sync string, which the next check
        // compares against.
        tv_sync_time.setText(DBUserApi.getSyncTime(this));
        String sync_time = SharePreferencesUtil.getValueByKey(this,"SYNC_TIME",getString(R.string.not_sync));
        Date parse = null;
        if (sync_time.equals(getString(R.string.not_sync))) {
            tv_sync_time.setText(getString(R.string.not_sync));
        } else {
            try {
                // The stored text is parsed with timeFormat7 and shown with timeFormat0. On a
                // ParseException the stack trace is printed and parse keeps its null value.
                parse = SystemContant.timeFormat7.parse(sync_time);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // A Chinese locale puts "同步" after the time; other locales put "Synced at" before it.
            if (LocaleUtil.isChinese(this)) {
                tv_sync_time.setText(SystemContant.timeFormat0.format(parse)+ " 同步");
            } else {
                tv_sync_time.setText("Synced at " + SystemContant.timeFormat0.format(parse));
            }

        }
    }

	/**
	 * Binds the views. The detail-panel fields and the sleep button are bound only in all-day
	 * mode, so they stay null otherwise. showDetail, which uses them, is reached only through
	 * chart taps, and initChart turns touch off outside all-day mode.
	 */
	private void initView() {
		mChart = (BarChart) findViewById(R.id.chart1);
		tv_step = (TextView) findViewById(R.id.sport_today_step);
		tv_dis = (TextView) findViewById(R.id.sport_today_dis);
		tv_heat = (TextView) findViewById(R.id.sport_today_heat);
		tv_sport_walk_dis = (TextView) findViewById(R.id.tv_sport_walk_dis);
		tv_sport_walk_min = (TextView) findViewById(R.id.tv_sport_walk_min);
		tv_sport_walk_heat = (TextView) findViewById(R.id.tv_sport_walk_heat);
		tv_sport_run_dis = (TextView) findViewById(R.id.tv_sport_run_dis);
		tv_sport_run_min = (TextView) findViewById(R.id.tv_sport_run_min);
		tv_sport_run_heat = (TextView) findViewById(R.id.tv_sport_run_heat);
		tv_sport_o2_dis = (TextView) findViewById(R.id.tv_sport_o2_dis);
		tv_sport_o2_min = (TextView) findViewById(R.id.tv_sport_o2_min);
		tv_sport_o2_heat = (TextView) findViewById(R.id.tv_sport_o2_heat);
		tv_rest_dis = (TextView) findViewById(R.id.tv_rest_dis);
		tv_sport_rest_min = (TextView) findViewById(R.id.tv_sport_rest_min);
		tv_rest_heat = (TextView) findViewById(R.id.tv_rest_heat);
        tv_sync_time = (TextView) findViewById(R.id.tv_sync_time);


		if(isAllDaySport){
			tv_sport_aerobic_step = (TextView) findViewById(R.id.tv_sport_aerobic_step);
			tv_sport_aerobic_time = (TextView) findViewById(R.id.tv_sport_aerobic_time);
			tv_sport_aerobic_dis = (TextView) findViewById(R.id.tv_sport_aerobic_dis);
			dis_co = (TextView) findViewById(R.id.distance_co);
			tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
			tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
			tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);

			ImageButton ib_toSleep = (ImageButton) findViewById(R.id.ib_toSleep);


			// The sleep button is shown only when a main device exists; otherwise its visibility
			// is whatever the layout declares.
			if(DBDeviceApi.getMainDevice(this) != null)
				ib_toSleep.setVisibility(View.VISIBLE);

			// Opens the sleep screen with the id of today's main sleep, or 0 when there is none.
			// It then finishes this activity, so Back does not return here.
			RxView.clicks(ib_toSleep).subscribe(aVoid -> {
				Intent i = null;
				int sleepId = 0;
				Date today = new Date();
				Sleep mainSleep = DBSleepApi.getMainSleep(this,today);
				if(mainSleep != null){
					sleepId = mainSleep.getId();
				}

				i = new Intent(SportContentActivity.this,SleepContentActivity.class);
				i.putExtra("sleep_id",sleepId);
				startActivity(i);
				SportContentActivity.this.finish();
			});
		}
	}

	/**
	 * Hides the aerobic note for Chinese locales, switches the unit labels to mi and ft for
	 * non-metric users, and retitles the summary fields when a time range is shown.
	 */
	private void initUnit() {
		if (LocaleUtil.isChinese(SportContentActivity.this)) {
			findViewById(R.id.sport_aerobic_null).setVisibility(View.GONE);
		}

		// Only the labels change here; the displayed numbers were already converted by
		// UnitUtil.getMeter.
		if (!UnitUtil.unit_length_Metric) {
			TextView tv_km1 = (BaseTextView) findViewById(R.id.tv_km1);
			TextView tv_m1 = (BaseTextView) findViewById(R.id.tv_m1);
			TextView tv_m2 = (BaseTextView) findViewById(R.id.tv_m2);
			TextView tv_m3 = (BaseTextView) findViewById(R.id.tv_m3);
			TextView tv_m4 = (BaseTextView) findViewById(R.id.tv_m4);
			TextView m = (BaseTextView) findViewById(R.id.m);

			tv_km1.setText("mi");
			tv_m1.setText("ft");
			tv_m2.setText("ft");
			tv_m3.setText("ft");
			tv_m4.setText("ft");
			m.setText("ft");
		}

		if(!isAllDaySport) {
			TextView title_time = (TextView) findViewById(R.id.tv);
			TextView title_dis = (TextView) findViewById(R.id.title_dis);
			TextView title_step = (TextView) findViewById(R.id.title_step);
			TextView title_kcal = (TextView) findViewById(R.id.title_kcal);

			title_dis.setText(R.string.distance);
			title_step.setText(R.string.sport_content_step);
			title_kcal.setText(R.string.sport_content_heat);

			// Shows the title as the start time, the localized "to" string, and the end time, all
			// formatted with timeFormat0.
			if(startTime != null && endTime != null){
				title_time.setText(SystemContant.timeFormat0.format(startTime)+getString(R.string.to)+SystemContant.timeFormat0.format(endTime));
			}
		}
	}

	/**
	 * Sets up a bar chart with no axes on the sides, no legend and no zoom, then loads the data.
	 * It must run after initData, because initChartData reads mHours and sport_data_list.
	 */
	private void initChart() {
		mChart.setDescription("");
		mChart.setNoDataText(getString(R.string.sport_no_chart_data));

		// scaling can now only be done on x- and y-axis separately
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);
		mChart.setDrawBarShadow(false);

		mChart.setScaleEnabled(false); //设置节放
		mChart.setDrawValueAboveBar(false);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setEnabled(false);
		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);
		// Draws a small arrow above a bar when it is tapped.
		mChart.setDrawHighlightArrow(true); //意味着你点击条目的时候，顶部会出现一个小三角形

		XAxis xLabels = mChart.getXAxis();
		// The font is loaded from assets each time this runs; the x labels use it in grey at the
		// bottom.
		Typeface mTf = Typeface.createFromAsset(getAssets(),"fonts/Arial.ttf");
		xLabels.setPosition(XAxisPosition.BOTTOM);
		xLabels.setTypeface(mTf);
		xLabels.setTextColor(Color.parseColor("#8D8D8D"));
		xLabels.setDrawGridLines(false);

		Legend legend =  mChart.getLegend();
		legend.setEnabled(false);
		// Summary mode is display-only. All-day mode routes taps to onValueSelected.
		if(!isAllDaySport) {
			mChart.setTouchEnabled(false);
        }else{
            mChart.setOnChartValueSelectedListener(this);
        }

		initChartData();
	}

	private void initChartData(){
		// The x labels are a copy of mHours, one per slot.
		ArrayList<String> xVals = new ArrayList<String>();
		for(int i = 0;i < mHours.size();i ++){
			xVals.add(mHours.get(i));
		}

		// stacked bar per hour: non-aerobic steps below, aerobic steps on top
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for(int i = 0;i < mHours.size();i ++){
			float val1 = Float.parseFloat(sport_data_list.get(i).step);
			float val2 = Float.parseFloat(sport_data_list.get(i).step_o2);
			// Each stacked entry is [non-aerobic, aerobic] at x index i. For example, step 500 and
			// step_o2 200 give [300, 200], so the whole bar is 500 tall.
			yVals1.add(new BarEntry(new float[] {Math.abs(val1-val2),val2}, i));
		}

		BarDataSet set1;

			set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");

			colors = getColors(isAllDaySport);

			set1.setColors(colors);
			set1.setHighlightEnabled(false);
			set1.setDrawValues(false);

			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
			dataSets.add(set1);
			BarData data = new BarData(xVals, dataSets);

			mChart.setData(data);
			mChart.invalidate();

		mChart.animateY(1500);
	}

	/**
	 * Returns two colours per slot, in the same order as the stack segments. In summary mode,
	 * slots from the start hour to the end hour get the pressed pair. For example, 9 to 11 makes
	 * positions 18 to 23 pressed.
	 */
	private List<Integer> getColors(boolean isAllDaySport){
		List<Integer> list;
		if(!isAllDaySport && startTime != null && endTime != null){
			list = new ArrayList<>();
            Calendar cl = Calendar.getInstance();
            cl.setTime(startTime);
            int s = cl.get(Calendar.HOUR_OF_DAY);
            cl.setTime(endTime);
            int e = cl.get(Calendar.HOUR_OF_DAY);
			for(int i = 0;i< mHours.size();i++){
				if(i>= s &&i<=e) {
					list.add(Color.parseColor(COLOR_ANAEROBIC_PRESS));
					list.add(Color.parseColor(COLOR_AEROBIC_PRESS));
				}else{
					list.add(Color.parseColor(COLOR_ANAEROBIC));
					list.add(Color.parseColor(COLOR_AEROBIC));
				}
			}
		}else {
			list = new ArrayList<>();
			for(int i = 0;i< mHours.size();i++){
				list.add(Color.parseColor(COLOR_ANAEROBIC));
				list.add(Color.parseColor(COLOR_AEROBIC));
			}
		}
		return list;
	}

	/**
	 * Wires up the explanation screen, the back button and sharing. Sharing sends either the day
	 * mode with the current time, or the hour mode with the start and end times in milliseconds.
	 */
	private void setListener() {
		RxView.clicks(findViewById(R.id.rl_explain)).subscribe(aVoid -> {
			Intent intent=new Intent(SportContentActivity.this, AerobicExplainActivity.class);
			startActivity(intent);
		});
		RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());

		RxView.clicks(findViewById(R.id.ib_share)).subscribe(aVoid -> {
            Intent intent=new Intent(SportContentActivity.this, SportShareActivity.class);
			if(isAllDaySport) {
				intent.putExtra(SportShareActivity.STATE_UNIT_KEY,SportShareActivity.STATE_UNIT_DAY);
				intent.putExtra(SportShareActivity.STATE_UNIT_VALUE,new Date().getTime());
            }else{
                intent.putExtra(SportShareActivity.STATE_UNIT_KEY,SportShareActivity.STATE_UNIT_HOUR);
                intent.putExtra(SportShareActivity.STATE_UNIT_VALUE_START_TIME,startTime.getTime());
                intent.putExtra(SportShareActivity.STATE_UNIT_VALUE_END_TIME,endTime.getTime());
            }
            startActivity(intent);
        });
	}

	/**
	 * Reacts only to entries that carry stacked values, and only to slots with a nonzero step or
	 * aerobic step count. It then marks that bar as pressed and fills the detail panel for the
	 * same x index.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		BarEntry barEntry = (BarEntry) e;
		if (barEntry.getVals() != null) {
	        int index = e.getXIndex();
	        Hour hour = sport_data_list.get(index);

	        if(Integer.parseInt(hour.step) != 0 ||Integer.parseInt(hour.step_o2) != 0) {
	            setColors(e.getXIndex());
	            showDetail(e.getXIndex());
	        }
		}
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Rewrites the shared colors list so that only the given slot uses the pressed pair and every
	 * other slot is reset. For example, index 3 sets positions 6 and 7.
	 */
	private void setColors(int index){
	    for(int i = 0;i<mHours.size();i++){
	        if(i == index){
                colors.set(i*2, Color.parseColor(COLOR_ANAEROBIC_PRESS));
                colors.set(i*2+1, Color.parseColor(COLOR_AEROBIC_PRESS));
            }else{
                colors.set(i*2, Color.parseColor(COLOR_ANAEROBIC));
                colors.set(i*2+1, Color.parseColor(COLOR_AEROBIC));
            }
        }
    }

	/**
	 * Fills the per-hour detail panel from sport_data_list, running the update on the UI thread.
	 * If both step counts are zero, the three panels are hidden instead.
	 */
	private void showDetail(int xIndex){
		final Hour hour = sport_data_list.get(xIndex);
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				if(Integer.parseInt(hour.step) == 0 &&Integer.parseInt(hour.step_o2) == 0){
					findViewById(R.id.ll_o2).setVisibility(View.INVISIBLE);
					findViewById(R.id.ll_no_o2).setVisibility(View.INVISIBLE);
					findViewById(R.id.ll_no_o2_3).setVisibility(View.INVISIBLE);

				}else {
					tv_sport_aerobic_step.setText(hour.step_o2);
					tv_sport_aerobic_dis.setText(hour.dis_o2);
					// The distance unit label is the localized metre string for metric users,
					// otherwise "ft".
					dis_co.setText(UnitUtil.unit_length_Metric ? getString(R.string.m) : "ft");
					tv_sport_aerobic_time.setText(hour.dur_o2);
					tv_sport_step.setText(hour.step);
					// hour.dis already went through UnitUtil.getMeter in initData.
					tv_sport_dis.setText(hour.dis);
					tv_sport_time.setText(hour.dur);
					findViewById(R.id.ll_o2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_no_o2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_no_o2_3).setVisibility(View.VISIBLE);

				}
	        }
	    });
	}
}
