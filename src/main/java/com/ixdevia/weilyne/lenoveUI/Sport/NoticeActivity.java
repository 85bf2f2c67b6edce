package com.ixdevia.weilyne.lenoveUI.Sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class NoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_notice);
        setListener();
    }

    private void setListener() {

        // Cancel closes the notice without starting anything.
        RxView.clicks(findViewById(R.id.btn_cancle)).subscribe((v) -> {
            finish();
        });

        // concatMap waits for each beginToRun result before handling the next click, so taps queue
        // instead of overlapping. A band that fails the start does not stop the run, as on the run
        // screen.
        RxView.clicks(findViewById(R.id.btn_continue)).concatMap((v) -> beginToRun().onErrorReturn(e -> true)).subscribe( (b) -> {gotoRunPre();});

    }

    private Observable<Boolean> beginToRun() {
        Observable<Boolean> observable;
        // With no band connected there is nothing to notify, so the flow continues at once with
        // true.
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            observable = server.beginToRun();
        } else {
            observable = Observable.just(true);
        }
        return observable;
    }

    private void gotoRunPre() {
        Intent intent = new Intent(this, RunPreActivity.class);
        startActivity(intent);
        // Finishing removes the notice from the back stack, so returning from the run screen does
        // not show it again.
        finish();
    }
}
