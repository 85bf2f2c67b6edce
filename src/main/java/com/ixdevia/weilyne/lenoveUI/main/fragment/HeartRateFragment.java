/*
 * Shows the latest stored heart rate on a progress-wheel card and runs a measuring animation when
 * the user taps the measure text. onResume reads the clock-format preference, attaches the click
 * listeners and calls showContent(true) to fill the card from the database. A measure tap goes
 * through only when the band is connected. It hides the text, shows a decorative chart and starts
 * two Handler loops while the BLE measurement runs. The result sets isSuccess and measureComplete,
 * which speeds the wheel towards 100. When the wheel reports completion, progressComplete stops
 * both loops and showContent(isSuccess) redraws the card.
 */
package com.ixdevia.weilyne.lenoveUI.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.heartRate.HeartRateActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.widget.SuperProgressWheel;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class HeartRateFragment extends MainBaseFragment {
    private SuperProgressWheel sleep_progress;
    private LineChart mChart;
    private TextView tv_sync_time, tv_heartRate, tv_heartRate_bpm, tv_heartRate_tip, tv_measure;
    /**
     * Set once initView has bound the views; showContent returns early until then, so update calls
     * that come before onCreateView do nothing.
     */
    private boolean bInit = false;
    /**
     * Set by the wheel's completion callback and cleared by doAnimation; while it is true, both
     * handler loops stop rescheduling themselves.
     */
    private boolean progressComplete = false;
    /**
     * Cleared when a measurement starts and set on success or on termination; it switches the
     * wheel from a slow crawl towards 80 to a fast run to 100.
     */
    private boolean measureComplete = false;
    /**
     * Read from the "checkbox_inch_time" preference; it picks timeFormat0 over timeFormat0s for
     * the sync time.
     */
    private boolean timeTw;
    private boolean isSuccess;

    // 0: 重复图表动画, 1: 进度条前进一步
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each pass reschedules itself through doChartAnimation, so the chart replays
                    // every 2000 ms until the wheel completes.
                    if (!progressComplete) {
                        mChart.animateX(2000);
                        doChartAnimation();
                    }
                    break;
                case 1:
                    if (!progressComplete) {
                        if (!measureComplete) {
                            // While measuring, the wheel climbs one step per tick. Once the next
                            // step would reach 80, it is pinned back to 80 and then bumped, so it
                            // alternates 80, 81, 80, 81 until the measurement finishes.
                            if ((sleep_progress.getProgress() + 1) < 80) {
                                doProgressAnimation();
                            } else {
                                sleep_progress.setProgress(80);
                                doProgressAnimation();
                            }
                        } else {
                            // After the measurement, steps continue until progress is 100; the 101
                            // check fails there and no further tick is queued.
                            if ((sleep_progress.getProgress() + 1) <= 100) {
                                doProgressAnimation();
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_heartrate, null);
        initView();
        initChart();
        return rootView;
    }
    //初始化图表
    private void initChart() {

        mChart.setDescription(""); // 没有坐标描述
        mChart.setTouchEnabled(false); // 不能触控
        mChart.setDragEnabled(false); // 不可拖拽
        mChart.setScaleEnabled(false); // 不可缩放
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        // All axes, touch and the legend are turned off, so the chart only draws its line.
        XAxis x = mChart.getXAxis();
        x.setEnabled(false);
        x.setDrawGridLines(false); // 网格线
        x.setDrawAxisLine(false); // 轴线

        YAxis y = mChart.getAxisLeft();
        y.setEnabled(false);
        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);

        setData();

        mChart.getLegend().setEnabled(false); // 不显示图例
    }

    @Override
    public void update(Context context, int param) {
        // The param value is ignored; every update just redisplays the stored reading.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // act is first assigned here, so anything that uses act (showContent, checkBle,
        // navigation) relies on a resume having happened.
        act = (MainActivity) getActivity();
        SharedPreferences preferences= act.getSharedPreferences("config", Context.MODE_PRIVATE);
        timeTw=preferences.getBoolean("checkbox_inch_time",false);
        setListener();
        // true means the card shows the database reading rather than the failure text.
        showContent(true);
    }

    private void setData() {
        ArrayList<String> xVals = new ArrayList<>();
        // 44 x positions; the data below fills every one of them.
        for (int i = 0; i < 44; i++) {
            xVals.add((i) + "");
        }
        ArrayList<Entry> vals1 = new ArrayList<>();
        int i = 0;
        // Indices 0–16 are flat. The 18 hand-set values take indices 17–34, leaving i at 35 for
        // the trailing flat loop. The shape is fixed and does not come from measured data.
        for (i = 0; i < 17; i++) {
            vals1.add(new Entry(0.0f, i));
        }
        vals1.add(new Entry(-3, i++));
        vals1.add(new Entry(0, i++));
        vals1.add(new Entry(3, i++));
        vals1.add(new Entry(6, i++));
        vals1.add(new Entry(9, i++));
        vals1.add(new Entry(7, i++));
        vals1.add(new Entry(5, i++));
        vals1.add(new Entry(3, i++));
        vals1.add(new Entry(1, i++));
        vals1.add(new Entry(3, i++));
        vals1.add(new Entry(0, i++));
        vals1.add(new Entry(-3, i++));
        vals1.add(new Entry(-6, i++));
        vals1.add(new Entry(-2, i++));
        vals1.add(new Entry(2, i++));
        vals1.add(new Entry(6, i++));
        vals1.add(new Entry(4, i++));
        vals1.add(new Entry(2, i++));
        // Fills indices 35–43 with zeros, which brings the set to 44 entries to match xVals.
        for (int j = i; j < 44 ; j++) {
            vals1.add(new Entry(0.0f, j));
        }
        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
        // Cubic smoothing turns the sharp hand-set points into a rounded waveform.
        set1.setDrawCubic(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.parseColor("#DF9800"));
        set1.setFillColor(Color.WHITE);
        set1.setDrawHorizontalHighlightIndicator(false);
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);
        mChart.setData(data);
    }

    private void initView() {
        sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
        tv_heartRate = (TextView) rootView.findViewById(R.id.sleep_time);
        tv_heartRate_bpm = (TextView) rootView.findViewById(R.id.sleep_time_bpm);
        tv_heartRate_tip = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
        tv_measure = (TextView) rootView.findViewById(R.id.measure);
        bInit = true;

    }

    private void setListener() {
        //点击跳转到心率详情界面
        RxView.clicks(sleep_progress).subscribe(aVoid -> gotoHeartRateContent());
        // Tap, connection check, animation start, one measurement at a time, then a success or
        // failure update.
        RxView.clicks(tv_measure)
                .filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        // A false result drops the tap, and checkBle has already shown an offline
                        // toast.
                        return checkBle();
                    }
                })
                //点击重新测量，动画操作
                .doOnNext(aVoid -> doAnimation())
                .concatMap(aVoid -> measure())
                //测量成功更新界面
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The listener gets true for each emitted result and false on error.
                        if (listender != null) listender.measured(true);
                        isSuccess = true;
                        measureComplete = true;
                    }
                })
                //测量出现问题
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listender != null) listender.measured(false);
                        isSuccess = false;
                    }
                })
                .finallyDo(new Action0() {
                    @Override
                    public void call() {
                        // This also runs on the error path, so a failed measurement still sends
                        // the wheel quickly to 100 and the failure screen.
                        measureComplete = true;
                    }
                })
                //出错后重新订阅，继续监听点击
                .retry()
                .subscribe(new SubscriberErrorCatch());

        sleep_progress.setOnProgressListener(new SuperProgressWheel.onProgressListener() {
            @Override
            public void onCompleted(View v) {
                progressComplete = true;
                // The card is redrawn only after the wheel animation ends, using the flag set by
                // the measurement result.
                showContent(isSuccess);
            }
        });
    }

    private void gotoHeartRateContent() {
        Intent intent = new Intent(act, HeartRateActivity.class);
        startActivity(intent);
    }

    //通过db获取静息心率数据
    private void refresh() {
        if (bInit) showContent(true);
    }

    public void showContent(boolean isSuccess) {
        if (!bInit) return;
        if (mChart != null)
            mChart.setVisibility(View.GONE);
        tv_sync_time.setVisibility(View.VISIBLE);
        tv_heartRate.setVisibility(View.VISIBLE);
        tv_heartRate_bpm.setVisibility(View.VISIBLE);
        tv_measure.setVisibility(View.VISIBLE);
        tv_heartRate_tip.setVisibility(View.VISIBLE);
        // Resets the wheel so the next measuring animation starts from 0.
        sleep_progress.setProgress(0);
        if (isSuccess) {
            // from database
            List<HeartRate> heartList = DBHeartRateApi.getCountHeartRate(getActivity(), 1);
            // today's measured resting reading is shown when it is newer than the all-day one
            List<HeartRate> staticList = DBHeartRateApi.getStaticHeartRateByDay(getActivity(), new Date());
            // Example: if today's resting reading is from 09:30 and the latest count reading is
            // from 08:00, the 09:30 value is shown.
            if (staticList != null && staticList.size() > 0 && (heartList == null || heartList.size() == 0
                    || staticList.get(0).getTime().after(heartList.get(0).getTime()))) {
                heartList = staticList;
            }
            // With no reading in either list, the text views keep whatever they showed before.
            if (heartList != null && heartList.size() > 0) {
                HeartRate h = heartList.get(0);
                if (timeTw){
                    tv_sync_time.setText(SystemContant.timeFormat0.format(h.getTime())+" "+ act.getResources().getString(R.string.sync));
                }else{
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTimeInMillis(h.getTime().getTime());
                    mCalendar.get(Calendar.AM_PM);
                    tv_sync_time.setText(SystemContant.timeFormat0s.format(h.getTime())+" "+ act.getResources().getString(R.string.sync));
                }

                tv_heartRate.setText(String.valueOf(h.getValue()));
                // A reading of 59 shows slow, 60 to 100 shows normal, and 101 shows fast.
                if (h.getValue() < 60)
                    tv_heartRate_tip.setText(R.string.slow);
                else if (h.getValue() <= 100)
                    tv_heartRate_tip.setText(R.string.normal);
                else
                    tv_heartRate_tip.setText(R.string.fast);
            }
        } else {//测量失败
            // On failure the current time is shown in timeFormat0 whatever the preference says,
            // with no sync suffix.
            tv_sync_time.setText(SystemContant.timeFormat0.format(new Date()));
            tv_heartRate.setText("?");
            tv_heartRate_tip.setText(R.string.heart_faile_tip);
        }
    }

    //server 测量心跳
    private Observable<Boolean> measure() {
        // Cleared before subscribing so the wheel crawls slowly until a result arrives.
        measureComplete = false;
        BleServer server = BleServer.getBleInstance(getActivity());
        // The result is moved to the main thread because the callbacks set flags the Handler reads
        // and change views.
        return server.getStaticHeartRate()
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void doAnimation() {
        // Clearing this re-arms both handler loops, which stopped after the previous completion.
        progressComplete = false;
        tv_sync_time.setVisibility(View.GONE);
        tv_heartRate.setVisibility(View.GONE);
        tv_heartRate_bpm.setVisibility(View.GONE);
        tv_measure.setVisibility(View.GONE);
        tv_heartRate_tip.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);

        doChartAnimation();
        doProgressAnimation();

    }
    //动画开始
    private void doChartAnimation() {
        mChart.animateX(2000);
        // Message 0 reschedules the chart animation when it ends after 2000 ms.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    private void doProgressAnimation() {
        // Each call advances the wheel one step and queues the next tick. At 100 ms a step,
        // reaching 80 takes about 8 s; the last 20 steps take 0.8 s at 40 ms.
        sleep_progress.setProgress(sleep_progress.getProgress()+1);
        Message message = Message.obtain();
        message.what=1;
        if (!measureComplete) {
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            handler.sendEmptyMessageDelayed(1, 40);
        }
    }

    private Boolean checkBle() {
        // Measurement requires a live BLE connection; otherwise the user gets a toast and the tap
        // is ignored.
        if (!BleManager.instance(act).isConnected()) {
            ToastUtil.shortShow(act, getString(R.string.device_offline));
            return false;
        }
        return true;
    }

    private UpdateListener listender = null;

    public void setListender(UpdateListener listender) {
        this.listender = listender;
    }

    /**
     * Lets the host react to the outcome of a measure tap.
     */
    public interface UpdateListener {
        void measured(boolean success);
    }

}
