/*
 * Shows one stored sleep record, chosen by an id passed in the Intent, as a bar chart of its sleep
 * states in ten-minute slots and, when heart readings fall in the record's time span, as a line
 * chart of those readings. onCreate loads the record, its states and its heart readings, then
 * binds the views, fills the charts and text, and wires the buttons. The charts need those lists
 * loaded first. Each bar carries the index of its state in sleepStates. Tapping a bar, or a heart
 * point mapped onto the bars, expands to the run of neighbouring bars with the same state,
 * recolors the shared colors list and fills the title with that run's state and times.
 */
package com.ixdevia.weilyne.lenoveUI.sleep;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.Sport.SportContentActivity;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.share.SleepShareActivity;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.SleepState;
import com.ixdevia.weilyne.models.database.entity.SleepState.State;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SleepContentActivity extends BaseActivity implements
		OnChartValueSelectedListener {

	/**
	 * One color per bar, in bar order: initChartData builds it and sethilight rewrites it, so
	 * position j always belongs to bar j.
	 */
	private ArrayList<Integer> colors;
	/**
	 * Intent extra key read in onCreate; a missing extra yields id 0.
	 */
	public static final String KEY_SLEEP_ID = "sleep_id";
	private int sleep_id = 0;
	private Sleep sleep;
	/**
	 * Never null after onCreate; the Integer data stored on each bar is an index into this list.
	 */
	private List<SleepState> sleepStates;
	/**
	 * State colors: color_weke is used for both insleep and wake, color_hightlight marks the
	 * selected run and color_line draws the heart curve.
	 */
	static final String color_deep = "#6733B9";
	static final String color_light = "#9572CF";
	static final String color_dream = "#90A5FF";
	static final String color_weke = "#D69B86";
	static final String color_hightlight = "#d8c8f1";
	static final String color_line = "#DBDEFF";

	private BarChart mBarChart;

	private LineChart mLineChart;

	private BaseTextView tv_sync_time;

	private BaseTextView tv_title_type;
	private BaseTextView tv_title_start;
	private BaseTextView tv_title_end;

	private BaseTextView tv_sleep_time;
	private BaseTextView tv_heart_avg;

	private BaseTextView tv_deep_sleep;
	private BaseTextView tv_light_sleep;
	private BaseTextView tv_sober;
	private BaseTextView tv_dream;

	private BaseTextView tv_sleep_start;
	private BaseTextView tv_sleep_end;
	private LinearLayout ll_title;

	/**
	 * Heart readings between the record's start and end times, as returned by DBHeartRateApi;
	 * stays an empty list when no record is found.
	 */
	private List<HeartRate> sleep_heart_rate;
	private List<Integer> heartRates;
	private List<String> times;

	@Override
	public void setView() {
		setContentView(R.layout.activity_sleep_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which is passed to getSleepByID unchanged; a null result sends
		// initData down its no-data branch.
		sleep_id = getIntent().getIntExtra(KEY_SLEEP_ID, 0);
		sleep = DBSleepApi.getSleepByID(this, sleep_id);
		// Starts empty so the isEmpty check in refreshBarChart and the size check in initChartData
		// work even without a record or states.
		sleepStates = new ArrayList<SleepState>();
		if (sleep != null)
			if (sleep.getSleepStates() != null) {
				sleepStates = new ArrayList<SleepState>(sleep.getSleepStates());
			}
		sleep_heart_rate = new ArrayList<HeartRate>();
		if (sleep != null) {
			sleep_heart_rate = DBHeartRateApi.getHeartRate(this,
					sleep.getStartTime(), sleep.getEndTime());
		}
		// Views must be bound before initData draws into them, and the listeners are attached
		// last.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBarChart = (BarChart) findViewById(R.id.barChart);
		mLineChart = (LineChart) findViewById(R.id.lineChart);
		tv_sync_time = (BaseTextView) findViewById(R.id.tv_sync_time);
		tv_title_type = (BaseTextView) findViewById(R.id.title_type);
		tv_title_start = (BaseTextView) findViewById(R.id.title_start);
		tv_title_end = (BaseTextView) findViewById(R.id.title_end);

		tv_sleep_time = (BaseTextView) findViewById(R.id.sleep_time);
		tv_heart_avg = (BaseTextView) findViewById(R.id.sport_today_heat);

		tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
		tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
		tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
		tv_dream = (BaseTextView) findViewById(R.id.tv_dream);

		tv_sleep_start = (BaseTextView) findViewById(R.id.tv_sleep_start);
		tv_sleep_end = (BaseTextView) findViewById(R.id.tv_sleep_end);

		ll_title = (LinearLayout) findViewById(R.id.ll_title);

	}

	private void initData() {
		if (sleep != null) {
			// The bar chart is built first because initLineChart reads the bar entry count for its
			// marker view.
			initBarChart();
			initLineChart();
		} else {
			// Without a record, initViewData is never reached, so the text fields keep whatever
			// the layout gives them.
			mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data));
			mBarChart.setDescriptionColor(Color.parseColor("#4CE0A0"));
			mLineChart.setVisibility(View.GONE);
		}
	}

	private void initLineChart() {
		mLineChart.setDescription("");
		mLineChart.setDragEnabled(false);
		mLineChart.setScaleEnabled(false);
		mLineChart.setPinchZoom(false);
		mLineChart.setDrawGridBackground(false);
		XAxis x = mLineChart.getXAxis();
		x.setEnabled(false);
		YAxis yr = mLineChart.getAxisRight();
		yr.setEnabled(false);
		YAxis y = mLineChart.getAxisLeft();

		float max = setChartDatas();

		// The axis always starts at zero and reaches at least 150, so low readings do not fill the
		// whole height.
		y.setAxisMinValue(0.f);
		if(max<=150){
			y.setAxisMaxValue(150);
		}else{
			y.setAxisMaxValue(max);
		}
		y.setDrawAxisLine(false);
		y.setEnabled(false);

		// Passes the number of bar entries, so the bar chart must already hold data at this point.
		MyMarkerView mv = new MyMarkerView(this, R.layout.sleep_marker_view,
				mBarChart.getData().getDataSets().get(0).getEntryCount());
		mLineChart.setMarkerView(mv);
		Legend l = mLineChart.getLegend();
		l.setEnabled(false);
		mLineChart.animateY(2000);

		mLineChart.setTouchEnabled(true);
		// selecting a heart-rate point highlights the matching bar
		mLineChart
				.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
					@Override
					public void onValueSelected(Entry e, int dataSetIndex,
							Highlight h) {
						mBarChart.invalidate();
						// Scales a line-chart index onto bar slots, e.g. 40 bars over 20 points
						// gives 2.0, so point 7 maps to bar 14. Math.floor rounds fractional slots
						// down, so the last point still maps to a bar when the ratio is not whole.
						double x = (double) mBarChart.getXValCount()
								/ mLineChart.getXValCount();
						int barXValue = (int) Math.floor(e.getXIndex() * x);
						refreshBarChart(barXValue);
					}

					@Override
					public void onNothingSelected() {
					}
				});
	}

	/**
	 * Plots raw readings, one point per reading at its list position, and returns a rounded-up y
	 * maximum. With no readings it hides the chart and returns 0, which initLineChart turns into a
	 * 150 axis.
	 */
	private float setChartDatas() {
		float max_y = 0;
		if (sleep_heart_rate == null || sleep_heart_rate.size() == 0) {
			mLineChart.setVisibility(View.GONE);
			return 0;
		} else {
			mLineChart.setVisibility(View.VISIBLE);
			ArrayList<String> xVals = new ArrayList<String>();
			ArrayList<Entry> vals1 = new ArrayList<Entry>();

			// at most 50 points are shown
			if (sleep_heart_rate.size() > 51) {
				for (int i = 0; i < 50; i++) {
					xVals.add(i + "");
				}
				for (int i = 0; i < 50; i++) {
					if (sleep_heart_rate.get(i).getValue() > max_y) {
						max_y = sleep_heart_rate.get(i).getValue();
					}
					// The HeartRate object rides along as the entry's data so the marker view can
					// read it.
					vals1.add(new Entry(sleep_heart_rate.get(i).getValue(), i,
							sleep_heart_rate.get(i)));
				}
			} else {
				for (int i = 0; i < sleep_heart_rate.size(); i++) {
					xVals.add(i + "");
				}
				for (int i = 0; i < sleep_heart_rate.size(); i++) {
					if (sleep_heart_rate.get(i).getValue() > max_y) {
						max_y = sleep_heart_rate.get(i).getValue();
					}
					vals1.add(new Entry(sleep_heart_rate.get(i).getValue(), i,
							sleep_heart_rate.get(i)));
				}
			}

			LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
			set1.setDrawCubic(true);
			set1.setDrawCircles(false);
			set1.setLineWidth(1.8f);
			set1.setColor(Color.parseColor(color_line));

			LineData data = new LineData(xVals, set1);
			data.setDrawValues(false);
			mLineChart.setData(data);
		}

		// Rounds the peak up to the next multiple of 50 strictly above it. A peak of 163 gives
		// (int)(3.26)=3, then 4*50=200; a peak of exactly 150 gives 200.
		return ((int) (max_y / 50.f) + 1) * 50.f;

	}

	/**
	 * Builds line points on the same ten-minute grid as the bar chart. Each slot averages every
	 * reading from the slot start to the record end. Before the first matching reading a slot gets
	 * 0; after that it repeats the last average.
	 */
	private void setData() {
		if (sleep_heart_rate == null || sleep_heart_rate.size() == 0) {
			mLineChart.setVisibility(View.GONE);
		} else {
			mLineChart.setVisibility(View.VISIBLE);
			ArrayList<String> xVals = new ArrayList<String>();
			ArrayList<Entry> vals1 = new ArrayList<Entry>();

			
			Calendar clStart = Calendar.getInstance();
			Calendar clEnd = Calendar.getInstance();
			clStart.setTime(sleep.getStartTime());
			clEnd.setTime(sleep.getEndTime());
			int i = 0;
			int lastHeart = 0;
			HeartRate ss;
			// The end time is included, so an eight-hour record yields 49 slots.
			while (clStart.getTimeInMillis() <= clEnd.getTimeInMillis()) {
				List<HeartRate> heartss = getHeartRate(sleep_heart_rate,clStart,clEnd);
				int avgHeart = DBHeartRateApi.getAvgHeartRate(heartss);
				if(heartss.size() > 0){
					// The first matching reading is overwritten with the average, which changes
					// that object inside sleep_heart_rate itself.
					ss = heartss.get(0);
					ss.setValue(avgHeart);
					lastHeart = avgHeart;
				}else{
					ss = new HeartRate();
					ss.setTime(clStart.getTime());
					ss.setValue(lastHeart);
				}
				xVals.add(i + "");
				vals1.add(new Entry(lastHeart, i, ss));
				clStart.add(Calendar.MINUTE, 10);
				i++;
			}

			LogUtil.i("111  xVals.size "+xVals.size()+" vals1.size"+vals1.size());

			LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
			set1.setDrawCubic(true);
			set1.setDrawCircles(false);
			set1.setLineWidth(1.8f);
			set1.setColor(Color.parseColor(color_line));

			LineData data = new LineData(xVals, set1);
			data.setDrawValues(false);
			mLineChart.setData(data);
		}
	}
	/**
	 * 
	 * 功能描述：获取睡眠时间内的所有心率
	 * @param heartRates 抓取心率表内所有的心跳
	 * @param start  将要获取的心跳的开始时间
	 * @param end 将要获取的心跳的结束时间
	 */
	private List<HeartRate> getHeartRate(List<HeartRate> heartRates,Calendar start , Calendar end ){
		// Keeps readings whose time lies within start and end, both ends included, in their
		// original order.
		List<HeartRate> res = new ArrayList<HeartRate>();
		// One Calendar is reused for each reading so that it can be compared with start and end
		// through compareTo.
		Calendar timeMID =Calendar.getInstance();
		for(HeartRate heart :heartRates){
			timeMID.setTime(heart.getTime());
			if(start.compareTo(timeMID)<=0&&end.compareTo(timeMID)>=0)
				res.add(heart);
		}
		return res;
	}

	/**
	 * Registers this activity as the bar selection listener, then builds the bars and fills the
	 * summary text; it is only called when a record exists.
	 */
	private void initBarChart() {
		mBarChart.setDescription("");
		mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data));
		mBarChart.setDescriptionColor(Color.parseColor("#4CE0A0"));

		mBarChart.setPinchZoom(false);
		mBarChart.setDrawGridBackground(false);

		mBarChart.setDrawBarShadow(false);
		mBarChart.setScaleEnabled(false);
		mBarChart.setDrawValueAboveBar(false);

		YAxis yl = mBarChart.getAxisLeft();
		yl.setEnabled(false);
		YAxis yr = mBarChart.getAxisRight();
		yr.setEnabled(false);
		XAxis x = mBarChart.getXAxis();
		x.setEnabled(false);
		x.setDrawGridLines(false);
		Legend l = mBarChart.getLegend();
		l.setEnabled(false);
		mBarChart.setOnChartValueSelectedListener(this);
		initChartData();
		initViewData();
	}

	/**
	 * Looks up the three title views again and reassigns the same fields that initView sets.
	 */
	private void updateCharLable() {
		tv_title_type = (BaseTextView) findViewById(R.id.title_type);
		tv_title_start = (BaseTextView) findViewById(R.id.title_start);
		tv_title_end = (BaseTextView) findViewById(R.id.title_end);
	}

	/**
	 * Fills the sync time, the start and end clock times and the duration fields; durations are
	 * truncated to int before formatting.
	 */
	private void initViewData() {
		tv_sync_time
				.setText(StringFormatUtil.getSyncTime(SleepContentActivity.this));

		if (sleep != null) {
			tv_sleep_start.setText(SystemContant.timeFormat0.format(sleep
					.getStartTime()));
			tv_sleep_end.setText(SystemContant.timeFormat0.format(sleep
					.getEndTime()));
			tv_sleep_time
					.setText(StringFormatUtil.formatTimeToPlainHourMinute(this,
							sleep.getTotalDuration().intValue()));
			tv_deep_sleep.setText(StringFormatUtil.formatTimeToPlainHourMinute(this,
					sleep.getDeepDuration().intValue()));
			tv_light_sleep.setText(StringFormatUtil.formatTimeToPlainHourMinute(this,
					sleep.getShallowDuration().intValue()));
			tv_sober.setText(StringFormatUtil.formatTimeToPlainHourMinute(this, sleep
					.getWakeDuration().intValue()));
			// With no readings tv_dream is left untouched; otherwise it shows the average heart
			// rate with a bpm suffix.
			if (sleep_heart_rate == null || sleep_heart_rate.size() == 0) {

			} else
				tv_dream.setText(DBHeartRateApi
						.getAvgHeartRate(sleep_heart_rate) + "bpm");
		}
	}

	/**
	 * Walks ten-minute slots with two cursors: i for the bar slot and j for the current state.
	 * Heights are 4 for deep, 3 for dream and shallow, 2 for insleep and wake, and 0 for slots no
	 * state covers.
	 */
	private void initChartData() {
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		colors = new ArrayList<Integer>();
		Calendar clStart = Calendar.getInstance();
		Calendar clEnd = Calendar.getInstance();
		SleepState ss = null;
		Calendar clitemStart = Calendar.getInstance();
		Calendar clitemEnd = Calendar.getInstance();
		clStart.setTime(sleep.getStartTime());
		clEnd.setTime(sleep.getEndTime());
		int i = 0;
		int j = 0;
		// one bar per 10 minutes; each entry keeps the index of its sleep state
		while (clStart.getTimeInMillis() <= clEnd.getTimeInMillis()) {

			// Once j reaches the end of the state list, every remaining slot gets a zero-height
			// bar carrying the last state's index, j - 1, so a tap on it reads a listed state
			// (-1 when there are no states, which refreshBarChart skips).
			if (sleepStates != null && j != sleepStates.size()) {
				ss = sleepStates.get(j);
			} else
				ss = null;
			if (ss == null) {
				xVals.add(i + "");
				// The third argument stores the state index as the entry's data; refreshBarChart
				// and sethilight read it back as an Integer to look up sleepStates, so each bar's
				// data must stay an Integer index.
				yVals1.add(new BarEntry(0f, i, j - 1));

				colors.add(Color.parseColor(color_deep));
			} else {
				clitemStart.setTime(ss.getStartTime());
				clitemEnd.setTime(ss.getEndTime());
				// Example: state 0 is deep from 22:00 to 22:25 and state 1 is shallow from 22:30.
				// Slots 22:00, 22:10 and 22:20 get height 4 with data 0. The 22:30 slot is after
				// 22:25, so j moves to 1 and the same slot is retried, getting height 3 with data
				// 1.
				if (clStart.getTime().getTime() >= clitemStart.getTime()
						.getTime()
						&& clStart.getTime().getTime() <= clitemEnd.getTime()
								.getTime()) {
					xVals.add(i + "");
					if (ss.getState() == State.deep) {
						yVals1.add(new BarEntry(4f, i, j));
						colors.add(Color.parseColor(color_deep));
					} else if (ss.getState() == State.dream) {
						yVals1.add(new BarEntry(3f, i, j));
						colors.add(Color.parseColor(color_dream));
					} else if (ss.getState() == State.insleep) {
						yVals1.add(new BarEntry(2f, i, j));
						colors.add(Color.parseColor(color_weke));
					} else if (ss.getState() == State.wake) {
						yVals1.add(new BarEntry(2f, i, j));
						colors.add(Color.parseColor(color_weke));
					} else if (ss.getState() == State.shallow) {
						yVals1.add(new BarEntry(3f, i, j));
						colors.add(Color.parseColor(color_light));
					}
				} else if (clStart.after(clitemEnd)) {
					// past this state: retry the same slot with the next state
					i--;
					clStart.add(Calendar.MINUTE, -10);
					j++;
				} else {
					// The slot falls before the current state begins, so a zero-height bar tagged
					// with j joins the upcoming state in later run searches.
					xVals.add(i + "");
					yVals1.add(new BarEntry(0f, i, j));

					colors.add(Color.parseColor(color_deep));
				}
			}
			clStart.add(Calendar.MINUTE, 10);
			i++;
		}

		// A single data set whose per-bar colors come from colors; a space of 0 makes the bars
		// touch as one continuous band.
		BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
		set1.setBarSpacePercent(0f);
		set1.setHighLightColor(Color.parseColor(color_hightlight));
		set1.setColors(colors);
		set1.setDrawValues(false);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);
		mBarChart.setData(data);
		mBarChart.invalidate();
		mBarChart.animateY(1500);
	}

	/**
	 * Each RxView subscription runs its action on every click of its button.
	 */
	private void setListener() {
		RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> {
			finish();
		});
		RxView.clicks(findViewById(R.id.ib_toSport)).subscribe(v -> {
			// 跳转到运动详情页
			Intent intent = new Intent(this, SportContentActivity.class);
			startActivity(intent);
			// The sport screen replaces this one, so going back does not return here.
			finish();
		});
		RxView.clicks(findViewById(R.id.ib_share)).subscribe(v -> {
			// 跳转到分享页面
			Intent intent = new Intent(this, SleepShareActivity.class);
			// The extra holds the current time in milliseconds, not a time from the sleep record.
			intent.putExtra("STATE_UNIT_VALUE", new Date().getTime());
			startActivity(intent);
		});

	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

		refreshBarChart(e.getXIndex());

	}

	private void refreshBarChart(int xIndex) {
		// A record without states has only bars carrying index -1, so there is nothing to show.
		if (sleepStates.isEmpty()) {
			return;
		}
		if (ll_title.getVisibility() == View.GONE) {
			ll_title.setVisibility(View.VISIBLE);
		}

		IBarDataSet chardata = (IBarDataSet) mBarChart.getData().getDataSets()
				.get(0);
		int index = 0, index1 = 0, index2 = 0;
		State state, state1;
		// Finds the run of bars whose states share the tapped state. Example: bars carrying
		// indices 0,0,0,1 with states deep,deep,deep,shallow; tapping bar 1 walks back to bar 0
		// and forward to bar 2, so start=0, end=2, start1=end1=0. Adjacent states with equal
		// values merge into one run.
		index = (Integer) chardata.getEntryForIndex(xIndex).getData();
		state = sleepStates.get(index).getState();
		int start = index;
		int end = index;
		int start1 = index;
		int end1 = index;

		// start1 ends as the state index of the run's first bar, which gives the title's start
		// time.
		for (int i = xIndex; i >= 0; i--) {

			index1 = (Integer) chardata.getEntryForIndex(i).getData();

			state1 = sleepStates.get(index1).getState();
			if (state1.equals(state)) {
				start = i;
				start1 = index1;
			} else
				break;
		}

		// end1 ends as the state index of the run's last bar, which gives the title's end time.
		for (int i = xIndex; i < chardata.getEntryCount(); i++) {

			index2 = (Integer) chardata.getEntryForIndex(i).getData();

			state1 = sleepStates.get(index2).getState();
			if (state1.equals(state)) {
				end = i;
				end1 = index2;
			} else
				break;
		}
		sethilight(start, end);
		refreshTitle(index, start1, end1);
	}

	/**
	 * insleep and wake share the sober label. The times come from the start state's start time and
	 * the end state's end time, so a merged run spans several records.
	 */
	private void refreshTitle(int index, int start, int end) {
		SleepState ss = sleepStates.get(index);
		State istate = ss.getState();
		if (istate == State.deep) {
			tv_title_type.setText(R.string.sleep_day_deep);
		} else if (istate == State.dream) {
			tv_title_type.setText(R.string.sleep_day_dream);
		} else if (istate == State.insleep) {
			tv_title_type.setText(R.string.sleep_day_sober);
		} else if (istate == State.wake) {
			tv_title_type.setText(R.string.sleep_day_sober);
		} else if (istate == State.shallow) {
			tv_title_type.setText(R.string.sleep_day_light);
		}

		tv_title_start.setText(getString(R.string.sleep_title_start_time)
				+ SystemContant.timeFormat0.format(sleepStates.get(start)
						.getStartTime()));
		tv_title_end.setText(getString(R.string.sleep_title_end_time)
				+ SystemContant.timeFormat0.format(sleepStates.get(end)
						.getEndTime()));
	}

	/**
	 * First restores every bar's state color from its stored index, then paints bars start through
	 * end with the highlight color, so only one run is marked at a time.
	 */
	private void sethilight(int start, int end) {
		IBarDataSet chardata = (IBarDataSet) mBarChart.getData().getDataSets()
				.get(0);

		SleepState state;
		int index;
		for (int j = 0; j < chardata.getEntryCount(); j++) {
			index = (Integer) chardata.getEntryForIndex(j).getData();
			state = sleepStates.get(index);
			if (state.getState() == State.deep) {
				colors.set(j, Color.parseColor(color_deep));
			} else if (state.getState() == State.dream) {
				colors.set(j, Color.parseColor(color_dream));
			} else if (state.getState() == State.insleep) {
				colors.set(j, Color.parseColor(color_weke));
			} else if (state.getState() == State.wake) {
				colors.set(j, Color.parseColor(color_weke));
			} else if (state.getState() == State.shallow) {
				colors.set(j, Color.parseColor(color_light));
			}

		}
		for (int i = start; i <= end; i++) {

			colors.set(i, Color.parseColor(color_hightlight));
		}
	}

	@Override
	public void onNothingSelected() {

	}

}
