/*
 * Maps each received broadcast Intent to an action on the main activity. The action string is
 * compared against a fixed set of names in an if/else chain, so at most one branch runs. A message
 * notification carrying the beep marker starts a timed alert sequence. Other actions refresh the
 * pull-down view or the sport fragment, set the first-bind flag, or start and stop automatic
 * reconnection based on connection-state and Bluetooth-off broadcasts.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import android.content.Intent;
import android.util.Log;

import com.ixdevia.weilyne.servers.SoundPoolServer;
import com.ixdevia.weilyne.servers.VibratorUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class BandBroadcastHandler implements Func1<Intent, Void> {
    /**
     * Activity whose view, fragment and auto-connect fields every branch reads or changes
     * directly.
     */
    final MainActivity activity;

    BandBroadcastHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Returns null for every intent; the Void result only satisfies the Func1 contract.
     */
    @Override
    public Void call(Intent intent) {
        if (intent.getAction().equals("broadcast_notify_message")) {
            // This is a substring match, so any message data containing the marker triggers the
            // alert. The first interval tick arrives only after 1800 ms, so with take(4) the
            // alerts fall near 1.8, 3.6, 5.4 and 7.2 s, and then the sequence completes.
            if (intent.getStringExtra("broadcast_notify_message_data").contains("NT+BEEP")) {
                // Beep and vibrate four times, 1.8 s apart
                Observable.interval(1800L, TimeUnit.MILLISECONDS).take(4).subscribe(BandBroadcastHandlerCallLambda0Action.lambdaFactory$(this));
            }
        } else if (intent.getAction().equals("broadcast_connect_manutal")) {
            this.activity.refreshableView.refreshManual();
        } else if (intent.getAction().equals("ACTION_AIM")) {
            this.activity.sportFragment.refreshSportAim();
        } else if (intent.getAction().equals("ACTION_UNIT")) {
            this.activity.sportFragment.refreshUnit();
        } else if (intent.getAction().equals("action_tip")) {
            this.activity.isFirstBind = true;
        } else if (intent.getAction().equals("broadcast_notify_connect_state")) {
            // Defaults to -1 when the extra is missing, which matches neither state below, so
            // nothing happens.
            int intExtra = intent.getIntExtra("broadcast_notify_connect_state_data", -1);
            Log.d("auto_connect", "主界面接到连接广播 state= " + intExtra);
            if (intExtra == 0) {
                this.activity.autoConnectStart();
            } else if (intExtra == 3 && this.activity.autoConnectStart) {
                this.activity.autoConnectStop();
            }
        } else if (intent.getAction().equals("broadcast_action_bluetoothAdapter_off")) {
            Log.d("auto_connect", "主界面接到蓝牙关闭广播");
            if (this.activity.autoConnectStart) {
                this.activity.autoConnectStop();
            }
        }
        return null;
    }

    /**
     * Plays the sound, then vibrates for 800 ms; the Long argument is ignored.
     */
    final void _lambda$call$0(Long l) {
        SoundPoolServer.play(this.activity);
        VibratorUtil.Vibrate(this.activity, 800L);
    }
}
