// Stand-in for the LiteBluetooth library's BleRssiCallback: result of reading the link's RSSI.
package com.litesuits.bluetooth.conn;

public abstract class BleRssiCallback extends BleCallback {

    public abstract void onSuccess(int rssi);
}
