// Stand-in for the LiteBluetooth library's LiteBluetooth: one BLE link on android.bluetooth.
// Timed LE scans, a GATT connection whose events go to every registered BluetoothGattCallback
// (LiteBleGattCallbacks also get onConnectSuccess/onConnectFailure), service discovery started
// once the link is up, and LiteBleConnectors for operations on that link.
package com.litesuits.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.litesuits.bluetooth.utils.BluetoothUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LiteBluetooth {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_SERVICES_DISCOVERED = 4;

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Callbacks told of every event on the link; dispatch walks a snapshot, so they may remove themselves. */
    private final Set<BluetoothGattCallback> callbacks = new CopyOnWriteArraySet<>();
    /** Running scans and the task that ends each one after its period (null: no period). */
    private final Map<PeriodScanCallback, Runnable> scans = new HashMap<>();

    private BluetoothGatt bluetoothGatt;
    /** The callback of the current connection; events reaching an older one are dropped. */
    private GattDispatcher gattDispatcher;
    private int connectionState = STATE_DISCONNECTED;

    public LiteBluetooth(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager.getAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public LiteBleConnector newBleConnector() {
        return new LiteBleConnector(this);
    }

    public void addGattCallback(BluetoothGattCallback callback) {
        callbacks.add(callback);
    }

    public void removeGattCallback(BluetoothGattCallback callback) {
        callbacks.remove(callback);
    }

    public void enableBluetoothIfDisabled(Activity activity, int requestCode) {
        if (!bluetoothAdapter.isEnabled()) {
            BluetoothUtil.enableBluetooth(activity, requestCode);
        }
    }

    // ---- scanning ----

    /** Starts an LE scan reporting to the callback; after its period the scan stops and onScanTimeout is called. */
    public boolean startLeScan(final PeriodScanCallback callback) {
        boolean started = bluetoothAdapter.startLeScan(callback);
        if (started) {
            Runnable timeoutTask = null;
            if (callback.getTimeoutMillis() > 0) {
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        stopScan(callback);
                        callback.onScanTimeout();
                    }
                };
                handler.postDelayed(timeoutTask, callback.getTimeoutMillis());
            }
            synchronized (scans) {
                scans.put(callback, timeoutTask);
            }
        }
        return started;
    }

    /** Stops the callback's scan without calling its onScanTimeout. */
    public void stopScan(PeriodScanCallback callback) {
        Runnable timeoutTask;
        synchronized (scans) {
            timeoutTask = scans.remove(callback);
        }
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        bluetoothAdapter.stopLeScan(callback);
    }

    public boolean isInScanning() {
        synchronized (scans) {
            return !scans.isEmpty();
        }
    }

    // ---- connection ----

    /** Connects to the device; the callback is registered like addGattCallback and hears of the outcome. */
    public BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, LiteBleGattCallback callback) {
        addGattCallback(callback);
        connectionState = STATE_CONNECTING;
        GattDispatcher dispatcher = new GattDispatcher();
        gattDispatcher = dispatcher;
        // Events may arrive before connectGatt returns; the dispatcher records the gatt itself.
        BluetoothGatt gatt = device.connectGatt(context, autoConnect, dispatcher);
        if (gattDispatcher == dispatcher) {
            if (gatt != null) {
                bluetoothGatt = gatt;
            } else {
                connectionState = STATE_DISCONNECTED;
                gattDispatcher = null;
                callback.onConnectFailure(new OtherException("connectGatt failed for " + device.getAddress()));
            }
        }
        return gatt;
    }

    /**
     * Ends the current connection and releases its gatt. Like a closed BluetoothGatt, it reports
     * nothing more: the callbacks get no disconnect event for it.
     */
    public void closeBluetoothGatt() {
        BluetoothGatt gatt = bluetoothGatt;
        gattDispatcher = null;
        bluetoothGatt = null;
        connectionState = STATE_DISCONNECTED;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /** One of the STATE_ values: the link's state, or STATE_SCANNING while only a scan runs. */
    public int getConnectionState() {
        if (connectionState == STATE_DISCONNECTED && isInScanning()) {
            return STATE_SCANNING;
        }
        return connectionState;
    }

    public boolean isConnecting() {
        return connectionState == STATE_CONNECTING;
    }

    public boolean isConnectingOrConnected() {
        return connectionState >= STATE_CONNECTING;
    }

    public boolean isServiceDiscoered() {
        return connectionState == STATE_SERVICES_DISCOVERED;
    }

    /** Receives the events of one connection and hands them to the registered callbacks. */
    private class GattDispatcher extends BluetoothGattCallback {

        private boolean isCurrent(BluetoothGatt gatt) {
            if (gattDispatcher != this) {
                return false;
            }
            bluetoothGatt = gatt;
            return true;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (!isCurrent(gatt)) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectionState = STATE_CONNECTED;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = STATE_DISCONNECTED;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onConnectionStateChange(gatt, status, newState);
                if (callback instanceof LiteBleGattCallback) {
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        ((LiteBleGattCallback) callback).onConnectSuccess(gatt, status);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        ((LiteBleGattCallback) callback).onConnectFailure(
                                new OtherException("disconnected, gatt status " + status));
                    }
                }
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && gattDispatcher == this) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (!isCurrent(gatt)) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connectionState = STATE_SERVICES_DISCOVERED;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (!isCurrent(gatt)) {
                return;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!isCurrent(gatt)) {
                return;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (!isCurrent(gatt)) {
                return;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (!isCurrent(gatt)) {
                return;
            }
            for (BluetoothGattCallback callback : callbacks) {
                callback.onReadRemoteRssi(gatt, rssi, status);
            }
        }
    }
}
