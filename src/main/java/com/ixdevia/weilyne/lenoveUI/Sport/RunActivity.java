/*
 * Start screen for a run: it shows whether GPS is on, pulses an image, and opens either run
 * history or the run itself. Tapping begin first checks the GPS provider. When it is off, the tap
 * is dropped and NoticeActivity opens instead; when it is on, a connected band is told to start
 * and RunPreActivity opens. onCreate must call initView before initData, because initData writes
 * to the views that initView stores in fields.
 */
package com.ixdevia.weilyne.lenoveUI.Sport;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.Sport.l1.runhistory_l1.HistoryActivity;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.product521.BindActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.utils.SystemUtil;
import com.jakewharton.rxbinding.view.RxView;

public class RunActivity extends BaseActivity {

    private ImageView iv_animation;
    private ImageView iv_gps;
    private TextView tv_gps_enable;

    /**
     * Milliseconds before the fade starts; the scale lasts this plus alphaDuration.
     */
    final int scaleDuration = 800;

    final int alphaDuration = 1000;


    @Override
    public void setView() {
        setContentView(R.layout.activity_sport_run);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initAnimation();
        setListener();
    }

    private void initView() {

        iv_animation = (ImageView) findViewById(R.id.iv_animation);

        iv_gps = (ImageView)findViewById(R.id.iv_gps_enable);
        tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);

        // These locals find the same views as the fields above, and the GPS check through
        // SystemUtil sets their text and image.
        TextView tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }

    }

    private void initData() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Reads the GPS provider directly and, when it is off, also sets the off icon as the
        // background of the same image view.
        if (!isGPSEnabled) {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps.setBackgroundResource(R.drawable.gps_disable);

        }
    }

    // Pulsing effect: the scale spans both phases, the fade starts after scaleDuration
    private void initAnimation() {

        AnimationSet set = new AnimationSet(false);
        set.setRepeatMode(Animation.RESTART);

        // Grows from 1x to 1.5x about the view's center; with the durations above it runs 1800 ms
        // while the fade runs from 800 ms to 1800 ms, so both end together.
        ScaleAnimation sa = new ScaleAnimation(1,1.5f,1,1.5f,Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        sa.setDuration(scaleDuration+alphaDuration);
        sa.setFillAfter(false);
        sa.setRepeatCount(Animation.INFINITE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setDuration(alphaDuration);

        alphaAnimation.setStartOffset(scaleDuration);

        set.addAnimation(sa);
        set.addAnimation(alphaAnimation);
        iv_animation.startAnimation(set);

    }

    private void setListener() {
        // checkGPS runs as the filter and, when GPS is off, opens NoticeActivity as a side effect,
        // so that click never reaches beginToRun.
        RxView.clicks(findViewById(R.id.btn_begin_run)).filter((v) -> checkGPS()).doOnNext(
                (v) -> beginToRun()).subscribe(new SubscriberErrorCatch());

        RxView.clicks(findViewById(R.id.ib_back)).subscribe((v) -> finish());

        RxView.clicks(findViewById(R.id.history)).subscribe((v) -> {
            Intent intent = new Intent(this, HistoryActivity.class);
            startActivity(intent);
        });

    }

    /**
     * The band's start is subscribed to and left to finish on its own, and RunPreActivity opens at
     * once, whether or not a band is connected or its start succeeds.
     */
    private void beginToRun() {
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            server.beginToRun().subscribe(new SubscriberErrorCatch());
        }
        gotoRunPre();
    }

    private void gotoHistory() {

        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    private void gotoProduct() {
        Intent intent = new Intent(this, BindActivity.class);
        startActivity(intent);
    }

    private void gotoRunPre() {
        Intent intent = new Intent(this, RunPreActivity.class);
        // Unlike the notice screen, this screen stays on the back stack after RunPreActivity
        // opens.
        startActivity(intent);
    }

    /**
     * Returns false whenever the GPS provider is off, after starting NoticeActivity, whose buttons
     * either cancel or go on to RunPreActivity anyway.
     */
    private Boolean checkGPS() {
        Boolean ret = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {
            ret = true;
        } else {
            Intent intent = new Intent(this, NoticeActivity.class);
            startActivity(intent);
        }

        return ret;
    }
}
