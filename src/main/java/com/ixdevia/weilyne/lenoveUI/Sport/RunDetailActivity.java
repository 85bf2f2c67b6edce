/*
 * Runs a live run screen. It starts location recording, turns band notification broadcasts into
 * heart-rate and step readings, and once a second folds elapsed time, steps and recorded distance
 * into a SportReal record shown on screen. Location callbacks update distance and calorie. One
 * Handler serves both the one-second tick and the press-and-hold stop ring. Holding stop until the
 * ring fills brings up continue and finish; finish asks the band to stop, saves the record with
 * sampled heart readings and converted track points, then closes the screen.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.Sport.widget.RoundProgressBar;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelDataManager;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.SystemUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Implements LocationListener to hear updates from the shared location recorder, and
 * OnTouchListener so press and release on tv_stop can drive the hold-to-stop ring.
 */
public class RunDetailActivity extends BaseActivity implements LocationListener, View.OnTouchListener {

    private TextView tv_step_freq;
    private TextView tv_stop;
    private RoundProgressBar stop_progress;

    /**
     * Steps taken during this run: the band's latest total minus startStep. It is reset to 0 in
     * onCreate and copied into the record on each tick.
     */
    static Integer runStep = 0;
    /**
     * Band step total at the first step notification of the run, with -1 meaning none heard yet.
     * Example: a first total of 5000 and a later one of 5120 give runStep 120.
     */
    private int startStep = -1;
    private ImageView iv_gps;
    /**
     * True between ACTION_DOWN and ACTION_UP on the stop button; the PROGRESS_UP loop only
     * re-posts while it holds.
     */
    private boolean isdown;
    private TextView tv_continue;
    private TextView tv_finish;
    private TextView tv_time_escape;
    private TextView tv_speed;
    private TextView tv_distance;
    private TextView tv_heart_rate;
    /**
     * Logged-in user, loaded in initView and attached to the record, heart samples and track
     * points; its weight feeds the calorie formula.
     */
    static User user = null;
    private TextView tv_map_mode;
    /**
     * Read in onResume: when set, recording stops and the screen closes as soon as it comes back
     * to the front.
     */
    static boolean mFinish = false;
    static SportReal mSportReal = null;
    /**
     * Stored heart samples for the run, one in ten readings, averaged and saved with the record in
     * saveRunData.
     */
    static ArrayList<HeartRate> heartRateList = new ArrayList<>();
    private TextView tv_gps_enable;
    /**
     * Last distance read from the location recorder, cut to an int.
     */
    static int distance = 0;
    /**
     * Counts every heart reading so that only each tenth one is stored.
     */
    private int count = 0;
    /**
     * Broadcast subscription made in onCreate and released in onDestroy, so band notifications
     * stop reaching this screen once it is gone.
     */
    private Subscription subscription;

    @Override
    public void setView() {
        setContentView(R.layout.activity_run_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static state outlives the activity, so the finish flag, the steps and the heart readings
        // are cleared for each new run.
        mFinish = false;
        runStep = 0;
        heartRateList.clear();
        initView();
        initUnit();
        setListener();
        // Recording starts with the screen; updates then arrive in onLocationChanged through the
        // listener added next.
        LocationRecordingTools.getInstance(this).startRecord();
        LocationRecordingTools.getInstance(this).addListener(this);
        // Band notifications come as broadcasts with this action, carrying the message text in the
        // extra read below.
        final IntentFilter intentFilter = new IntentFilter("broadcast_notify_message");
        final Observable<Intent> stepObservable = RxBroadcast.fromBroadcast(this, intentFilter);
        subscription = stepObservable.map(new Func1<Intent, Integer>() {
            @Override
            public Integer call(Intent intent) {
                String strNotifytion = intent.getStringExtra("broadcast_notify_message_data");
                // Heart and live step notifications are handled; every message maps to null. The
                // first parsed field is read as the beats-per-minute value or the day's step total.
                if(strNotifytion.contains("NT+HEART")) {
                    Integer value = Integer.valueOf(BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""))[0]);

                    onHeartReaded(value);
                }
                // The run's steps count from the first total heard during it.
                if(strNotifytion.contains("NT+TOPACE")) {
                    int steps = Integer.valueOf(BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""))[0]);
                    if(startStep < 0) startStep = steps;
                    runStep = steps - startStep;
                }
                return null;
            }
        }).subscribe(new SubscriberErrorCatch<Integer>());
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared in onCreate, so this only fires when it is set while the screen is
        // already open.
        if(mFinish) {
            LocationRecordingTools.getInstance(this).stopRecord();
            finish();
        }
    }


    private void initView() {
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heartRate);
        iv_gps = (ImageView) findViewById(R.id.iv_gps_enable);

        // The GPS label and icon reflect whether GPS is on when the screen opens; the provider
        // callbacks below leave them unchanged.
        this.tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        tv_map_mode = (TextView) findViewById(R.id.tv_mapMode);
        TextView tv_gps_enable = (TextView)findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView)findViewById(R.id.iv_gps_enable);
        if (SystemUtil.isGpsEnable(this)){
            tv_gps_enable.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        }else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }
        // A fresh record starts at zero with the current start time; updateData fills it in on
        // each tick from here on.
        user = DBUserApi.getLoginUser(this);
        mSportReal = new SportReal();
        mSportReal.setUser(user);
        mSportReal.setStartTime(new Date());
        mSportReal.setSpeed(0);
        mSportReal.setPace(0);
        mSportReal.setDistance(0);
        mSportReal.setCalorie(0.0F);
        mSportReal.setAvgHeart(0);
        mSportReal.setFreq(0);
        mSportReal.setStepCount(0);
        mSportReal.setFreqland(0);
        // The one-second tick starts only after mSportReal exists, because every tick reads and
        // writes it.
        handler.sendEmptyMessage(TIMER_1000);
    }

    private void initUnit() {
        // With non-metric length units, the distance and pace labels switch to their English-unit
        // strings.
        if(!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            TextView tv_dis = (TextView) findViewById(R.id.distance);
            tv_km.setText(getString(R.string.share_pace_eng));
            tv_dis.setText(getString(R.string.total_dis_eng));
        }
    }

    /**
     * Called from the broadcast map for each heart notification. Every reading updates the label,
     * but only readings 10, 20, 30 and so on are stored as runtime samples, marked unsynced and
     * stamped with the current time.
     */
    public void onHeartReaded(int value) {
        count++;
        if(count % 10 == 0){
            HeartRate h = new HeartRate();
            h.setTime(new Date());
            h.setType(HeartRate.TPYE_RUNTIME);
            h.setValue(value);
            h.setUser(user);
            h.setSync(false);
            heartRateList.add(h);
        }
        LogUtil.i("onHeartReadedtime = " + (new Date()) + "  value = "+value);
        tv_heart_rate.setText("" + value);
    }
    @Override
    public void onLocationChanged(Location location) {
        // The location passed in is not read; the recorder's total distance is used instead.
        distance = (int) LocationRecordingTools.getInstance(this).getDistance();
        // Calorie is derived from the user's weight and the stored distance, once the new distance
        // is written.
        mSportReal.setDistance(distance);
        mSportReal.setCalorie(DBSportApi.getCalorie(user.getWeight(), mSportReal.getDistance()));
    }

    /**
     * Provider and status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }


    private final int PROGRESS_DOWN = 0;            //  progress falls back after release
    private final int PROGRESS_UP = 1;              //  progress grows while pressed
    private final int TIMER_1000 = 2;              //  refresh data every second
    /**
     * Recomputes the record from wall-clock time since start. The end time moves to now on each
     * tick, so a save uses the moment of the last tick.
     */
    private void updateData() {
        mSportReal.setStepCount(runStep);
        mSportReal.setEndTime(new Date());
        long timeEscape = mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime();
        // Elapsed time goes in as minutes. The pace that comes back is stored times 100 as an int,
        // and updataUI divides it by 100 again for display.
        double pace = DBSportApi.getPace(timeEscape / 1000 / 60.0, mSportReal.getDistance());
        mSportReal.setPace((int) (pace * 100));
        // Cadence is steps per minute: 150 steps after 60000 ms gives 150.
        mSportReal.setFreq((int) (runStep / (1.0 * timeEscape / 1000.0 / 60.0)));
        // Metres per second times 3.6 is km/h, kept times 10: 1000 m in 300000 ms gives 120.
        mSportReal.setSpeed((int) (mSportReal.getDistance() / (timeEscape / 1000.0) * 3.6 * 10));

    }

    /**
     * Shows elapsed whole seconds, pace, distance and calorie. tv_speed displays the pace, and
     * tv_step_freq displays the calorie value.
     */
    private void updataUI() {
        long time_second = (mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime()) / 1000;
        tv_time_escape.setText(TimeUtil1.formatTimeString((int) time_second));
        tv_speed.setText(StringFormatUtil.formatPaceToString(this, mSportReal.getPace() / 100.0));
        tv_distance.setText(StringFormatUtil.formatDistanceToString(this, mSportReal.getDistance()));
        tv_step_freq.setText(StringFormatUtil.formatCalorieToString(this, mSportReal.getCalorie().intValue()));
    }



    private void setListener() {
        // Touch rather than click drives the stop button, so the ring can follow both press and
        // release.
        tv_stop.setOnTouchListener(this);

        // Continue hides the two choice buttons and brings the stop button back. The tick keeps
        // running throughout, so the run's time never pauses.
        RxView.clicks(tv_continue)
                .subscribe(v -> doContinue());
        // The steps run in order on each click: stop the band run, whose answer goes into the
        // record, then save, then close the screen.
        RxView.clicks(tv_finish)
                .concatMap(v -> stopRun())
                .doOnNext(v -> saveRunData())
                .subscribe(v -> finish());
        RxView.clicks(tv_map_mode)
                .subscribe(v -> gotoMapMode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the listener is removed here; recording itself is stopped in saveRunData or
        // onResume.
        LocationRecordingTools.getInstance(this).deleteListener(this);
        // Removing all messages ends the self-repeating tick and any pending ring steps.
        handler.removeCallbacksAndMessages(null);
        subscription.unsubscribe();
    }

    private void gotoMapMode() {
        Intent intent = new Intent(this, RunInMapActivity.class);
        startActivity(intent);
    }

    /**
     * Called in the finish chain after the band stop. A long enough run is saved with the heart
     * samples and the converted track, and recording stops on both branches.
     */
    private Observable<Boolean> saveRunData(){
        // Runs shorter than 10 are not saved; the user only gets a toast. Recording stops here too,
        // so the next run starts from no distance.
        if(mSportReal.getDistance() < 10){
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
            LocationRecordingTools.getInstance(RunDetailActivity.this).stopRecord();
            return Observable.just(true);
        }else{
            // Each recorded fix becomes a Location1 with longitude as x and latitude as y, both
            // narrowed to float, plus its own time, speed and bearing.
            List<Location> locations = LocationRecordingTools.getInstance(RunDetailActivity.this).getRecords();
            ArrayList<Location1> location1s = new ArrayList<Location1>();
            for (Location location:locations) {
                Location1 loc = new Location1();
                loc.setTime(new Date(location.getTime()));
                loc.setX((float) location.getLongitude());
                loc.setY((float)location.getLatitude());
                loc.setSpeed(location.getSpeed());
                loc.setDirect(location.getBearing());
                loc.setUser(user);
                location1s.add(loc);
            }
            // The average is taken over the stored samples only, so it reflects one in ten
            // readings.
            mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
            // The save's outcome is not fed back into the click chain; its errors go to
            // SubscriberErrorCatch.
            ModelDataManager.saveRunSport(this, user, mSportReal, heartRateList, location1s)
                    .subscribe(new SubscriberErrorCatch<Boolean>());
            LocationRecordingTools.getInstance(RunDetailActivity.this).stopRecord();
        }
        return null;
    }

    /**
     * The finish click's concatMap waits on this observable before saving. Errors from the band
     * are turned into a 0 value, so the chain still goes on to save and close.
     */
    private Observable<Integer> stopRun() {
        // Without a band connection no stop command is sent, and a single 0 lets the finish chain
        // proceed.
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            // The value the band returns on stop is stored as freqland. This only happens while
            // the band is connected; a failed stop leaves it 0.
            return server.stopRun().doOnNext(a -> {
                mSportReal.setFreqland(a);
            }).onErrorReturn(e -> 0);
        }
        return Observable.just(0);
    }

    /**
     * Slides finish right and continue left by their own width while fading them over 500 ms. When
     * the finish animation ends, both are hidden and the stop button shows again.
     */
    private void doContinue() {
        AnimationSet setLeft = new AnimationSet(false);
        AnimationSet setRight = new AnimationSet(false);

        TranslateAnimation taleft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation taright = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        AlphaAnimation aa1 = new AlphaAnimation(1, 0);
        taleft.setDuration(500);
        taright.setDuration(500);
        aa.setDuration(500);
        aa1.setDuration(500);
        setLeft.addAnimation(taleft);
        setLeft.addAnimation(aa);
        setRight.addAnimation(taright);
        setRight.addAnimation(aa1);

        tv_finish.startAnimation(setLeft);
        tv_continue.startAnimation(setRight);

        taleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_finish.setVisibility(View.GONE);
                tv_continue.setVisibility(View.GONE);
                tv_stop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reverses doContinue. It shows both choice buttons, hides stop and its ring, and slides the
     * buttons in from one width out to their places over 500 ms.
     */
    private void gotoChoose() {
        TranslateAnimation taleft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation taright = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);

        taleft.setDuration(500);
        taright.setDuration(500);
        tv_finish.setVisibility(View.VISIBLE);
        tv_continue.setVisibility(View.VISIBLE);
        tv_stop.setVisibility(View.GONE);
        stop_progress.setVisibility(View.GONE);
        tv_finish.startAnimation(taleft);
        tv_continue.startAnimation(taright);

    }
    /**
     * Each release step is posted 8 ms ahead; the handler keeps calling this while progress is
     * between 0 and 100.
     */
    private void doOnActionUp() {
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    /**
     * Progress only advances while the finger is down, so a release ends the chain at the next
     * step.
     */
    private void doOnActionDown() {
        if (isdown) {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isdown = true;
                stop_progress.setVisibility(View.VISIBLE);
                doOnActionDown();
                break;
            case MotionEvent.ACTION_UP:
                isdown = false;
                doOnActionUp();
                break;
            default:
                break;
        }
        // Returning true keeps the gesture with this view, so ACTION_UP is delivered here.
        return true;
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_DOWN:
                    // On release, progress drops by 2 every 8 ms until it reaches 0, where the
                    // ring hides. If released at 100, after gotoChoose, it simply resets to 0.
                    int p = stop_progress.getProgress();
                    if (p > 0 && p < 100) {
                        stop_progress.setProgress(p - 2);
                        doOnActionUp();
                    }else   if(p == 0){
                        stop_progress.setVisibility(View.GONE);
                    }else  if(p == 100) {
                        stop_progress.setProgress(0);
                    }
                    break;
                case PROGRESS_UP:
                    // While held, progress rises by 2 every 8 ms. From 0 it takes 50 steps, about
                    // 400 ms, to reach exactly 100 and open the finish and continue choice.
                    int progress = stop_progress.getProgress();
                    if (progress < 100) {
                        progress += 2;
                        stop_progress.setProgress(progress);
                        doOnActionDown();
                    }else   if(progress == 100) {
                        gotoChoose();
                    }
                    break;
                case TIMER_1000:
                    updateData();
                    updataUI();
                    // Re-posts itself, so this tick keeps running until onDestroy removes it.
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the run screen closes only through the finish calls in this class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
