/*
 * Shows a user's step history as three stacked bar charts, one each for days, weeks and months,
 * with a detail panel for the chosen bar. initData asks DBSportApi for per-period stats, walks a
 * Calendar over a padded range, and fills two index-aligned lists: sport_data_list with each
 * slot's data and mHours with its label. initChartData turns those lists into chart data, and
 * getColors and setColors paint the bars. The field stat_data_unit holds the active period size;
 * initData, getColors, updateUI, resetText, showDetail and the share click all read it, so it must
 * be switched before data is rebuilt. The minus and plus buttons change the period size and a
 * tapped bar reaches onValueSelected; both paths end in showDetail, which fills the text views
 * through updateUI and showTitle.
 */
package com.ixdevia.weilyne.lenoveUI.Sport.sporthistory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.Sport.explain.AerobicExplainActivity;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.lenoveUI.share.SportShareActivity;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepHistoryActivity;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.SystemUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds all chart and view state, and is its own chart listener, so bar taps come back to
 * onValueSelected.
 */
public class SportHistoryActivity extends BaseActivity implements
		OnChartValueSelectedListener {

	/**
	 * One chart per period size; the button handlers show the chart for the new size and set the
	 * previous one GONE.
	 */
	private BarChart mDayChart;
	private BarChart mWeekChart;
	private BarChart mMonthChart;
	/**
	 * Created in onCreate and used there and by showWeekChart and showMonthChart to run the zoom
	 * step from a posted runnable instead of inline.
	 */
	private Handler mHandler;

	/**
	 * Day chart width, read by the runnable posted in onCreate; the week and month zooms reuse it
	 * as their pivot x, so it is 0 until that runnable has run.
	 */
	private int mWidth;

	private TextView tv_time;
	private TextView tv_step;
	private TextView tv_dis;

	private TextView tv_heat;
	private TextView tv_sport_dis;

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
	private TextView tv_sport_step;
	private TextView tv_sport_kacl;

	private TextView tv_title_title_dis;
	private TextView tv_title_title_step;
	private TextView tv_title_title_heat;

	private TextView text_item_walk;
	private TextView text_item_run;
	private TextView text_item_o2;
	private TextView text_item_rest;

	/**
	 * 统计单位：天、周、月 <br>
	 * 0	1	2
	 */
	private static int stat_data_unit_day = 0;
	private static int stat_data_unit_week = 1;
	private static int stat_data_unit_month = 2;

	/**
	 * 厌氧运动颜色
	 */
	private static String COLOR_ANAEROBIC = "#012677";

	/**
	 * 有氧运动颜色
	 */
	private static String COLOR_AEROBIC = "#2E78F1";

	/**
	 * 选中的条的颜色
	 */
	private static String COLOR_ANAEROBIC_PRESS = "#2E78F1";
	private static String COLOR_AEROBIC_PRESS = "#facd9d";

	/**
	 * Bar labels, index-aligned with sport_data_list: initData appends to both in the same step,
	 * and the charts, setColors and onValueSelected use one bar index for both.
	 */
	private List<String> mHours;
	/**
	 * Month names from R.array.array_month, indexed by Calendar.MONTH, so the array needs an entry
	 * for each index from 0 to 11.
	 */
	private String[] MONTH;
	/**
	 * Bar colors, two per bar (entries i*2 and i*2+1 for bar i); getColors builds the list and
	 * setColors rewrites it in place when a bar is tapped.
	 */
	private List<Integer> colors;

	/**
	 * One Hour per chart slot, empty periods included, so a slot's index here is its bar's x
	 * index.
	 */
	private List<Hour> sport_data_list;

	/**
	 * Active period size; it starts at days, matching the day chart that onCreate fills.
	 */
	private int stat_data_unit = stat_data_unit_day;
	private String[] HOURS = { "00", "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23", "24" };
	/**
	 * Horizontal zoom factors, bar count divided by right_count * 2 - 0.9; for days that divisor
	 * is 11.1, so 111 bars zoom by 10 and about eleven bars fill the width.
	 */
	private float sCountDay;
	private float sCountWeek;
	private float sCountMonth;
	private LinearLayout ll_total_burnt;

	private LinearLayout ll_total_data;
	private LinearLayout ll_total_title;
	private ImageButton btn_plus;
	private ImageButton btn_minus;

	/**
	 * Start time of the slot most recently passed to showDetail.
	 */
	private Date selectedDate;
	/**
	 * Index of the tapped bar, or -1 when none; the share click falls back to the current time
	 * while it is -1.
	 */
	private int selectIndex = -1;

	/**
	 * Number of slots added after the current period and before the first record's period; because
	 * of this padding, the current period's slot sits at mHours.size() - right_count for its unit.
	 */
	private int right_count_day = 6;
	private int right_count_week = 4;
	private int right_count_month = 3;

	/**
	 * The week and month charts are zoomed only on their first show; later shows only rebuild
	 * their data.
	 */
	private boolean isFirstShowWeek = true;
	private boolean isFirstShowMonth = true;

	/**
	 * Caches every view the other methods write to; onCreate calls it first, so later steps find
	 * these fields set.
	 */
	private void initView() {

		mDayChart = (BarChart) findViewById(R.id.chart1);
		mWeekChart = (BarChart) findViewById(R.id.chart2);
		mMonthChart = (BarChart) findViewById(R.id.chart3);
		tv_time = (TextView) findViewById(R.id.tv_time_length);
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

		tv_title_title_dis = (TextView) findViewById(R.id.tv_title_title_dis);
		tv_title_title_step = (TextView) findViewById(R.id.tv_title_title_step);
		tv_title_title_heat = (TextView) findViewById(R.id.tv_title_title_heat);

		text_item_walk = (TextView) findViewById(R.id.text_item_walk);
		text_item_run = (TextView) findViewById(R.id.text_item_run);
		text_item_o2 = (TextView) findViewById(R.id.text_item_o2);
		text_item_rest = (TextView) findViewById(R.id.text_item_rest);

		btn_minus = (ImageButton) findViewById(R.id.btn_minus);
		btn_plus = (ImageButton) findViewById(R.id.btn_plus);
		ll_total_title = (LinearLayout) findViewById(R.id.ll_total_title);
		ll_total_burnt = (LinearLayout) findViewById(R.id.ll_total_burnt);
		ll_total_data = (LinearLayout) findViewById(R.id.ll_total_data);
		tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);
		tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
		tv_sport_kacl = (TextView) findViewById(R.id.tv_sport_kacl);
	}

	/**
	 * Whether the three total panels are visible; showTitle sets it when it reveals them, and
	 * onPlusClick clears it when it hides them on the way back to days.
	 */
	private boolean titleIsShowing = false;

	/**
	 * When UnitUtil reports a non-metric length unit, the static unit labels are switched to miles
	 * and feet.
	 */
	private void initUnit() {
		if (!UnitUtil.unit_length_Metric) {
			TextView tv_km1 = (BaseTextView) findViewById(R.id.tv_km1);
			TextView tv_m1 = (BaseTextView) findViewById(R.id.tv_m1);
			TextView tv_m2 = (BaseTextView) findViewById(R.id.tv_m2);
			TextView tv_m3 = (BaseTextView) findViewById(R.id.tv_m3);
			TextView km = (BaseTextView) findViewById(R.id.km);
			tv_km1.setText("mi");
			tv_m1.setText("ft");
			tv_m2.setText("ft");
			tv_m3.setText("ft");
			km.setText("mi");
		}
		// In a Chinese locale the sport_title_null view is hidden.
		if (LocaleUtil.isChinese(this)) {
			findViewById(R.id.sport_title_null).setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters: views and MONTH must exist before initData builds labels, initData must fill
	 * mHours before initChartData and showDetail read it, and setListener must follow initView
	 * because it subscribes to btn_minus and btn_plus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initUnit();
		MONTH = getResources().getStringArray(R.array.array_month);
		initData();
		setListener();
		initChart(mDayChart);
		initChart(mWeekChart);
		initChart(mMonthChart);
		int xCountDay = initChartData(mDayChart, true);
		// Zoom factor so that about eleven day bars fill the width: with 40 bars it is 40 / 11.1,
		// about 3.6. The next call shows today's slot, or does nothing when there is no data and
		// the index is negative.
		sCountDay = xCountDay / (right_count_day * 2 - 0.9f);
		/** 显示当天的数据 */
		showDetail(mHours.size() - right_count_day);
		// Replaces the slot start time that showDetail just stored with the current instant.
		selectedDate = new Date();
		mHandler = new Handler();
		// getWidth is read from a runnable posted to the main loop rather than during onCreate;
		// the zoom pivots at the right edge (x = mWidth), toward the newest bars.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mWidth = mDayChart.getWidth();
				mDayChart.zoom(sCountDay, 1f, mWidth, 0f);
				mDayChart.animateY(2000);
			}
		}, 10);

	}

	/**
	 * 初始化数据 <br>
	 * 按当前统计单位（天、周、月）生成每一条的数据和标签
	 */
	private void initData() {
		// Both lists are replaced, so an index taken before this call, such as selectIndex, no
		// longer matches.
		sport_data_list = new ArrayList<Hour>();

		mHours = new ArrayList<String>();
		List<SportStat1> sportList = null;
		// The database query depends on the period size; with no records both lists stay empty,
		// and the callers' size - right_count index becomes negative, which showDetail ignores.
		if (stat_data_unit == stat_data_unit_day) {
			sportList = DBSportApi.statSportByDay(this, null, null);
		} else if (stat_data_unit == stat_data_unit_week) {
			sportList = DBSportApi.statSportByWeek(this, null, null);
		} else
			sportList = DBSportApi.statSportByMonth(this, null, null);
		if (sportList != null && sportList.size() > 0) {
			// Get Calendar Field
			int time_field = -1;
			if (stat_data_unit == stat_data_unit_day) {
				time_field = Calendar.DAY_OF_YEAR;
			} else if (stat_data_unit == stat_data_unit_week) {
				time_field = Calendar.WEEK_OF_YEAR;
			} else
				time_field = Calendar.MONTH;
			Calendar clStart = Calendar.getInstance();
			Calendar clEnd = Calendar.getInstance();
			Calendar clitem = Calendar.getInstance();
			// Weeks run Monday to Sunday, as the slots and the week fold do.
			clStart.setFirstDayOfWeek(Calendar.MONDAY);
			clitem.setFirstDayOfWeek(Calendar.MONDAY);
			// The range starts at the first record's period, which takes sportList to be ordered
			// oldest first, and ends at the current period; the branches below widen both ends by
			// right_count periods.
			Date start = sportList.get(0).startTime;
			Date end = new Date();
			// Example for days, with the first record ten days ago: clStart moves to 16 days ago
			// and clEnd to 6 days ahead, the loop makes 22 slots for days -16 to +5, and today
			// lands at index 16, which is 22 - 6.
			if (stat_data_unit == stat_data_unit_day) {
				clStart.setTime(TimeUtil1.getDateStart(start));
				clEnd.setTime(TimeUtil1.getDateStart(end));
				clStart.add(time_field, -right_count_day);
				clEnd.add(time_field, right_count_day);
			} else if (stat_data_unit == stat_data_unit_week) {
				clStart.setTime(TimeUtil1.getWeekDateRange(start)[0]);
				clEnd.setTime(TimeUtil1.getWeekDateRange(end)[0]);
				clStart.add(time_field, -right_count_week);
				clEnd.add(time_field, right_count_week);
			} else if (stat_data_unit == stat_data_unit_month) {
				clStart.setTime(TimeUtil1.getMonthDateRange(start)[0]);
				clEnd.setTime(TimeUtil1.getMonthDateRange(end)[0]);
				clStart.add(time_field, -right_count_month);
				clEnd.add(time_field, right_count_month);
			}
			// j is the next unused record; each slot either takes sportList.get(j) and advances j,
			// or is left empty when that record belongs to a later period. This merge needs
			// records sorted by time, with at most one per period.
			int j = 0;
			while (clStart.before(clEnd)) {
				SportStat1 ss = null;
				// Once every record is used, ss stays null and each remaining slot is empty.
				if(sportList != null && j !=sportList.size()){
					ss = sportList.get(j);
				}
				// Step texts default to "0", so initChartData's Float.parseFloat gets a number
				// even for empty slots.
				Hour hour = new Hour();
				hour.step = "0";
				hour.step_o2 = "0";
				hour.dur = "0";
				hour.step_o2 = "0";
				hour.dis = "0";
				hour.dis_o2 = "0";
				String lable = "";
				// Today's calendar is rebuilt on each pass and compared with the slot to choose a
				// relative label.
				Calendar  cToday = Calendar.getInstance();
				cToday.setFirstDayOfWeek(Calendar.MONDAY);
				Date today = cToday.getTime();
				// getLanguage returning 1 selects the first label set and any other value the
				// second; both sets follow the same rules and differ only in literals and date
				// formats.
				boolean isChinese = SystemUtil.getLanguage(this) == 1;
				if (isChinese) {
					if (stat_data_unit == stat_data_unit_day) {

						// A day slot gets the fixed today label only when it formats the same as
						// now under timeFormat6; otherwise it is labelled with its own formatted
						// date.
						if (SystemContant.timeFormat6.format(clStart.getTime()).equals(
								SystemContant.timeFormat6.format(today)))
							lable = "今天";
						else
							lable = SystemContant.timeFormat4.format(clStart.getTime());

					} else if (stat_data_unit == stat_data_unit_week) {

						// Week slots are first matched on timeFormat14, then on WEEK_OF_YEAR:
						// equal gives the current-week label, one less gives the previous-week
						// label, and anything else gives a Monday-to-Sunday range from
						// getWeekDateRange.
						if (SystemContant.timeFormat14.format(clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							if (clStart.get(Calendar.WEEK_OF_YEAR) == cToday
									.get(Calendar.WEEK_OF_YEAR)) {
								lable = "本周";
							} else if (clStart.get(Calendar.WEEK_OF_YEAR) == cToday
									.get(Calendar.WEEK_OF_YEAR) - 1) {
								lable = "上周";
							} else {
								Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
								Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
								lable = SystemContant.timeFormat13c.format(mon.getTime())
										+ "-"
										+ SystemContant.timeFormat13c.format(sun.getTime());
							}
						} else {
							Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
							Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
							lable = SystemContant.timeFormat13c.format(mon.getTime()) + "-"
									+ SystemContant.timeFormat13c.format(sun.getTime());
						}

					} else {
						/** 当前月 */
						if (SystemContant.timeFormat14.format(clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							// Month slots use the same two-step match, on timeFormat14 and then
							// Calendar.MONTH, falling back to the month name from MONTH.
							if (clStart.get(Calendar.MONTH) == cToday.get(Calendar.MONTH)) {
								lable = "本月";
							} else if (clStart.get(Calendar.MONTH) == cToday
									.get(Calendar.MONTH) - 1) {
								lable = "上月";
							} else {
								lable = MONTH[clStart.get(Calendar.MONTH)];
							}
						} else {
							lable = MONTH[clStart.get(Calendar.MONTH)];
						}
					}
				}else{
					if (stat_data_unit == stat_data_unit_day) {

						if (SystemContant.timeFormat6.format(clStart.getTime()).equals(
								SystemContant.timeFormat6.format(today)))
							lable = "Today";
						else
							lable = SystemContant.timeFormat13.format(clStart.getTime());

					} else if (stat_data_unit == stat_data_unit_week) {

						// Same rules as the week case in the first label set, with timeFormat13
						// for the range text.
						if (SystemContant.timeFormat14.format(clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							if (clStart.get(Calendar.WEEK_OF_YEAR) == cToday
									.get(Calendar.WEEK_OF_YEAR)) {
								lable = "This Week";
							} else if (clStart.get(Calendar.WEEK_OF_YEAR) == cToday
									.get(Calendar.WEEK_OF_YEAR) - 1) {
								lable = "Last Week";
							} else {
								Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
								Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
								lable = SystemContant.timeFormat13.format(mon.getTime())
										+ "-"
										+ SystemContant.timeFormat13.format(sun.getTime());
							}
						} else {
							Date mon = TimeUtil1.getWeekDateRange(clStart.getTime())[0];
							Date sun = TimeUtil1.getWeekDateRange(clStart.getTime())[1];
							lable = SystemContant.timeFormat13.format(mon.getTime()) + "-"
									+ SystemContant.timeFormat13.format(sun.getTime());
						}

					} else {
						/** 当前月 */
						if (SystemContant.timeFormat14.format(clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							if (clStart.get(Calendar.MONTH) == cToday.get(Calendar.MONTH)) {
								lable = "This Month";
							} else if (clStart.get(Calendar.MONTH) == cToday
									.get(Calendar.MONTH) - 1) {
								lable = "Last Month";
							} else {
								lable = MONTH[clStart.get(Calendar.MONTH)];
							}
						} else {
							lable = MONTH[clStart.get(Calendar.MONTH)];
						}
					}
				}
				// A slot without a matching record still gets a placeholder SportStat1 holding
				// only its start time, so tag is set for every slot and showDetail and the share
				// click can read tag.startTime.
				if (ss == null) {
					SportStat1 s = new SportStat1();
					s.startTime = clStart.getTime();
					hour.tag = s;
					sport_data_list.add(hour);
					mHours.add(lable);					
				}else{
					clitem.setTime(ss.startTime);
					// The record belongs to a later slot (only the chosen Calendar field is
					// compared), so this slot stays empty and j is not advanced.
					if(clitem.get(time_field)!= clStart.get(time_field)){
						SportStat1 s = new SportStat1();
						s.startTime = clStart.getTime();
						hour.tag = s;
						sport_data_list.add(hour);
						mHours.add(lable);
					}else{
						// Matching record: copy its counts and its formatted time and distance
						// into the slot, then move on to the next record.
						hour.step = String.valueOf(ss.allstep);
						hour.step_o2 = String.valueOf(ss.aerobicsstep);
						hour.dur = StringFormatUtil.formatTimeToString(this, ss.time);
						hour.dur_o2 = StringFormatUtil.formatTimeToString(this,ss.aerobicstime);
						hour.dis = StringFormatUtil.formatDistanceToString(this,ss.distance);
						hour.dis_o2 = StringFormatUtil.formatDistanceToString(this, ss.aerobicsdistance);
						hour.tag = ss;
						sport_data_list.add(hour);
						mHours.add(lable);
						j++;
					}
				}
				// Advance by one day, week or month; the loop stops when clStart reaches clEnd, so
				// clEnd's own period gets no slot.
				clStart.add(time_field, 1);
			}	
		}
	}

	/**
	 * 更新界面
	 * 
	 * @param ss
	 *            当前item的统计数据
	 */
	private void updateUI(SportStat1 ss) {
		// Day slots show the record's totals; week and month slots show its avg fields in the same
		// views.
		if (ss != null) {
			if (stat_data_unit == stat_data_unit_day) {
				// 当前的步数和距离
				tv_step.setText("" + ss.allstep);
				tv_dis.setText(StringFormatUtil.formatDistanceToString(this,ss.distance));
				tv_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.calorie));
				// 步行的距离和时间
				tv_sport_walk_dis.setText(""
						+ (UnitUtil.getMeter(ss.walkdistance)));
				// Walking time is estimated as one block of 60 per 80 steps, plus one block above
				// the truncated quotient: 200 steps give (2 + 1) * 60 = 180. Zero steps are set to
				// 0, because the formula alone would give 60.
				int walktime = (ss.walkstep / 80 + 1) * 60;
				if(ss.walkstep ==0)
					walktime = 0;
				tv_sport_walk_min.setText(StringFormatUtil.formatTimeToString(this,walktime));
				tv_sport_walk_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.walkcalorie));
				// 跑步的距离和时间
				tv_sport_run_dis.setText(""
						+ UnitUtil.getMeter(ss.rundistance));
				// Running uses the same estimate with 100 steps per block: 250 steps give (2 + 1)
				// * 60 = 180.
				int runtime = (ss.runstep / 100 + 1) * 60;
				if(ss.runstep ==0)
					runtime= 0;
				tv_sport_run_min.setText(StringFormatUtil.formatTimeToString(this,runtime));
				tv_sport_run_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.runcalorie));
				// 有氧的距离和时间
				tv_sport_o2_dis.setText(""
						+ UnitUtil.getMeter(ss.aerobicsdistance));
				tv_sport_o2_min.setText(StringFormatUtil.formatTimeToString(this,ss.aerobicstime));
				tv_sport_o2_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.aerobicscalorie));
				// 计算休息时的数据
				int restTime = ss.time - ss.runtime - ss.walktime;
				int restDis = ss.distance - ss.rundistance - ss.walkdistance;
				float restHeat = ss.calorie - ss.runcalorie - ss.walkcalorie;
				tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString(this,restTime));
				tv_rest_dis.setText("" + UnitUtil.getMeter(restDis));
				tv_rest_heat.setText(StringFormatUtil.formatCalorieToString(this, restHeat));
			} else {
				tv_step.setText("" + ss.avgstep);
				tv_dis.setText(StringFormatUtil.formatDistanceToString(this,ss.avgdistance));
				tv_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.avgcalorie));
				// 步行的距离和时间
				tv_sport_walk_dis.setText(""
						+ (UnitUtil.getMeter(ss.avgwalkdistance)));
				// Same walking and running estimates as the day branch, applied to the average
				// step counts.
				int walktime = (ss.avgwalkstep / 80 + 1) * 60;
				if(ss.avgwalkstep ==0)
					walktime = 0;
				tv_sport_walk_min.setText(StringFormatUtil.formatTimeToString(this,walktime));
				tv_sport_walk_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.avgwalkcalorie));
				// 跑步的距离和时间
				tv_sport_run_dis.setText(""
						+ UnitUtil.getMeter(ss.avgrundistance));
				int runtime = (ss.avgrunstep / 100 + 1) * 60;
				if(ss.avgrunstep ==0)
					runtime= 0;
				tv_sport_run_min.setText(StringFormatUtil.formatTimeToString(this,runtime));
				tv_sport_run_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.avgruncalorie));
				// 有氧的距离和时间
				tv_sport_o2_dis.setText(""
						+ UnitUtil.getMeter(ss.avgaerobicsdistance));
				tv_sport_o2_min.setText(StringFormatUtil.formatTimeToString(this,ss.avgaerobicstime));
				tv_sport_o2_heat.setText(StringFormatUtil.formatCalorieToString(this, ss.avgaerobicscalorie));
				// 计算休息时的数据
				int restTime = ss.avgtime - ss.avgruntime - ss.avgwalktime;
				int restDis = ss.avgdistance
						- ss.avgrundistance - ss.avgwalkdistance;
				float restHeat = ss.avgcalorie - ss.avgruncalorie - ss.avgwalkcalorie;
				tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString(this,restTime));
				tv_rest_dis.setText("" + UnitUtil.getMeter(restDis));
				tv_rest_heat.setText(StringFormatUtil.formatCalorieToString(this, restHeat));
			}

		} else {
			// A null stat sets the top figures and the walk, run and aerobic rows to "0".
			tv_step.setText("0");
			tv_dis.setText("0");
			tv_heat.setText("0");
			tv_sport_walk_dis.setText("0");
			tv_sport_walk_min.setText("0");
			tv_sport_walk_heat.setText("0");
			tv_sport_run_dis.setText("0");
			tv_sport_run_min.setText("0");
			tv_sport_run_heat.setText("0");
			tv_sport_o2_dis.setText("0");
			tv_sport_o2_min.setText("0");
			tv_sport_o2_heat.setText("0");
		}
	}

	/**
	 * Sets up a chart as a fixed bar strip with no y axes: scaling and pinch zoom are off, so the
	 * only zoom is the one the code applies, and taps are reported to this activity.
	 */
	private void initChart(BarChart mChart) {
		mChart.setDescription("");
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);
		mChart.setDrawBarShadow(false);
		mChart.setScaleEnabled(false);
		mChart.setDrawValueAboveBar(false);
		mChart.getAxisLeft().setEnabled(false);
		mChart.getAxisRight().setEnabled(false);
		XAxis xLabels = mChart.getXAxis();
		xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
		xLabels.setTextColor(Color.parseColor("#8D8D8D"));
		xLabels.setDrawGridLines(false);
		mChart.getLegend().setEnabled(false);
		mChart.setOnChartValueSelectedListener(this);
	}

	/**
	 * 设置图表数据
	 * 
	 * @param hasColor
	 *            条是否显示颜色
	 * @return 条的数量
	 */
	private int initChartData(BarChart mChart, boolean hasColor) {

		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < mHours.size(); i++) {
			xVals.add(mHours.get(i));
		}
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for (int i = 0; i < mHours.size(); i++) {
			// Each bar is a stack of two values, the non-aerobic part |step - step_o2| and the
			// aerobic part step_o2, so the bar's height is step when step >= step_o2. Example:
			// 5000 steps with 1200 aerobic give segments 3800 and 1200.
			float val1 = Float.parseFloat(sport_data_list.get(i).step);
			float val2 = Float.parseFloat(sport_data_list.get(i).step_o2);
			yVals1.add(new BarEntry(new float[] { Math.abs(val1 - val2), val2 },
					i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
		// colors must hold two entries per bar, in the same order as the stack values; the field
		// keeps the list for setColors.
		colors = getColors(hasColor);
		set1.setColors(colors);
		set1.setBarSpacePercent(10f);
		set1.setHighlightEnabled(false);
		set1.setDrawValues(false);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		mChart.setData(data);
		mChart.invalidate();
		// Callers use this bar count to derive their zoom factor.
		return xVals.size();
	}

	/**
	 * 设置条的颜色
	 * 
	 * @param hasData
	 *            为false时所有条都透明
	 * @return 每条的厌氧、有氧两段颜色
	 */
	private List<Integer> getColors(boolean hasData) {
		// The bar for the current period, at size - right_count for the active unit, gets the
		// pressed pair and every other bar gets the normal pair; with hasData false every entry is
		// 0, a fully transparent color.
		List<Integer> list = new ArrayList<Integer>();
		int index = 0;
		for (int i = 0; i < mHours.size(); i++) {
			if (hasData) {
				if (stat_data_unit == stat_data_unit_day) {
					// Recomputed on each pass, but it depends only on the unit and the list size,
					// so it is the same for all bars.
					index = mHours.size() - right_count_day;
				} else if (stat_data_unit == stat_data_unit_week) {
					index = mHours.size() - right_count_week;
				} else if (stat_data_unit == stat_data_unit_month) {
					index = mHours.size() - right_count_month;
				}
				if (i == index) {
					list.add(i * 2,
							Color.parseColor(COLOR_ANAEROBIC_PRESS));
					list.add(i * 2 + 1,
							Color.parseColor(COLOR_AEROBIC_PRESS));
				} else {
					list.add(i * 2, Color.parseColor(COLOR_ANAEROBIC));
					list.add(i * 2 + 1,
							Color.parseColor(COLOR_AEROBIC));
				}
			} else {

				list.add(i * 2, 0);
				list.add(i * 2 + 1, 0);

			}
		}
		return list;
	}

	/**
	 * Supplies this screen's layout, whose ids initView and initUnit look up.
	 */
	@Override
	public void setView() {
		setContentView(R.layout.activity_sport_history);
	}

	/**
	 * Wires each button through an RxView click stream; it reads btn_minus and btn_plus, so
	 * initView must run first.
	 */
	private void setListener() {
		// 进入睡眠界面
		RxView.clicks(findViewById(R.id.ib_toSleep)).subscribe(aVoid -> {
			// Opening sleep history also finishes this screen, so it is removed rather than left
			// beneath.
			Intent sintent = new Intent(SportHistoryActivity.this,
					SleepHistoryActivity.class);
			startActivity(sintent);
			finish();
		});
		// 显示有氧运动说明
		RxView.clicks(findViewById(R.id.rl_explain)).subscribe(aVoid -> {
			Intent intent = new Intent(this, AerobicExplainActivity.class);
			startActivity(intent);
		});

		// 返回
		RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> {
			finish();
		});
		RxView.clicks(btn_minus).subscribe(aVoid -> {
			onMinusClick();
		});
		RxView.clicks(btn_plus).subscribe(aVoid -> {
			onPlusClick();
		});
		// 分享
		RxView.clicks(findViewById(R.id.ib_share)).subscribe(aVoid -> {
			// Share passes the period size only for weeks and months; days send no unit extra.
			Intent intent = new Intent(this,
					SportShareActivity.class);
			if (stat_data_unit == stat_data_unit_week) {
				intent.putExtra(SportShareActivity.STATE_UNIT_KEY, SportShareActivity.STATE_UNIT_WEEK);
			} else if (stat_data_unit == stat_data_unit_month) {
				intent.putExtra(SportShareActivity.STATE_UNIT_KEY, SportShareActivity.STATE_UNIT_MONTH);
			}
			// The time passed is the tapped slot's start, or the current time when no bar is
			// selected; tag is set for every slot, so startTime is always available here.
			if (selectIndex != -1)
				intent.putExtra(
						SportShareActivity.STATE_UNIT_VALUE,
						sport_data_list.get(selectIndex).tag.startTime
								.getTime());
			else
				intent.putExtra(
						SportShareActivity.STATE_UNIT_VALUE, new Date()
								.getTime());
			startActivity(intent);
		});
	}

	/**
	 * 切换到更长的统计周期（天→周→月）
	 */
	private void onMinusClick() {
		// selectIndex is cleared because the slot list is about to be rebuilt. showWeekChart and
		// showMonthChart set stat_data_unit themselves, so resetText, which runs after them, sees
		// the new unit. At month size the click does nothing.
		selectIndex = -1;
		if (stat_data_unit != stat_data_unit_month) {
			if (stat_data_unit == stat_data_unit_day) {
				btn_plus.setImageResource(R.drawable.plus);
				mWeekChart.setVisibility(View.VISIBLE);
				mDayChart.setVisibility(View.GONE);
				showWeekChart();
			} else if (stat_data_unit == stat_data_unit_week) {
				// Moving from weeks to months swaps the minus icon for its unclickable image,
				// since months are the longest size.
				btn_minus.setImageResource(R.drawable.unclickable_minus);
				mMonthChart.setVisibility(View.VISIBLE);
				mWeekChart.setVisibility(View.GONE);
				showMonthChart();
			}
			resetText();
		}
	}

	/**
	 * 切换到更短的统计周期（月→周→天）
	 */
	private void onPlusClick() {
		// Weeks to days sets stat_data_unit here, before initData, because days have no show
		// method of their own; months to weeks goes through showWeekChart. At day size the click
		// does nothing.
		selectIndex = -1;
		if (stat_data_unit != stat_data_unit_day) {
			if (stat_data_unit == stat_data_unit_week) {
				stat_data_unit = stat_data_unit_day;
				// The total panels are hidden on the way to days, since showDetail shows them only
				// for weeks and months.
				if (titleIsShowing) {
					ll_total_data.setVisibility(View.INVISIBLE);
					ll_total_title.setVisibility(View.INVISIBLE);
					ll_total_burnt.setVisibility(View.INVISIBLE);
					titleIsShowing = false;
				}
				btn_plus.setImageResource(R.drawable.unclickable_plus);
				mDayChart.setVisibility(View.VISIBLE);
				mWeekChart.setVisibility(View.GONE);
				initData();
				// No zoom call is made here; only onCreate zooms the day chart.
				initChartData(mDayChart, true);
				mDayChart.animateY(2000);
			} else if (stat_data_unit == stat_data_unit_month) {
				btn_minus.setImageResource(R.drawable.minus);
				mWeekChart.setVisibility(View.VISIBLE);
				mMonthChart.setVisibility(View.GONE);
				showWeekChart();
			}
			resetText();
		}
	}

	/**
	 * 重设Title and time
	 */
	private void resetText() {
		// Days use the per-day titles and row names; weeks and months share the period titles and
		// the per-day average row names.
		if (stat_data_unit == stat_data_unit_day) {
			tv_title_title_dis.setText(getString(R.string.today_total_dis));
			tv_title_title_step.setText(getString(R.string.today_total_step));
			tv_title_title_heat.setText(getString(R.string.today_total_heat));
			text_item_walk.setText(getString(R.string.walk));
			text_item_run.setText(getString(R.string.item_run));
			text_item_o2.setText(getString(R.string.sport_aerobic));
			text_item_rest.setText(getString(R.string.rest));
		} else {
			tv_title_title_dis.setText(getString(R.string.week_total_dis));
			tv_title_title_step.setText(getString(R.string.week_total_step));
			tv_title_title_heat.setText(getString(R.string.week_total_heat));
			text_item_walk.setText(getString(R.string.avg_day_walk));
			text_item_run.setText(getString(R.string.avg_day_run));
			text_item_o2.setText(getString(R.string.avg_day_o2));
			text_item_rest.setText(getString(R.string.avg_day_rest));
		}

		// Picks the current period's slot, size - right_count, and shows it, while tv_time gets
		// the fixed current-period text rather than the slot label; with no data the negative
		// index is ignored.
		int index = 0;
		if (stat_data_unit == stat_data_unit_day) {
			index = mHours.size() - right_count_day;
			tv_time.setText(R.string.today);
		} else if (stat_data_unit == stat_data_unit_week) {
			index = mHours.size() - right_count_week;
			tv_time.setText(R.string.toweek);
		} else if (stat_data_unit == stat_data_unit_month) {
			index = mHours.size() - right_count_month;
			tv_time.setText(R.string.tomonth);
		}
		showDetail(index);
	}

	/**
	 * 显示周Chart
	 */
	private void showWeekChart() {
		// On the first show the chart is filled with transparent bars just to count them; 100 ms
		// later it is refilled with colors, zoomed at the right edge to about seven bars and
		// animated. Later shows only rebuild and animate.
		stat_data_unit = stat_data_unit_week;
		if (isFirstShowWeek) {
			isFirstShowWeek = false;
			initData();
			int xCount = initChartData(mWeekChart, false);
			// The divisor is 4 * 2 - 0.9 = 7.1, so 30 weeks zoom by about 4.2.
			sCountWeek = xCount / (right_count_week * 2 - 0.9f);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initChartData(mWeekChart, true);
					mWeekChart.zoom(sCountWeek, 1f, mWidth, 0f);
					mWeekChart.animateY(2000);
				}
			}, 100);
		} else {
			initData();
			initChartData(mWeekChart, true);
			mWeekChart.animateY(2000);
		}

	}

	/**
	 * 显示月Chart
	 */
	private void showMonthChart() {
		// Same flow as showWeekChart with a divisor of 3 * 2 - 0.9 = 5.1, so about five month bars
		// fit: 20 months zoom by about 3.9.
		stat_data_unit = stat_data_unit_month;
		if (isFirstShowMonth) {
			isFirstShowMonth = false;
			initData();
			int xCount = initChartData(mMonthChart, false);
			sCountMonth = xCount / (right_count_month * 2 - 0.9f);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initChartData(mMonthChart, true);
					mMonthChart.zoom(sCountMonth, 1f, mWidth, 0f);
					mMonthChart.animateY(2000);
				}
			}, 100);
		} else {
			initData();
			initChartData(mMonthChart, true);
			mMonthChart.animateY(2000);
		}

	}

	/**
	 * BarChart item选中事件<br>
	 * 1.设置选中的条的颜色 <br>
	 * 2.设置对应的时间标签<br>
	 * 3.显示数据
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// The list is recolored first so the tapped bar gets the pressed pair; then tv_time shows
		// the bar's own label, the index is kept for sharing, and the panel is filled.
		setColors(e.getXIndex());
		tv_time.setText(mHours.get(e.getXIndex()));
		selectIndex = e.getXIndex();
		showDetail(e.getXIndex());
	}

	/**
	 * 选中状态下，设置颜色 <br>
	 * 颜色比较特定<br>
	 * 厌氧：COLOR_ANAEROBIC；有氧:COLOR_AEROBIC；选中状态下：COLOR_ANAEROBIC_PRESS、
	 * COLOR_AEROBIC_PRESS
	 */
	private void setColors(int index) {
		// Rewrites the shared colors list in place, two entries per bar; it relies on colors
		// having 2 * mHours.size() entries, as getColors builds it.
		for (int i = 0; i < mHours.size(); i++) {
			if (i == index) {
				colors.set(i * 2,
						Color.parseColor(COLOR_ANAEROBIC_PRESS));
				colors.set(i * 2 + 1,
						Color.parseColor(COLOR_AEROBIC_PRESS));
			} else {
				colors.set(i * 2, Color.parseColor(COLOR_ANAEROBIC));
				colors.set(i * 2 + 1,
						Color.parseColor(COLOR_AEROBIC));
			}
		}
	}

	/**
	 * 根据传递过来的索引显示对应item的数据
	 * 
	 * @param index
	 *            当前的item中
	 */
	private void showDetail(int index) {
		// A negative index, which the size - right_count formulas give when there are fewer slots
		// than right_count, is ignored.
		if (index < 0)
			return;
		Hour hour = sport_data_list.get(index);
		selectedDate = hour.tag.startTime;
		updateUI(hour.tag);
		// The totals panel applies only to weeks and months; for days the top figures already hold
		// the day's totals.
		if (stat_data_unit != stat_data_unit_day)
			showTitle(hour.tag);
	}

	/**
	 * 显示Title
	 */
	private void showTitle(SportStat1 tag) {
		// The panels are revealed on the first period that has steps and then stay visible; a
		// period with zero steps leaves the panels and their numbers unchanged.
		if (tag.allstep != 0) {
			if (titleIsShowing == false) {
				ll_total_title.setVisibility(View.VISIBLE);
				ll_total_data.setVisibility(View.VISIBLE);
				ll_total_burnt.setVisibility(View.VISIBLE);
				titleIsShowing = true;
			}
			tv_sport_dis.setText(""
					+ StringFormatUtil.formatDistanceToString(this, tag.distance));
			tv_sport_step.setText("" + tag.allstep);
			tv_sport_kacl.setText(StringFormatUtil.formatCalorieToString(this, tag.calorie));
		}
	}

	/**
	 * When the selection is cleared the detail panel keeps the last tapped bar's figures.
	 */
	@Override
	public void onNothingSelected() {
	}

	/**
	 * 图表中每一条的数据
	 */
	class Hour {
		/**
		 * The slot's record, or a placeholder holding only startTime for a period without data;
		 * initData sets it for every slot it creates.
		 */
		public SportStat1 tag;
		/**
		 * Must stay a parseable number, like step_o2, because initChartData passes both to
		 * Float.parseFloat; the dur and dis fields hold display text.
		 */
		public String step;
		public String dur;
		public String dis;
		public String step_o2;
		public String dur_o2;
		public String dis_o2;
	}

}
