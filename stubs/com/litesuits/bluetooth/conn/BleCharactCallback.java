// Stand-in for the LiteBluetooth library's BleCharactCallback: result of a characteristic
// operation.
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattCharacteristic;

public abstract class BleCharactCallback extends BleCallback {

    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);
}
