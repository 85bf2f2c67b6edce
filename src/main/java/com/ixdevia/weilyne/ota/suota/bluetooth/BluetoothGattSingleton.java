package com.ixdevia.weilyne.ota.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Holds the GATT of the device being updated and its SUOTA memory-info characteristic, shared
 * by the update screen, the connect task and the update manager.
 */
public class BluetoothGattSingleton {
    /**
     * Static, so the value outlives any one screen. An old GATT stays here until setGatt replaces
     * it.
     */
    private static BluetoothGatt gatt = null;
    /**
     * When this is null, step 7 skips the memory-info read and goes straight to the reboot.
     */
    private static BluetoothGattCharacteristic spotaMemInfoCharacteristic = null;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt gatt) {
        BluetoothGattSingleton.gatt = gatt;
    }

    public static BluetoothGattCharacteristic getSpotaMemInfoCharacteristic() {
        return spotaMemInfoCharacteristic;
    }

    public static void setSpotaMemInfoCharacteristic(BluetoothGattCharacteristic characteristic) {
        spotaMemInfoCharacteristic = characteristic;
    }
}
