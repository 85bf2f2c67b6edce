/*
 * Connects from a background thread, and everything after that runs in gattCallback, off the main
 * thread. A connect leads to discoverServices, and a successful discovery moves to the main thread
 * to store the GATT in BluetoothGattSingleton before initMainScreen. From then on each read,
 * write, descriptor write and status notification becomes one intent. Its extra "characteristic",
 * "characteristicWrite", "descriptorWrite" or "status" tells processStep what kind of event it is.
 * A drop is broadcast twice: as "ConnectionState" and as "BluetoothGattUpdate" with
 * "disconnected".
 */
package com.ixdevia.weilyne.ota.suota.async;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixdevia.weilyne.ota.suota.DeviceActivity;
import com.ixdevia.weilyne.ota.suota.bluetooth.BluetoothGattSingleton;
import com.ixdevia.weilyne.ota.suota.data.Statics;

/**
 * Connects to the device to update and hands the GATT out through onProgressUpdate. Every GATT
 * event is passed on as a broadcast: "ConnectionState" (extra "state") for the screen, and
 * "BluetoothGattUpdate" for the update manager's processStep, so the update runs on the main
 * thread. Services found start the update screen through DeviceActivity.initMainScreen.
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {
    static final String TAG = "DeviceConnectTask";

    /**
     * Serves as the Context for connectGatt and the broadcasts, and runs the discovery result on
     * the main thread.
     */
    private final DeviceActivity activity;
    private final BluetoothDevice device;

    public DeviceConnectTask(DeviceActivity activity, BluetoothDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // autoConnect false makes one direct attempt; a non-null result only means the attempt
        // began, so true here does not mean the link is up.
        BluetoothGatt gatt = device.connectGatt(activity, false, gattCallback);
        // Posts the GATT to the main thread right away, before any connection state is known.
        publishProgress(gatt);
        return gatt != null;
    }

    private void sendUpdate(Intent intent) {
        // Returns at once and each receiver handles the intent later, so GATT callbacks never wait
        // on the update logic.
        activity.sendBroadcast(intent);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange status = " + status + " newState = " + newState);
            Intent intent = new Intent("ConnectionState");
            intent.putExtra("state", newState);
            sendUpdate(intent);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The "disconnected" update lets the update manager end a running update as
                // failed.
                Intent update = new Intent("BluetoothGattUpdate");
                update.putExtra("disconnected", true);
                sendUpdate(update);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered status = " + status);
            // A failed discovery sends nothing, so the screen is never set up for this link.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // a link that comes up fast can be here before onProgressUpdate handed the GATT out
                        BluetoothGattSingleton.setGatt(gatt);
                        activity.initMainScreen();
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Intent intent = new Intent("BluetoothGattUpdate");
            intent.putExtra("characteristic", characteristic.getUuid().toString());
            if (characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
                // The memory info is taken as an unsigned 32-bit value at offset 0; every other
                // read is decoded as a string.
                intent.putExtra("memInfo", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0));
            } else {
                intent.putExtra("value", characteristic.getStringValue(0));
            }
            sendUpdate(intent);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Write answers carry the UUID and the GATT status, which the update manager needs in
            // order to move on or fail.
            Intent intent = new Intent("BluetoothGattUpdate");
            intent.putExtra("characteristicWrite", characteristic.getUuid().toString());
            intent.putExtra("error", status);
            sendUpdate(intent);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Intent intent = new Intent("BluetoothGattUpdate");
            intent.putExtra("descriptorWrite", descriptor.getUuid().toString());
            intent.putExtra("error", status);
            sendUpdate(intent);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only status notifications are forwarded, as one unsigned byte at offset 0;
            // notifications from other characteristics are dropped.
            if (characteristic.getUuid().equals(Statics.SPOTA_SERV_STATUS_UUID)) {
                Intent intent = new Intent("BluetoothGattUpdate");
                intent.putExtra("status", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                sendUpdate(intent);
            }
        }
    };
}
