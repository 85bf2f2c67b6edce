// Stand-in for the LiteBluetooth library's base of its operation callbacks: holds the
// BluetoothGattCallback that LiteBleConnector registers for one operation, so the caller can
// unregister it.
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattCallback;

import com.litesuits.bluetooth.exception.BleException;

public abstract class BleCallback {

    private BluetoothGattCallback bluetoothGattCallback;

    /** The GATT callback listening for this operation's result (null before the operation runs). */
    public BluetoothGattCallback getBluetoothGattCallback() {
        return bluetoothGattCallback;
    }

    void setBluetoothGattCallback(BluetoothGattCallback bluetoothGattCallback) {
        this.bluetoothGattCallback = bluetoothGattCallback;
    }

    public abstract void onFailure(BleException exception);
}
