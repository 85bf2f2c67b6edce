// Stand-in for the LiteBluetooth library's BleDescriptorCallback: result of a descriptor write.
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattDescriptor;

public abstract class BleDescriptorCallback extends BleCallback {

    public abstract void onSuccess(BluetoothGattDescriptor descriptor);
}
