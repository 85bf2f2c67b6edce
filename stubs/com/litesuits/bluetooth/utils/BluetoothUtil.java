// Stand-in for the LiteBluetooth library's BluetoothUtil: asks the user to turn Bluetooth on.
package com.litesuits.bluetooth.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothUtil {

    /** Starts the system's enable-Bluetooth dialog; its answer comes to onActivityResult. */
    public static void enableBluetooth(Activity activity, int requestCode) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
