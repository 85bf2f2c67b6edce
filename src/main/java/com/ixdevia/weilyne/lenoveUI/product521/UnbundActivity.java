/*
 * Shows a screen for removing the bound device. Tapping the confirm view clears the binding both
 * on the phone and on the server, opens the main screen, and closes this screen with result code
 * 100. The cancel and back views just close the screen.
 */
package com.ixdevia.weilyne.lenoveUI.product521;

import android.content.Intent;
import android.os.Bundle;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 描述：解绑界面
 */

public class UnbundActivity extends BaseActivity {
    @Override
    public void setView() {
        setContentView(R.layout.activity_unband);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    private void setListener() {
        // The unbind work runs in doOnNext, before the subscriber sets the result and finishes, so
        // the main screen is already started when this screen closes.
        RxView.clicks(findViewById(R.id.tv_unband)).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(v -> unbind())
                .subscribe(v -> {
                    setResult(100);
                    finish();
                });
        RxView.clicks(findViewById(R.id.tv_cancle)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
    }

    private void unbind() {
        // Auto-connect is turned off and the link dropped first, so the device does not reconnect
        // while its record is being removed.
        BleManager.instance(this).setAutoConnect(false,null);
        BleServer.getBleInstance(this).disConnect();
        // The main device is read before unBindDevice removes it, because both the server call and
        // the local unbind need it.
        BtDev dev = DBDeviceApi.getMainDevice(this);
        // The server is told to store an empty MAC for this device's productor. This call runs on
        // its own, and any error is caught without stopping the local unbind.
        ModelSettingManager.commitMac(this, dev.getProductor(), "").subscribe(new SubscriberErrorCatch());
        DBDeviceApi.unBindDevice(this, dev);
        BleServer.releaseInstance();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
