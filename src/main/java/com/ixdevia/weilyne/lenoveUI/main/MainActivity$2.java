package com.ixdevia.weilyne.lenoveUI.main;

import android.util.Log;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.litesuits.bluetooth.utils.BluetoothUtil;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import rx.Observable;

/**
 * Runnable bound to one MainActivity; run() picks one refresh path by checking, in order,
 * Bluetooth off, already connected, first login, saved main device, else fail.
 */
class MainActivity$2 implements Runnable {
    final MainActivity activity;

    MainActivity$2(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public void run() {
        // Any running auto-connect is stopped first so it does not race the chains started below.
        if(activity.autoConnecting)
            activity.autoConnectStop();
        User user = DBUserApi.getLoginUser(activity);
        final BtDev btDev = DBDeviceApi.getMainDevice(activity);
        // With Bluetooth off nothing can proceed: the user is asked to enable it and the refresh
        // ends as an error.
        if(!activity.mBluetoothManager.getAdapter().isEnabled()){
            Log.d("wxf_auto_connect", "1");
            BluetoothUtil.enableBluetooth(activity, 1000);
            activity.refreshableView.finishRefreshingWithError();
        }else if((activity.bleServer != null) && activity.bleServer.isConnected()){
            Log.d("wxf_auto_connect", "2");
            // Already connected: sync, end the refresh, then upload local data and push the
            // TW-hours setting; no reconnect is made.
            Observable.just(true).concatMap(flag -> activity.syncDeviceData(btDev))
                    .doOnNext(u  -> activity.refreshableView.finishRefreshing())
                    .doOnError(throwable -> activity.refreshableView.finishRefreshingWithError())
                    .concatMap(flag -> activity.uploadLocalData(user))
                    .concatMap(flag -> activity.bleServer.setTWhours(activity.isTWhours()))
                    .doOnError(throwable -> LogUtil.i("xxxx " + throwable.getMessage()))
                    .subscribe(new SubscriberErrorCatch<>());
        }else if((new LoginInfoServer(activity)).isFirstLogin()){
            Log.d("wxf_auto_connect", "3");
            // First login pulls history from the server before connecting, so device data is
            // synced on top of it; btDev is not null-checked on this path.
            Observable.just(true)
                    .concatMap(flag -> activity.downloadHistroyData(user))
                    .concatMap(flag -> activity.connectToDevice(btDev))
                    .concatMap(flag -> activity.syncDeviceInfo(btDev))
                    .concatMap(flag -> activity.syncDeviceData(btDev))
                    .concatMap(flag -> activity.bleServer.setTWhours(activity.isTWhours()))
                    .doOnNext(u -> activity.refreshableView.finishRefreshing())
                    .doOnCompleted(() -> activity.refreshableView.finishRefreshing())
                    .doOnError(throwable -> activity.refreshableView.finishRefreshingWithError())
                    .doOnError(throwable -> LogUtil.i("xxxx " + throwable.getMessage()))
                    .subscribe(new SubscriberErrorCatch<>());
        }else if(btDev != null){
            Log.d("wxf_auto_connect", "4");
            // Progress is reset to 0 only on this path, before the connection attempt starts.
            activity.refreshableView.updateProgressState(0);
            // Any error up to the upload is swallowed by onErrorResumeNext, so the firmware check
            // still runs; the upgrade dialog shows only when checkUpdate passes, whether or not
            // the device is connected.
            Observable.just(true)
                    .concatMap(flag -> activity.connectToDevice(btDev))
                    .concatMap(flag -> activity.syncDeviceInfo(btDev))
                    .concatMap(flag -> activity.syncDeviceData(btDev))
                    .concatMap(flag -> activity.bleServer.setTWhours(activity.isTWhours()))
                    .doOnNext(flag -> activity.refreshableView.finishRefreshing())
                    .doOnCompleted(() -> activity.refreshableView.finishRefreshing())
                    .doOnError(throwable -> activity.refreshableView.finishRefreshingWithError())
                    .doOnError(throwable -> ToastUtil.longShow(activity, ""+throwable.getMessage()))
                    .concatMap(u -> activity.uploadLocalData(user))
                    .doOnError(throwable -> ToastUtil.longShow(activity, ""+throwable.getMessage()))
                    .onErrorResumeNext(Observable.just(true))// 错误返回，继续检查固件更新
                    .map(flag -> BleManager.instance(activity).isConnected())
                    .doOnNext(flag -> LogUtil.i("xxxx onErrorResumeNext : " + flag))
                    .concatMap(flag -> (flag) ? Observable.just(true) : Observable.just(false))
                    .doOnNext(flag -> LogUtil.i("xxxx " + flag))
                    .filter(flag -> DBDeviceApi.checkUpdate(activity, btDev))
                    .doOnNext(flag -> LogUtil.i("xxxxxx " + flag))
                    .doOnNext(flag -> activity.showUpgradeDialog(btDev))
                    .subscribe(new SubscriberErrorCatch<>());
        }else{
            // No connection, not first login and no main device: nothing to sync.
            Log.d("wxf_auto_connect", "5");
            activity.refreshableView.finishRefreshingWithError();
        }
    }
}
