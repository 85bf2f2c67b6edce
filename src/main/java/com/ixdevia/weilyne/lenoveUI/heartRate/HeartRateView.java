/*
 * Builds a one-day heart-rate panel with four parts: a line chart of readings grouped into
 * 15-minute slots, the time spent in three value bands, the day's resting rate, and three round
 * progress bars showing each band's share. The constructor inflates the layout and caches the
 * widgets. initData then runs initChart, which styles the chart and calls setData. setData loads
 * the day's readings from DBHeartRateApi, fills the chart and the text views, and returns a
 * rounded peak that initChart uses as the Y maximum. The bars rise one step at a time through
 * doAnimation and mHandler until each reaches the percentage stored by initProgress.
 */
package com.ixdevia.weilyne.lenoveUI.heartRate;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.lenoveUI.Sport.widget.RoundProgressBar;
import com.ixdevia.weilyne.lenoveUI.font.BaseTextView;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeartRateView extends RelativeLayout {

	private LineChart mChart;

	private final View rootView;

	private HeartRateHistoryActivity act;

	private BaseTextView resting_heart_rate,tv_summary,tv_time1,tv_time2,tv_time3;

	private RoundProgressBar progress1,progress2,progress3;

	private int progress_1,progress_2,progress_3;

	private ArrayList<HeartRate> heartRates;

	/**
	 * Each message number names one bar (1, 2 or 3). While that bar is below its stored target,
	 * doAnimation raises it by one and posts the same message again. A bar starting at 0 with a
	 * target of 40 therefore climbs for about 40 posts of 30 ms each.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if(progress1.getProgress()<progress_1){
						doAnimation(progress1,1);
					}
					break;
				case 2:
					if(progress2.getProgress()<progress_2){
						doAnimation(progress2,2);
					}
					break;
				case 3:
					if(progress3.getProgress()<progress_3){
						doAnimation(progress3,3);
					}
					break;

				default:
					break;
			}
		}
	};
	/**
	 * The day whose readings are shown. setData reads it on each initData call, so a new value
	 * from setDayTime only takes effect on the next initData.
	 */
	Date dayTime;

	/**
	 * Inflates the layout into this view itself, which is the attach root, and caches the widgets.
	 * No data is loaded until initData is called.
	 */
	public HeartRateView(HeartRateHistoryActivity act,Date dayTime) {
		super(act);
		this.act=act;
		this.dayTime=dayTime;
		rootView = act.getLayoutInflater().inflate(
				R.layout.view_heart_rate_history, this);
		// 初始化控件
		initView();
	}

	private void initView() {
		mChart=(LineChart)rootView.findViewById(R.id.chart1);
		progress1=(RoundProgressBar)rootView.findViewById(R.id.progress1);
		progress2=(RoundProgressBar)rootView.findViewById(R.id.progress2);
		progress3=(RoundProgressBar)rootView.findViewById(R.id.progress3);
		resting_heart_rate =(BaseTextView)rootView.findViewById(R.id.resting_heart_rate);
		tv_summary =(BaseTextView)rootView.findViewById(R.id.tv_summary);
		tv_time1 =(BaseTextView)rootView.findViewById(R.id.tv_time1);
		tv_time2 =(BaseTextView)rootView.findViewById(R.id.tv_time2);
		tv_time3 =(BaseTextView)rootView.findViewById(R.id.tv_time3);
	}

	public void setDayTime(Date dayTime) {
		this.dayTime=dayTime;
	}

	/**
	 * The argument is not read. Each call rebuilds the chart and the texts for the current
	 * dayTime.
	 */
	public void initData(Object object) {
			initChart();
	}

	/**
	 * 初始化图表数据
	 */
	private void initChart() {
		mChart.setDescription("");
		mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));//没有数据时显示的文字

		mChart.setDragEnabled(false);//是否可以拖拽
		mChart.setScaleEnabled(false);// 是否可以缩放
		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);// 设置为false，网格中将不会有背景色填充

		XAxis xAxis = mChart.getXAxis();
		xAxis.setEnabled(true);
		xAxis.setDrawLabels(false);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setAxisLineColor(Color.parseColor("#333333"));

		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis rightAxis = mChart.getAxisRight();// 右侧Y轴
		rightAxis.setEnabled(false);


		YAxis yAxis = mChart.getAxisLeft();
		yAxis.setAxisMinValue(0f);
		yAxis.setGridColor(Color.parseColor("#333333"));
		yAxis.setLabelCount(4, true);//设置Y轴标签数量，true 表示强制使用该数量
		yAxis.setTextColor(Color.DKGRAY);  //Y轴标签颜色
		yAxis.setDrawAxisLine(false);  //不绘制Y轴线
		yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

		// The Y maximum is at least 150; a larger rounded-up peak from setData replaces it.
		yAxis.setAxisMaxValue(150f);
		// setData must run before the marker is built, because the marker reads the entry count of
		// the data set that setData installs.
		float max =setData();
		// A peak of 172 comes back from setData as 200, which replaces the floor. A peak of 120
		// comes back as 150, so the maximum stays at 150.
		if(max <= 150f){
			yAxis.setAxisMaxValue(150f);
		}else{
			yAxis.setAxisMaxValue(max);
		}

		//设置MarkerView
		MyMarkerView_heart markerView = new MyMarkerView_heart(act, R.layout.heart_rate_marker_view, ((LineData) mChart.getData()).getDataSets().get(0).getEntryCount());
		// The marker gets the point count so it can switch sides at the middle of the chart.
		mChart.setMarkerView(markerView);

		Legend mLegend = mChart.getLegend();
		mLegend.setEnabled(false);

		mChart.animateY(2000);
	}

	private float setChartDatas() {
		float max = 0;
		Date start = TimeUtil1.getDateStart(dayTime);
		Date end = TimeUtil1.getDateEnd(dayTime);
		if(end.getTime() > new Date().getTime() ){
			end= new Date();
		}
		List<HeartRate> rates = DBHeartRateApi.getHeartRate(act,start, end);
		Log.i("DBHeartRateetHeartRate",rates.toString());
		Calendar clStart = Calendar.getInstance();
		Calendar clend = Calendar.getInstance();

		clStart.setTime(start);
		clend.setTime(TimeUtil1.getDateEnd(new Date()));

		ArrayList<String> xVals = new ArrayList<String>();

		ArrayList<Entry> vals1 = new ArrayList<Entry>();
		int[] colorArray;
		if(rates.size()>120){
			for(int i = 0; i < 120; i++) {
				xVals.add(""+i);
			}
			for(int j = 0; j < 120; j++) {
				if(rates.get(j).getValue() > max){
					max = rates.get(j).getValue();
				}
				vals1.add(new Entry(rates.get(j).getValue(), j,rates.get(j)));
			}
			colorArray = new int[120];
			for (int i = 0; i < 120; i++) {
				colorArray[i] = Color.parseColor("#D04900");
			}

		}else{
			for(int i = 0; i < rates.size(); i++) {
				xVals.add(""+i);
			}
			for(int j = 0; j < rates.size(); j++) {
				if(rates.get(j).getValue() > max){
					max = rates.get(j).getValue();
				}
				vals1.add(new Entry(rates.get(j).getValue(), j,rates.get(j)));
			}
			colorArray = new int[rates.size()];
			for (int i = 0; i < rates.size(); i++) {
				colorArray[i] = Color.parseColor("#D04900");
			}
		}

		LineDataSet dataSet1;

			int time1 =0,time2=0,time3=0;
			for(HeartRate hr:rates){
				if(hr.getValue() >= 185){
					time3+=15;
				}else if(hr.getValue() >= 153 && hr.getValue() < 185){
					time2+=15;
				}else if(hr.getValue()> 110 && hr.getValue() < 153){
					time1+=15;
				}
			}

			tv_summary.setText(StringFormatUtil.formatTimeToHourMinute(act, time1+time2+time3));

			//心率折线图
			dataSet1 = new LineDataSet(vals1, "haha");
			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
		dataSet1.setLineWidth(1.8f);
			dataSet1.setColors(colorArray);
			dataSet1.setDrawFilled(true);
		dataSet1.setDrawCircles(false);
			dataSet1.setFillColorArray(Color.parseColor("#0dd04900"), Color.parseColor("#ff742900"));

			dataSets.add(dataSet1);
			LineData data = new LineData(xVals, dataSets);

			data.setDrawValues(false);

			mChart.setData(data);

		// 向上取整到50的倍数
		int stepCount = (int) (max/50f)+1;
		return 50f * stepCount;
	}

	/**
	 * 设置心率数据
	 */
	private float setData() {
		float max = 0;
		Date start = TimeUtil1.getDateStart(dayTime);
		Date end = TimeUtil1.getDateEnd(dayTime);
		// Clamping the end to the current time keeps today's query from reaching past now.
		if(end.getTime() > new Date().getTime() ){
			end= new Date();
		}
		List<HeartRate> rates = DBHeartRateApi.getHeartRate(act,start, end);
		// The zone times are counted from the readings as stored, before the chart loop below
		// overwrites a slot's first reading with the slot average.
		int time1=0,time2=0,time3=0;
		for(HeartRate hr:rates){
			// Each reading counts as 15 minutes in at most one band: 190 goes to time3, 160 to
			// time2, 120 to time1, and 110 or below to none.
			if(hr.getValue() >= 185){
				time3+=15;
			}else if(hr.getValue() >= 153 && hr.getValue() < 185){
				time2+=15;
			}else if(hr.getValue()> 110 && hr.getValue() < 153){
				time1+=15;
			}
		}
		Calendar clStart = Calendar.getInstance();
		Calendar clend = Calendar.getInstance();
		
		clStart.setTime(start);
		// The slot loop runs to the end of dayTime, not to the clamped end, so for today it also
		// produces slots after the last reading.
		clend.setTime(TimeUtil1.getDateEnd(dayTime));

		Calendar lastRate = Calendar.getInstance();

		// lastRate holds the time of the last reading. When there are no readings it keeps the
		// current time from Calendar.getInstance.
		if(rates != null && rates.size() != 0){
			Date date = rates.get(rates.size()-1).getTime();
			lastRate.setTime(date);
		}
		ArrayList<String> xVals = new ArrayList<String>();

		ArrayList<Entry> vals1 = new ArrayList<Entry>();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		heartRates = new ArrayList<HeartRate>();
		ArrayList<HeartRate> temp= new ArrayList<HeartRate>();
		int j = 0;
		int lastValue= 0;
		//这里改成x轴点数是96个进行循环
		while(clStart.before(clend)){
			// Both slot bounds are inclusive, so a reading exactly on a boundary falls into two
			// adjacent slots.
			List<HeartRate> rs = getHeartRate(rates,clStart.getTime(),new Date(clStart.getTime().getTime() + 15*60*1000l));
			// v is the slot average. max keeps the largest slot average, not the largest single
			// reading.
			int v = DBHeartRateApi.getAvgHeartRate(rs);
			if(!(max> v)){
				max = v;
			}
			if(rs.size() > 0){
				// Empty slots waiting in temp are flushed before the current filled slot. Three or
				// more form a gap, drawn with colour 0 and their own averaged values. Fewer are
				// bridged with the previous slot's average, drawn in the line colour. Waiting slot
				// i sits at x = j - temp.size() + i, counting back from the current slot.
				if(temp.size()>=3){
					for (int i = 0; i < temp.size()-1 ;i++) {
						HeartRate r = temp.get(i);
						colors.add(0);
						int t=j-temp.size()+i;
						xVals.add(t+""+"");
						vals1.add(new Entry(r.getValue(), j-temp.size()+i,r));

					}
					temp.clear();
				}else{
					for (int i = 0; i < temp.size()-1 ;i++) {
						HeartRate r = temp.get(i);
						r.setValue(lastValue);
						colors.add(Color.parseColor("#D04900"));
						int t=j-temp.size()+i;
						xVals.add(t+""+"");
						vals1.add(new Entry(r.getValue(), j-temp.size()+i,r));

					}
					temp.clear();
				}

				// The slot's first reading is given the average as its value, so the marker shows
				// that average next to the first reading's time. lastValue keeps the average for
				// bridging short gaps later.
				HeartRate r = rs.get(0);
				r.setValue(v);
				lastValue=v;
				xVals.add(j+""+"");
				colors.add(Color.parseColor("#D04900"));
				vals1.add(new Entry(r.getValue(), j,r));
			}else{
				// Empty slots up to the last reading are held back in temp. Later empty slots are
				// added at once with colour 0, so the stretch after the last reading is not drawn
				// in the line colour.
				if(!clStart.after(lastRate)){
					HeartRate basicRate = new HeartRate();
					basicRate.setTime(clStart.getTime());
					basicRate.setValue(v);
					temp.add(basicRate);
				}else{
					HeartRate basicRate = new HeartRate();
					basicRate.setTime(clStart.getTime());
					basicRate.setValue(v);

					colors.add(0);

					xVals.add(j+""+"");
					vals1.add(new Entry(basicRate.getValue(), j,basicRate));

				}
				
			}
			clStart.add(Calendar.MINUTE, 15);//15分钟记一个点
			j++;

		}
			// Copies the colours into an array. Each colour of 0 also sets the point just before
			// it to 0, so the point leading into a gap gets the gap colour.
			int[] colorArray = new int[colors.size()];
			boolean isFirst = false;
			for(int i = 0; i < colors.size(); i++) {
				int color = colors.get(i);
				colorArray[i] = color;
				if(!isFirst && color == 0){
					if(i>0){
						colorArray[i-1] = 0;
					}
				}
			}
		tv_summary.setText(StringFormatUtil.formatTimeToHourMinute(act, time1+time2+time3));
		tv_time1.setText(StringFormatUtil.formatTimeToShortClock(act, time1));
		tv_time2.setText(StringFormatUtil.formatTimeToShortClock(act, time2));
		tv_time3.setText(StringFormatUtil.formatTimeToShortClock(act, time3));
			// Shows the first resting entry stored for the day. If there is none, the text keeps
			// its previous content.
			List<HeartRate> staticRates =  DBHeartRateApi.getStaticHeartRateByDay(act, dayTime);
			if(staticRates != null && staticRates.size() > 0){
				resting_heart_rate.setText(""+staticRates.get(0).getValue());
			}
		// Band shares are whole percentages of the banded total, truncated. For example, 30, 45
		// and 15 minutes give 33, 50 and 16.
		initProgress((int)(100.0*time1/(time1+time2+time3)),(int)(100.0*time2/(time1+time2+time3)),(int)(100.0*time3/(time1+time2+time3)));
		//心率折线图
		LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");

		set1.setDrawCircles(false);
		set1.setLineWidth(1.8f);

		set1.setColors(colorArray);
		set1.setDrawFilled(true);
		set1.setFillColorArray(
				Color.parseColor("#0dd04900"), Color.parseColor("#ff742900"));
		LineData data = new LineData(xVals, set1);

		data.setDrawValues(false);

		mChart.setData(data);


		// Rounds max up to a multiple of 50 and always adds a step: 149 gives 150, and 150 gives
		// 200.
		int stepCount = (int) (max/50f)+1;
		return 50f * stepCount;
	}

	/**
	 * Returns the readings whose time lies in [start, end], both ends inclusive, keeping the order
	 * of the list.
	 */
	private List<HeartRate> getHeartRate(List<HeartRate> rates, Date start,Date end) {
		ArrayList<HeartRate> res = new ArrayList<HeartRate>();
		Calendar timeMiddle =  Calendar.getInstance();
		for(HeartRate rate : rates){
			timeMiddle.setTime(rate.getTime());
			if(rate.getTime().compareTo(start) >= 0 && rate.getTime().compareTo(end)<=0){
				res.add(rate);
			}
		}
		return res;
	}

	/**
	 * Stores the target percentages and moves each bar one step. mHandler then continues each bar
	 * until it reaches its target.
	 */
	private void initProgress(int p1,int p2,int p3) {
		progress_1=p1;
		progress_2=p2;
		progress_3=p3;
		doAnimation(progress1,1);
		doAnimation(progress2,2);
		doAnimation(progress3,3);
	}

	/**
	 * Raises the bar by one and schedules that bar's message on mHandler 30 ms later.
	 */
	private void doAnimation(RoundProgressBar mProgressBar, int msgWhat) {
		mProgressBar.setProgress(mProgressBar.getProgress()+1);
		mHandler.sendEmptyMessageDelayed(msgWhat,30);
	}
}
