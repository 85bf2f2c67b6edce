/*
 * Runs the alarm screens as three fragment steps in one container and sends the alarm settings to
 * the band when the screen closes. onCreate loads the alarm strings into the alarms array, which
 * the fragments read and edit in place. goStep1 shows the first step, goStep2 and goStep3 push
 * later steps on the back stack, and back pops them until none remain. onDestroy passes the first
 * two alarm strings to BleServer and then uploads the settings.
 */
package com.ixdevia.weilyne.lenoveUI.setting.alarm;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelSettingManager;

import rx.android.schedulers.AndroidSchedulers;

public class AlarmActivity extends BaseActivity {

    private Fragment mAlarmFragment1;
    private Fragment mAlarmFragment2;
    private Fragment mAlarmFragment3;

    /**
     * Shared alarm strings, one per alarm; the fragments change entries here directly, and
     * onDestroy sends whatever they hold at that moment.
     */
    protected String[] alarms;

    @Override
    public void setView() {
        setContentView(R.layout.activity_alarm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alarms = DBUserApi.getAlarmString(this);

        mAlarmFragment1 = new AlarmFragment1();
        mAlarmFragment2 = new AlarmFragment2();
        mAlarmFragment3 = new AlarmFragment3();

        goStep1();
    }

    public void goStep1() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // No back stack entry is added, so the back key on this step finishes the activity.
        transaction.replace(R.id.fragment_content, mAlarmFragment1);
        transaction.commit();
    }

    public void goStep2() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, mAlarmFragment2);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Sets timeID on the third fragment before the transaction is committed, so the value is in
     * place when that fragment is shown.
     */
    public void goStep3(int timeID) {
        ((AlarmFragment3) mAlarmFragment3).timeID = timeID;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_content, mAlarmFragment3);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void back() {
        // An empty back stack means the first step is showing.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onDestroy() {
        // Saving here sends the edits made on any step, however the screen was left.
        saveAlarm(0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled and consumed; held-key repeats and other
        // keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void saveAlarm(int i) {
        BluetoothDevice device = BleManager.instance(this).getConnectDevice();
        // With no connected device nothing is sent.
        if (device != null) {
            BleServer ble = BleServer.getBleInstance(this);
            // concatMap starts the settings upload only after the band save emits; errors from
            // either step go to SubscriberErrorCatch.
            ble.saveAlarm(alarms[0], alarms[1]).observeOn(AndroidSchedulers.mainThread())
                    .concatMap(success ->
                            ModelSettingManager.uploadSettings(this))
                    .subscribe(new SubscriberErrorCatch());
        }
    }
}
