package com.ixdevia.weilyne.lenoveUI.setting.about_l1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.Sport.widget.RoundProgressBar;
import com.ixdevia.weilyne.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Shows the battery level by counting the round progress bar down from 100 to the level the band
 * reports, one step per message.
 */
public class PowerActivity extends Activity {
    private RoundProgressBar progressBar;
    private TextView tv_percent;
    private int power;// 电量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        progressBar = (RoundProgressBar) findViewById(R.id.power_progress);
        tv_percent = (TextView) findViewById(R.id.tv_power);
        // Starting at 100 is what makes the countdown run; the handler only ever lowers the bar.
        progressBar.setProgress(100);
    }

    private void initData() {
        // The countdown starts once the band has answered.
        BleServer.getBleInstance(this).getPower()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(value -> {
                    power = value;
                    setAnimation();
                })
                .subscribe(new SubscriberErrorCatch());
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.btn_back)).subscribe(aVoid -> {
            finish();
        });
    }

    private final int POWER_DOWN = 1;
    private Handler hander = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case POWER_DOWN:
                    int progress = progressBar.getProgress();
                    // Stops once the bar reaches power; for example with power 33 that is 67
                    // steps of 30 ms, about two seconds.
                    if (progress > power) {

                        progressBar.setProgress(progress - 1);
                        tv_percent.setText(progress - 1 + "%");
                        // Each step reschedules itself, so the animation ends only when the bar is
                        // no longer above power.
                        hander.sendEmptyMessageDelayed(POWER_DOWN, 30);
                    }
                    break;

            }

        }
    };

    private void setAnimation() {
        hander.sendEmptyMessage(POWER_DOWN);
    }

}
