/*
 * Reacts to BLE scan results by connecting to the stored main device. Each result re-reads that
 * device through DBDeviceApi, and auto-connect is stopped if none is stored. On an exact MAC match
 * it runs an RxJava chain through MainActivity that connects, then syncs device info, then syncs
 * device data. The _lambda$onLeScan$ methods hold the chain's step bodies, which the
 * AutoConnectScanCallbackOnLeScanLambdaN factories bind to this callback and the device.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.DBDeviceApi;

import rx.Observable;

class AutoConnectScanCallback implements BluetoothAdapter.LeScanCallback {
    /**
     * Activity whose connect and sync methods and refreshableView every callback and chain step
     * drives.
     */
    final MainActivity mainActivity;
    AutoConnectScanCallback(MainActivity mainActivity){
        this.mainActivity=mainActivity;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A null device is ignored and does not stop auto-connect.
        if (device != null) {
            BtDev dev=DBDeviceApi.getMainDevice(mainActivity);
            if(dev==null){
                mainActivity.autoConnectStop();
                return;
            }
            Log.d("wxf_auto_connect","扫到设备 address = "+device.getAddress()+"，要连接的设备 = "+dev.getMac());
            if(dev!=null) {
                // String.equals is exact and case-sensitive, so a stored MAC in a different letter
                // case never matches.
                if (device.getAddress().equals(dev.getMac())) {

                    // Found the bound device: connect, then sync its info and data
                    mainActivity.refreshableView.updateProgressState(0);
                    // concatMap subscribes to each step only after the previous one emits, so
                    // connect always precedes both syncs. On success finishRefreshing runs for
                    // each item and again on completion. Any error ends the refresh with an error
                    // instead.
                    Observable.just(true)
                            .concatMap(AutoConnectScanCallbackOnLeScanLambda0Func.lambdaFactory$(this, dev))
                            .concatMap(AutoConnectScanCallbackOnLeScanLambda1Func.lambdaFactory$(this, dev))
                            .concatMap(AutoConnectScanCallbackOnLeScanLambda2Func.lambdaFactory$(this, dev))
                            .doOnNext(AutoConnectScanCallbackOnLeScanLambda3Action.lambdaFactory$(this))
                            .doOnNext(AutoConnectScanCallbackOnLeScanLambda4Action.lambdaFactory$(this))
                            .doOnCompleted(AutoConnectScanCallbackOnLeScanLambda5Action.lambdaFactory$(this))
                            .doOnError(e -> mainActivity.refreshableView.finishRefreshingWithError())
                            .subscribe(new SubscriberErrorCatch());

                    // Runs as soon as subscribe returns, without waiting for the chain to finish.
                    mainActivity.autoConnectStop();
                    return;
                }
            }else {
                mainActivity.autoConnectStop();
            }
        }
    }

    // Bodies of the steps of onLeScan's chain (AutoConnectScanCallbackOnLeScanLambdaN).

    final Observable<Boolean> _lambda$onLeScan$0(BtDev dev, Boolean o) {
        // The incoming Boolean is ignored here and in the two sync steps; only the returned
        // Observable matters to concatMap.
        return mainActivity.autoConnectDevice(dev);
    }

    final Observable<Boolean> _lambda$onLeScan$1(BtDev dev, Boolean o) {
        return mainActivity.syncDeviceInfo(dev);
    }

    final Observable<Boolean> _lambda$onLeScan$2(BtDev dev, Boolean o) {
        return mainActivity.syncDeviceData(dev);
    }

    final void _lambda$onLeScan$3(Boolean o) {
        mainActivity.refreshableView.finishRefreshing();
    }

    final void _lambda$onLeScan$4(Boolean o) {
        mainActivity.autoConnectStop();
    }

    final void _lambda$onLeScan$5() {
        mainActivity.refreshableView.finishRefreshing();
    }
}
