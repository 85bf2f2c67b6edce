// Stand-in for the LiteBluetooth library's PeriodScanCallback: an LE scan callback whose scan
// LiteBluetooth stops after the given period, then calls onScanTimeout.
package com.litesuits.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;

public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback {

    private final long timeoutMillis;

    /** @param timeoutMillis scan period; 0 or less scans until stopScan is called */
    public PeriodScanCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /** The scan period is over and the scan has been stopped. */
    public abstract void onScanTimeout();
}
