/*
 * Shows a run in progress on a map and keeps its totals up to date. On create it takes the run
 * record and user from RunDetailActivity and starts a one-second handler tick that recomputes
 * steps, calories, pace, cadence and speed and refreshes the time and distance labels. It also
 * registers with LocationRecordingTools, so each new fix moves the camera and adds a track
 * segment. The stop button must be held: a handler loop raises a round progress bar, and at 100 it
 * swaps in finish and continue buttons. Finish asks the band to stop, saves the record with heart
 * rates and locations, then closes the screen.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.Sport.widget.RoundProgressBar;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.ModelDataManager;
import com.ixdevia.weilyne.utils.PermissionUtils;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.SystemUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

/**
 * One instance serves as map callback, location listener and stop-button touch listener; onCreate
 * registers it and onDestroy removes the location listener.
 */
public class RunInMapActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener,
        TextView.OnTouchListener
{

    /**
     * Only this code is handled in onRequestPermissionsResult; results with any other code are
     * ignored.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private GoogleMap mMap;
    private TextView tv_finish;
    private TextView tv_continue;
    private RoundProgressBar stop_progress;
    private TextView tv_stop;
    private TextView tv_time_escape;
    private TextView tv_distance;
    private TextView tv_text_mode;
    private Polyline mPolyline;
    /**
     * True between ACTION_DOWN and ACTION_UP on the stop button; doOnActionDown reschedules the
     * fill only while it holds, so releasing ends the rise.
     */
    private boolean isdown;
    private ArrayList<Location1> locationList;
    private ArrayList<HeartRate> heartRateList;
    /**
     * Set when fine location is refused and cleared after one use in onResumeFragments, so the
     * dialog is shown once fragments have resumed rather than inside the result callback.
     */
    private boolean mPermissionDenied = false;

    /**
     * Overwritten from RunDetailActivity.runStep on every timer tick.
     */
    Integer runStep = 0;//跑步的步数
    User user = null;
    SportReal mSportReal = null;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run_map);
        // The run record, user and steps come from RunDetailActivity's static fields. They must be
        // filled before this screen opens, because the first timer tick dereferences them.
        mSportReal = RunDetailActivity.mSportReal;
        user = RunDetailActivity.user;
        initView();
        initUnit();
        setListener();

        // Only warns with a toast; the screen keeps running with GPS off.
        checkGps();
        // Registered before the map exists; onLocationChanged skips drawing while mMap is null,
        // and onMapReady later draws the whole stored track.
        LocationRecordingTools.getInstance(this).addListener(this);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    private void checkGps()
    {
        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Check GPS is enabled
        boolean isEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The toast shows only when GPS is off on API 23 or later; older versions get no warning.
        if (!isEnable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ToastUtil.longShow(this, "please enable Gps to discover ble device");
        }
    }

    @Override public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        // Either fine or coarse permission is enough to draw the track, but enableMyLocation below
        // still asks for fine.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // The last known fix centres the camera first; if stored records exist, the second
            // animation to the newest record takes its place.
            Location location = LocationRecordingTools.getInstance(this).getLastKnownLocation();
            if (location != null)
            {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                                location.getLongitude()), 15), 500, null);
            }
            List<Location> records = LocationRecordingTools.getInstance(this).getRecords();
            // Draws every stored point as one green polyline 8 px wide, so a screen opened mid-run
            // shows the path so far.
            if (records.size() > 0)
            {
                Location lastPoint = records.get(records.size() - 1);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastPoint.getLatitude(),
                        lastPoint.getLongitude()), 15), 500, null);
                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.color(Color.parseColor("#3BCA30"));
                rectOptions.width(8);
                for (int i = 0; i < records.size(); i++)
                {
                    Location point = records.get(i);
                    rectOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                mMap.addPolyline(rectOptions);
            }

            enableMyLocation();
        }
    }

    private void enableMyLocation()
    {
        // If fine location is missing, a request is made; the grant comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED)
        {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null)
        {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
        // A top padding of 400 pixels moves the map's controls and camera centre down from the top
        // edge.
        mMap.setPadding(0, 400, 0, 0);
    }

    @Override public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE)
        {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION))
        {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else
        {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override protected void onResumeFragments()
    {
        super.onResumeFragments();
        if (mPermissionDenied)
        {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError()
    {
        PermissionUtils.PermissionDeniedDialog.newInstance(true)
                .show(getSupportFragmentManager(), "dialog");
    }

    @Override public void onLocationChanged(Location location)
    {
        if (mMap != null)
        {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                    location.getLongitude()), 15), 500, null);
            List<Location> records = LocationRecordingTools.getInstance(this).getRecords();
            // Joins only the last two stored points, so each fix adds a short separate polyline;
            // with 5 records the segment runs from index 3 to index 4, and with fewer than 2
            // nothing is drawn.
            if (records.size() > 1)
            {
                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.color(Color.parseColor("#3BCA30"));
                rectOptions.width(8);
                Location previousPoint = records.get(records.size() - 2);
                Location lastPoint = records.get(records.size() - 1);
                rectOptions.add(new LatLng(previousPoint.getLatitude(), previousPoint.getLongitude()));
                rectOptions.add(new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));
                mMap.addPolyline(rectOptions);
            }
        }
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    @Override public void onProviderEnabled(String provider)
    {

    }

    @Override public void onProviderDisabled(String provider)
    {

    }

    /**
     * Ends by posting TIMER_1000, which starts the one-second loop; the first tick runs on a later
     * main-loop pass, after onCreate has finished.
     */
    private void initView()
    {

        tv_stop = (TextView) findViewById(R.id.tv_stop);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        // The distance label is bound to the view with id tv_pace.
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_text_mode = (TextView) findViewById(R.id.tv_textMode);

        TextView tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        // The GPS label is set once at creation and is not refreshed if GPS is switched later.
        if (SystemUtil.isGpsEnable(RunInMapActivity.this))
        {
            tv_gps_enable.setText("GPS:Available ");
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        } else
        {
            tv_gps_enable.setText("GPS:Not available");
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }

        handler.sendEmptyMessage(TIMER_1000);
    }

    private void initUnit()
    {
        // For non-metric units only the unit suffix changes to " mi"; the number itself is
        // formatted by StringFormatUtil.
        if (UnitUtil.unit_length_Metric == false)
        {
            ((TextView) findViewById(R.id.tv_km)).setText(" mi");
        }
    }

    /**
     * Sets the end time to now on each tick, so every derived value uses elapsed = now − start.
     * Example: 600000 ms elapsed and 1200 steps give a cadence of 1200 / 10.0 min = 120. At 0 ms
     * elapsed the double divisions give infinity or NaN, which the int casts turn into
     * Integer.MAX_VALUE or 0.
     */
    private void updateData()
    {
        // 先更新mSportReal 数据
        runStep = RunDetailActivity.runStep;
        mSportReal.setStepCount(runStep);
        mSportReal.setCalorie(DBSportApi.getCalorie(user.getWeight(),
                mSportReal.getDistance()));
        mSportReal.setEndTime(new Date());
        //通过时间来计算
        long timeEscape =
                mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime();
        //平均配速 分/公里
        double pace = DBSportApi.getPace(timeEscape / 1000 / 60.0, mSportReal.getDistance());
        mSportReal.setPace((int) (pace * 100));
        //每分钟步频
        mSportReal.setFreq((int)(runStep/(timeEscape*1.0/1000.0/60.0)));
        // Speed is distance divided by elapsed seconds, times 3.6 for km/h, then times 10 so one
        // decimal survives the int cast.
        mSportReal.setSpeed((int)(mSportReal.getDistance()/(timeEscape/1000.0)*3.6*10));
    }

    /**
     * Reads the end time that updateData just set, so it must run after updateData in the same
     * tick.
     */
    private void updataUI()
    {
        long time_second =
                (mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime()) / 1000;
        tv_time_escape.setText(TimeUtil1.formatTimeString((int) time_second));
        tv_distance.setText(StringFormatUtil.formatDistanceToString(this,
                mSportReal.getDistance()));
    }

    private void setListener()
    {

        // A touch listener rather than a click is used here, because both the press and the
        // release drive the hold-to-stop progress.
        tv_stop.setOnTouchListener(this);

        // Continue only animates the two choice buttons away and brings back the stop button; the
        // run keeps going.
        RxView.clicks(tv_continue).subscribe(aVoid -> doContinue());

        //Save: the band's answer to the stop goes into the record before it is saved
        RxView.clicks(tv_finish)
                .concatMap(aVoid -> stopRun())
                .concatMap(freq -> saveRunData())
                .doOnNext(o -> jumpOut())
                .doOnError(throwable -> jumpOut())
                .subscribe(new SubscriberErrorCatch());

        // Leaves this screen with finish() only, without setting RunDetailActivity.mFinish as
        // jumpOut does.
        RxView.clicks(tv_text_mode).subscribe(aVoid -> finish());
    }

    private void jumpOut()
    {
        // The shared flag is set before finish() so RunDetailActivity can tell that the run ended
        // here.
        RunDetailActivity.mFinish = true;
        finish();
    }

    /**
     * 保存运动
     */
    private Observable<Boolean> saveRunData()
    {
        // Runs shorter than 10 distance units are not saved. Emitting true still lets the chain
        // reach jumpOut.
        if(mSportReal.getDistance()<10){
            //提示距离太短， 不保存， 然后直接finish 即可
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
            return Observable.just(true);
        }

        // 绑定心跳  Heart rate list
        heartRateList = RunDetailActivity.heartRateList;
        // The average heart rate is taken from the list held in RunDetailActivity's static field.
        mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
        //绑定地域信息 地域信息
        List<Location> locations =  LocationRecordingTools.getInstance(this).getRecords();
        ArrayList<Location1> location1s = new ArrayList<>();
        // Each platform fix becomes a Location1: longitude goes to X and latitude to Y, both
        // narrowed to float. The bearing is stored as the direction, and the fix's epoch
        // milliseconds become its time.
        for(Location location : locations){
            Location1 loc = new Location1();
            loc.setTime(new Date(location.getTime()));
            loc.setX((float) location.getLongitude());
            loc.setY((float) location.getLatitude());
            loc.setSpeed(location.getSpeed());
            loc.setDirect(location.getBearing());
            loc.setUser(user);
            location1s.add(loc);
        }
        mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
        // Whatever this observable emits is passed on down the finish chain to jumpOut.
        return ModelDataManager.saveRunSport(this, user, mSportReal, heartRateList, location1s)
                ;

    }

    private Observable<Integer> stopRun() {
        // When the band is not connected, 0 is emitted and freqland on the record is left
        // unchanged.
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            // A failed stop emits 0, so the run is still saved.
            return server.stopRun()
                    .doOnNext(freq-> mSportReal.setFreqland(freq)).onErrorReturn(e -> 0);//运动结束，freq
        }else{
            return Observable.just(0);
        }
    }

    /**
     * Both choice buttons slide apart by their own width and fade out over 500 ms. Only the left
     * animation's end listener swaps visibility, hiding both buttons and showing the stop button
     * again.
     */
    private void doContinue()
    {
        AnimationSet setLeft, setRight;
        setLeft = new AnimationSet(false);
        setRight = new AnimationSet(false);

        TranslateAnimation taleft =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation taright =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);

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
        taleft.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation)
            {

            }

            @Override public void onAnimationEnd(Animation animation)
            {

                tv_finish.setVisibility(View.GONE);
                tv_continue.setVisibility(View.GONE);
                tv_stop.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Called when the hold progress reaches 100: shows the choice buttons and slides them in from
     * the sides, while the stop button and the progress bar are hidden.
     */
    private void gotoChoose()
    {
        TranslateAnimation taleft =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation taright =
                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                        0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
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
     * Message codes 0, 1 and 2 for the handler below; they must stay distinct.
     */
    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = PROGRESS_DOWN + 1;
    private final int TIMER_1000 = PROGRESS_UP + 1;

    /**
     * Created on the main thread, so its no-argument constructor binds it to the main looper and
     * every message runs on the UI thread.
     */
    private Handler handler = new Handler()
    {
        @Override public void dispatchMessage(Message msg)
        {

            switch (msg.what)
            {
                case PROGRESS_DOWN:
                    // While releasing, progress drops 2 every 8 ms: from 50 it reaches 0 after 25
                    // steps, about 200 ms, and then the bar is hidden. A bar left at 100 by a full
                    // hold is reset to 0. The exact checks for 0 and 100 are only hit while
                    // progress moves in even steps of 2 from 0.
                    int p = stop_progress.getProgress();

                    if ((p > 0) && (p < 100))
                    {
                        stop_progress.setProgress(p - 2);
                        doOnActionUp();
                    } else if (p == 0)
                    {
                        stop_progress.setVisibility(View.GONE);
                    } else if (p == 100)
                    {
                        stop_progress.setProgress(0);
                    }
                    break;

                case PROGRESS_UP:
                    // While held, progress rises 2 every 8 ms, so 0 to 100 takes 50 steps, about
                    // 400 ms. At 100 nothing more is posted and gotoChoose runs.
                    int progress = stop_progress.getProgress();
                    if (progress < 100)
                    {
                        stop_progress.setProgress(progress + 2);
                        doOnActionDown();
                    } else if (progress == 100)
                    {
                        gotoChoose();
                    }
                    break;

                // Every tick recomputes the totals from the current time and reposts itself, so
                // the loop runs about once per second until onDestroy removes it.
                case TIMER_1000:
                    // Runs after each recompute on the main thread, so the record fields and
                    // labels are only touched from one thread.
                    updateData();
                    updataUI();
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each call posts one step of the decreasing loop; PROGRESS_DOWN calls this again until
     * progress leaves the open range 0 to 100.
     */
    private void doOnActionUp()
    {
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    /**
     * Stops reposting as soon as ACTION_UP clears isdown, which hands control over to the
     * decreasing loop.
     */
    private void doOnActionDown()
    {
        if (isdown == true)
        {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }
    }

    /**
     * Returning true consumes every event, which is needed for the matching ACTION_UP to reach
     * this listener after ACTION_DOWN.
     */
    @Override public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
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
        return true;
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        LocationRecordingTools.getInstance(this).deleteListener(this);
        // Removes pending timer and progress messages, so no tick touches views or the record
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed, so the screen can only be left through the finish or text-mode
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
