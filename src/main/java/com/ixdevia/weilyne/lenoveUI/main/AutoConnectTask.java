/*
 * Runs one auto-connect attempt for MainActivity, picking a path from Bluetooth state, the current
 * link and login history. The chosen path is a chain of Observables that connects, syncs device
 * info and data, sets the time-format setting, uploads or downloads history, and ends the
 * pull-to-refresh view. The step methods are the bodies of those chain steps. They read and drive
 * shared activity state (bleServer, refreshableView, autoConnecting), so run() is expected to
 * execute on the activity's thread.
 */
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
 * Holds no state of its own; each run() re-reads the login user and main device, so a posted task
 * sees the latest database values.
 */
class AutoConnectTask implements Runnable {
    final MainActivity activity;

    AutoConnectTask(MainActivity mainactivity) {
        activity = mainactivity;
    }

    public void run() {
        // A previous attempt still in progress is stopped first, so two chains never drive the
        // same link at once.
        if(activity.autoConnecting)
            activity.autoConnectStop();
        User user = DBUserApi.getLoginUser(activity);
        final BtDev btDev = DBDeviceApi.getMainDevice(activity);
        // With Bluetooth off nothing is tried: the adapter is asked to turn on and the refresh
        // ends as failed, leaving a later run to connect.
        if(!activity.mBluetoothManager.getAdapter().isEnabled()){
            Log.d("wxf_auto_connect", "1");
            BluetoothUtil.enableBluetooth(activity, 1000);
            activity.refreshableView.finishRefreshingWithError();
        }else if((activity.bleServer != null) && activity.bleServer.isConnected()){
            // The device is already linked, so only data sync and upload run. step2 sits before
            // the upload, so it sees only sync errors; later errors go to the log lambda.
            Log.d("wxf_auto_connect", "2");
            Observable.just(true).concatMap(AutoConnectTaskStep0.of(this, btDev))
                    .doOnNext(AutoConnectTaskStep1.of(this))
                    .doOnError(AutoConnectTaskStep2.of(this))
                    .concatMap(flag -> activity.uploadLocalData(user))
                    .concatMap(flag -> activity.bleServer.setTWhours(activity.isTWhours()))
                    .doOnError(throwable -> LogUtil.i("xxxx " + ((Throwable) throwable).getMessage()))
                    .subscribe(new SubscriberErrorCatch<>());
        }else if((new LoginInfoServer(activity)).isFirstLogin()){
            // First login pulls history from the server before connecting, so the local database
            // is filled before device data is merged into it.
            Log.d("wxf_auto_connect", "3");
            Observable.just(true)
                    .concatMap(flag -> activity.downloadHistroyData(user))
                    .concatMap(flag -> activity.connectToDevice(btDev))
                    .concatMap(flag -> activity.syncDeviceInfo(btDev))
                    .concatMap(AutoConnectTaskStep9.of(this, btDev))
                    .concatMap(AutoConnectTaskStep10.of(this))
                    .doOnNext(AutoConnectTaskStep11.of(this))
                    .doOnCompleted(AutoConnectTaskStep12.of(this))
                    .doOnError(AutoConnectTaskStep13.of(this))
                    .doOnError(AutoConnectTaskStep14.of())
                    .subscribe(new SubscriberErrorCatch<>());
        }else if(btDev != null){
            Log.d("wxf_auto_connect", "4");
            activity.refreshableView.updateProgressState(0);
            // Errors from connect through upload end the refresh, show a toast and are then
            // swallowed by onErrorResumeNext, so the firmware check still runs. step25 replaces
            // that placeholder true with the live BleManager link state. The filter reads only
            // checkUpdate, so the upgrade dialog depends on the stored update flag and not on the
            // link state.
            Observable.just(true)
                    .concatMap(AutoConnectTaskStep15.of(this, btDev))
                    .concatMap(AutoConnectTaskStep16.of(this, btDev))
                    .concatMap(AutoConnectTaskStep17.of(this, btDev))
                    .concatMap(AutoConnectTaskStep18.of(this))
                    .doOnNext(AutoConnectTaskStep19.of(this))
                    .doOnCompleted(AutoConnectTaskStep20.of(this))
                    .doOnError(AutoConnectTaskStep21.of(this))
                    .doOnError(AutoConnectTaskStep22.of(this))
                    .concatMap(AutoConnectTaskStep23.of(this, user))
                    .doOnError(AutoConnectTaskStep24.of(this))
                    .onErrorResumeNext(Observable.just(true))// 错误返回，继续检查固件更新
                    .map(AutoConnectTaskStep25.of(this))
                    .doOnNext(AutoConnectTaskStep26.of())
                    .concatMap(AutoConnectTaskStep27.of())
                    .doOnNext(AutoConnectTaskStep28.of())
                    .filter(flag -> DBDeviceApi.checkUpdate(activity, btDev))
                    .doOnNext(flag -> LogUtil.i("xxxxxx " + flag))
                    .doOnNext(flag -> activity.showUpgradeDialog(btDev))
                    .subscribe(new SubscriberErrorCatch<>());
        }else{
            Log.d("wxf_auto_connect", "5");
            activity.refreshableView.finishRefreshingWithError();
        }
    }

    // Bodies of the steps of run()'s chains, in the order they appear there (AutoConnectTaskStepN).

    final Observable<Boolean> step0(BtDev btDev, Boolean flag) {
        // Used by the connected and first-login paths as well as step17; returns the activity's
        // sync Observable unchanged.
        return activity.syncDeviceData(btDev);
    }

    final void step1(Boolean u) {
        activity.refreshableView.finishRefreshing();
    }

    final void step2(Throwable throwable) {
        activity.refreshableView.finishRefreshingWithError();
    }

    final Observable<Boolean> step9(BtDev btDev, Boolean flag) {
        return activity.syncDeviceData(btDev);
    }

    final Observable<Object> step10(Boolean flag) {
        // bleServer is read when the step runs, after connectToDevice, not when the chain is
        // built.
        return activity.bleServer.setTWhours(activity.isTWhours());
    }

    final void step11(Object u) {
        activity.refreshableView.finishRefreshing();
    }

    final void step12() {
        activity.refreshableView.finishRefreshing();
    }

    final void step13(Throwable throwable) {
        activity.refreshableView.finishRefreshingWithError();
    }

    /**
     * Static because it only logs and needs no activity.
     */
    static void step14(Throwable throwable) {
        LogUtil.i("xxxx " + throwable.getMessage());
    }

    final Observable<Boolean> step15(BtDev btDev, Boolean flag) {
        return activity.connectToDevice(btDev);
    }

    final Observable<Boolean> step16(BtDev btDev, Boolean flag) {
        return activity.syncDeviceInfo(btDev);
    }

    final Observable<Boolean> step17(BtDev btDev, Boolean flag) {
        return activity.syncDeviceData(btDev);
    }

    final Observable<Object> step18(Boolean flag) {
        return activity.bleServer.setTWhours(activity.isTWhours());
    }

    final void step19(Object flag) {
        activity.refreshableView.finishRefreshing();
    }

    final void step20() {
        activity.refreshableView.finishRefreshing();
    }

    final void step21(Throwable throwable) {
        activity.refreshableView.finishRefreshingWithError();
    }

    final void step22(Throwable throwable) {
        ToastUtil.longShow(activity, ""+throwable.getMessage());
    }

    final Observable<Boolean> step23(User user, Object u) {
        return activity.uploadLocalData(user);
    }

    final void step24(Throwable throwable) {
        ToastUtil.longShow(activity, ""+throwable.getMessage());
    }

    final Boolean step25(Boolean flag) {
        // Ignores the incoming flag, which may be the placeholder from onErrorResumeNext, and asks
        // BleManager whether a link exists now.
        return BleManager.instance(activity).isConnected();
    }

    static void step26(Boolean flag) {
        LogUtil.i("xxxx onErrorResumeNext : " + flag);
    }

    static Observable<Boolean> step27(Boolean flag) {
        // Emits the same value it receives: true gives just(true), false gives just(false).
        return (flag) ? Observable.just(true) : Observable.just(false);
    }

    static void step28(Boolean flag) {
        LogUtil.i("xxxx " + flag);
    }
}
