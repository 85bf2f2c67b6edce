/*
 * Wraps BleService in a process-wide singleton. Building it binds the service with the first
 * context given, and each public method forwards to the bound service once onServiceConnected has
 * stored it. Until then, or after a disconnect, methods return false or null, or do nothing, so
 * callers must check for null before subscribing to any Observable they are given. release clears
 * the singleton, disconnects, and unbinds when a service is held.
 */
package com.ixdevia.weilyne.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

import rx.Observable;

/**
 * 所有蓝牙的管理类
 */
public class BleManager {

    /**
     * 单实例
     */
    private static BleManager _instance = null;
    /**
     * 绑定的蓝牙 Service
     */
    private BleService mService = null;
    boolean reconnectMode = false;

    /**
     * This is the first context passed to instance(); it is kept so release can unbind through the
     * same context that bound.
     */
    Context context;

    /**
     * Service 连接类
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            // This arrives some time after bindService returns; until then every forwarding method
            // takes its fallback branch.
            mService = ((BleService.LocalBinder) rawBinder)
                    .getService();
        }

        public void onServiceDisconnected(ComponentName classname) {
            // After a disconnect every method falls back to false or null, as before the first
            // connection.
            mService = null;
        }
    };

    /**
     * 创建蓝牙管理类
     *
     * @param context 当前上下文环境
     */
    private BleManager(Context context) {
        super();
        this.context = context;
        Intent bindIntent = new Intent(context, BleService.class);
        // The result of bindService is ignored; if the bind fails, mService stays null and the
        // fallbacks apply for the life of this instance.
        context.bindService(bindIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取蓝牙管理类的实例
     *
     * @param context 当前上下文环境
     */
    public static BleManager instance(Context context) {
        // Once an instance exists the argument is ignored, which is why instance(null) works only
        // after a first call with a real context.
        if (null == _instance) {
            _instance = new BleManager(context);
        }
        return _instance;
    }

    /**
     * 释放所有已经开启的资源
     */
    public void release() {
        // The singleton is cleared first so the next instance() call builds a new manager and
        // binds again. The disconnect comes before the unbind, while the service can still be
        // reached.
        _instance = null;

        disconnectConnection();

        // Unbinding happens only when a connected service is held.
        if (mService != null)
            context.unbindService(mServiceConnection);
    }

    public boolean isBlueToothEnable() {
        if (mService != null) {
            return mService.isBlueToothEnable();
        } else {
            return false;
        }
    }

    public boolean checkUUID(UUID uuidServer) {
        if (mService != null) {
            return mService.checkUUID(uuidServer);
        } else {
            return false;
        }
    }

    public void setReconnectMode(boolean auto) {
        // When unbound this does nothing, and the caller is not told.
        if (mService != null)
            mService.setReconnectMode(auto);
    }

    public BluetoothDevice getConnectDevice() {
        if (mService != null) {
            return mService.getConnectDevice();
        } else {
            return null;
        }
    }

    public BluetoothGatt getBluetoothGatt() {
        if (mService != null) {
            return mService.getBluetoothGatt();
        } else {
            return null;
        }
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (mService != null) {
            return mService.getBluetoothAdapter();
        } else {
            return null;
        }
    }

    /**
     * 判断是否已经连接设备了 <br>
     */
    public boolean isConnected() {
        // An unbound service reports false, so BleApi.sendMsg treats it as an offline device.
        if (mService != null) {
            return mService.isConnected();
        } else {
            return false;
        }
    }

    /**
     * 判断是否在连接中 <br>
     */
    public boolean isConnecting() {
        if (mService != null) {
            return mService.isConnecting();
        } else {
            return false;
        }
    }

    /**
     * 断开蓝牙连接
     *
     * @return 是否操作成功
     */
    public boolean disconnectConnection() {
        if (mService != null) {
            return mService.disconnectConnection();
        } else {
            return false;
        }
    }

    public boolean OTAdisconnect() {
        if (mService != null) {
            return mService.OTAdisconnect();
        } else {
            return false;
        }
    }

    /**
     * 在不扫描的情况下直接连接某个Mac地址的蓝牙设备
     *
     * @return 当前的设备
     */
    public Observable<BluetoothDevice> connectToMacWithoutScan(long period_ms,
                                                               final String macAddressAndName, boolean iforDeviceName) {
        if (mService != null) {
            // When unbound this returns null rather than an error Observable.
            return mService.connectToMacWithoutScan(period_ms, macAddressAndName, iforDeviceName);
        } else {
            return null;
        }
    }

    /**
     * 直接连接某个Mac地址的蓝牙设备
     *
     * @return 当前的设备
     */
    public Observable<BluetoothDevice> connectToMac(long period_ms,
                                                    final String macAddress, boolean iforDeviceName) {
        if (mService != null) {
            return mService.connectToMac(period_ms, macAddress, iforDeviceName);
        } else {
            return null;
        }
    }

    /**
     * 设置自动重连接，服务未绑定时返回 false
     */
    public boolean setAutoConnect(boolean reconnect, String productName) {
        Log.d("dbg_auto_connect","BleManager   setAutoConnect productname = " +productName+",mService = "+mService );
        if (mService != null) {
            // A true result only means the service was bound and given the request, not that a
            // reconnect happened.
            mService.setAutoConnect(reconnect, productName);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 断开蓝牙连接
     */
    public Observable<Boolean> disconnectObservable(long time) {
        if (mService != null) {
            return mService.disconnectObservable(time);
        } else {
            return null;
        }
    }

    public Observable<BluetoothDevice> connectObservable(long time) {
        if (mService != null) {
            return mService.connectObservable(time);
        } else {
            return null;
        }
    }

    /**
     * 禁止自动重连接
     */
    public boolean diableAutoConnet() {
        if (mService != null) {
            // This returns false when unbound; otherwise it returns whatever the service reports.
            return mService.diableAutoConnet();
        } else {
            return false;
        }
    }

    // auto select device to connect
    public Observable<BluetoothDevice> connnectToBestDevice(long time,
                                                            String[] enlishModels, String[] bondedMacs) {
        if (mService != null) {
            // The model names and bonded MAC arrays are passed through unchanged for the service
            // to choose a device from.
            return mService.connnectToBestDevice(time, enlishModels, bondedMacs);
        } else {
            return null;
        }
    }

    public void stopScan() {
        if (mService != null) {
            mService.stopScan();
        }
    }

    /**
     * 扫描蓝牙设备
     *
     * @param period_ms 扫描时间
     * @return 扫描到的设备
     */
    public Observable<BleDevice> scanNewDivice(long period_ms, boolean onlyName) {
        if (mService != null) {
            return mService.scanNewDivice(period_ms, onlyName);
        } else {
            return null;
        }
    }

    /**
     * 扫描支持的蓝牙设备
     *
     * @param period_ms   扫描时间
     * @param devices_arr 过滤的数组
     * @return 扫描到的设备
     */
    public Observable<BleDevice> scanForSupportDevice(long period_ms, String[] devices_arr, final String[] macs, boolean onlyName) {
        if (mService != null) {
            // The name filter, the MAC list and the onlyName flag all go straight to the service's
            // scan.
            return mService.scanForSupportDevice(period_ms, devices_arr, macs, onlyName);
        } else {
            return null;
        }
    }

    public Observable<Boolean> enableCharacteristicNotify(String UUIDService,
                                                          String UUIDChar, String UUIDCharDes) {
        if (mService != null) {
            // The service, characteristic and descriptor UUIDs are given as strings here, unlike
            // BleApi, which takes UUID objects.
            return mService.enableCharacteristicNotify(UUIDService, UUIDChar, UUIDCharDes);
        } else {
            return null;
        }
    }

    public Observable<Integer> readRssi(String mac) {
        if (mService != null) {
            // Like the other Observable methods, this returns null when the service is not bound.
            return mService.readRssi(mac);
        } else {
            return null;
        }
    }

}
