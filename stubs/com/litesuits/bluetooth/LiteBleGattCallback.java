// Stand-in for the LiteBluetooth library's LiteBleGattCallback: a BluetoothGattCallback that
// LiteBluetooth also tells when a link comes up (onConnectSuccess) or goes down
// (onConnectFailure).
package com.litesuits.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.litesuits.bluetooth.exception.BleException;

public abstract class LiteBleGattCallback extends BluetoothGattCallback {

    /** The link is up; service discovery starts right after this returns. */
    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    /** The link went down or could not be made. */
    public abstract void onConnectFailure(BleException exception);
}
