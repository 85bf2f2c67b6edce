package com.ixdevia.weilyne.ota.suota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base of the update screen's receivers for "BluetoothGattUpdate", "ProgressUpdate" and
 * "ConnectionState"; it logs each broadcast, and subclasses act on it after calling super.
 */
public class BluetoothGattReceiver extends BroadcastReceiver {
    static final String TAG = "BluetoothGattReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is logged, including ones without extras, which print as "null".
        Log.d(TAG, "received " + intent.getAction() + " " + intent.getExtras());
    }
}
