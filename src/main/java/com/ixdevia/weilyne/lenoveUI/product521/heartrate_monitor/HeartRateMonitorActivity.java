/*
 * Lets the user pick automatic or manual heart-rate monitoring with two check boxes that behave
 * like a pair of radio buttons, and writes the choice to the device when the screen is left.
 * initData reads the stored value, where "1" means auto and "0" means manual, and sets up the
 * boxes. onCheckedChanged keeps the two boxes mutually exclusive. Both the back key and the back
 * button call setToDevice, which saves "1" or "0" through BleServer and then uploads the settings.
 */
package com.ixdevia.weilyne.lenoveUI.product521.heartrate_monitor;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import rx.Observable;
import rx.Subscriber;

/**
 * 心率监控
 */
public class HeartRateMonitorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CheckBox checkBox_auto;
    private CheckBox checkBox_manual;

    @Override
    public void setView() {
        setContentView(R.layout.activity_heart_rate_monitor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_auto = (CheckBox) findViewById(R.id.checkbox_auto);
        checkBox_manual = (CheckBox) findViewById(R.id.checkbox_manual);
        checkBox_auto.setOnCheckedChangeListener(this);
        checkBox_manual.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // Auto mode is the default, so a stored value that is neither "1" nor "0", null included,
        // leaves auto selected. The listener is already attached, so this call also runs
        // onCheckedChanged.
        checkBox_auto.setChecked(true);
        checkBox_auto.setEnabled(false);
        String hrMonitorString = DBUserApi.getHeartRateMonitingString(this);
        LogUtil.i("初始化 hrMonitorString  = " + hrMonitorString);
        if ("1".equals(hrMonitorString)) {
            checkBox_auto.setChecked(true);
            checkBox_auto.setEnabled(false);
            checkBox_manual.setChecked(false);
            checkBox_manual.setEnabled(true);
        } else if ("0".equals(hrMonitorString)) {
            checkBox_auto.setChecked(false);
            checkBox_auto.setEnabled(true);
            checkBox_manual.setChecked(true);
            checkBox_manual.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key finishes on a value, on completion and on error, so the screen closes even
        // when saving fails.
        setToDevice().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                finish();
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                finish();
            }
        });
    }

    private void setListener() {
        // Saves run one after another for repeated clicks. onErrorResumeNext turns a failed save
        // into an empty sequence, so the click stream survives but finish is not reached. The
        // screen closes only when a save emits a result.
        RxView.clicks(findViewById(R.id.btn_back))
                .concatMap((Void nothing) -> setToDevice().onErrorResumeNext(Observable.empty()))
                .doOnNext((Boolean result) -> finish())
                .subscribe(new SubscriberErrorCatch());
    }


    private Observable<Boolean> setToDevice() {
        String hrMonitor;
        // An auto box that is checked sends "1". Anything else sends "0".
        if (checkBox_auto.isChecked()) {
            hrMonitor = "1";
        } else {
            hrMonitor = "0";
        }
        BleServer server = BleServer.getBleInstance(this);
        // The Boolean from saveHrMonitor is dropped, and the result of uploadSettings becomes the
        // emitted value.
        return server.saveHrMonitor(hrMonitor)
                .concatMap((Boolean aBoolean) -> ModelSettingManager.uploadSettings(this));
    }

    /**
     * Only check events are handled. Checking one box unchecks the other, which re-enters this
     * method with isChecked false and does nothing. The checked box is then disabled so the user
     * cannot clear it and leave neither selected.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_auto:
                if (isChecked) {
                    checkBox_manual.setChecked(false);
                    checkBox_manual.setEnabled(true);
                    checkBox_auto.setEnabled(false);
                }
                break;
            case R.id.checkbox_manual:
                if (isChecked) {
                    checkBox_auto.setChecked(false);
                    checkBox_auto.setEnabled(true);
                    checkBox_manual.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }
}
