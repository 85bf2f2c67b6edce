// Stand-in for the LiteBluetooth library's LiteBleConnector: one GATT operation on the current
// link (characteristic write, descriptor write, enabling notifications, RSSI read), its result
// reported to the given callback.
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.exception.OtherException;

import java.util.UUID;

/**
 * No timer is set for any operation in this stub, so a peer that never answers leaves its listener
 * registered and its callback uncalled; LiteBluetooth instead reports a timeout failure to the
 * callback.
 */
public class LiteBleConnector {

    /** Client Characteristic Configuration descriptor, written to turn notifications on. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final LiteBluetooth liteBluetooth;
    private final BluetoothGatt bluetoothGatt;
    private UUID serviceUUID;
    private UUID characteristicUUID;
    private UUID descriptorUUID;

    public LiteBleConnector(LiteBluetooth liteBluetooth) {
        this.liteBluetooth = liteBluetooth;
        this.bluetoothGatt = liteBluetooth.getBluetoothGatt();
    }

    /** Chooses the service, characteristic and (may be null) descriptor the next operation uses. */
    public LiteBleConnector withUUIDString(String serviceUUID, String characteristicUUID, String descriptorUUID) {
        this.serviceUUID = serviceUUID != null ? UUID.fromString(serviceUUID) : null;
        this.characteristicUUID = characteristicUUID != null ? UUID.fromString(characteristicUUID) : null;
        this.descriptorUUID = descriptorUUID != null ? UUID.fromString(descriptorUUID) : null;
        return this;
    }

    /** Writes data to the chosen characteristic; the callback hears of the peer's write response. */
    public void writeCharacteristic(byte[] data, final BleCharactCallback callback) {
        final BluetoothGattCharacteristic characteristic = getCharacteristic();
        if (characteristic == null) {
            callback.onFailure(new OtherException("characteristic not found: " + characteristicUUID));
            return;
        }
        characteristic.setValue(data);
        BluetoothGattCallback listener = new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                if (c.getUuid().equals(characteristic.getUuid())) {
                    liteBluetooth.removeGattCallback(this);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onSuccess(c);
                    } else {
                        callback.onFailure(new OtherException("characteristic write failed, gatt status " + status));
                    }
                }
            }
        };
        listen(callback, listener);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            liteBluetooth.removeGattCallback(listener);
            callback.onFailure(new OtherException("characteristic write not started: " + characteristicUUID));
        }
    }

    /** Writes data to the chosen descriptor; the callback hears of the peer's write response. */
    public void writeDescriptor(byte[] data, final BleDescriptorCallback callback) {
        BluetoothGattCharacteristic characteristic = getCharacteristic();
        final BluetoothGattDescriptor descriptor = characteristic != null && descriptorUUID != null
                ? characteristic.getDescriptor(descriptorUUID) : null;
        if (descriptor == null) {
            callback.onFailure(new OtherException("descriptor not found: " + descriptorUUID));
            return;
        }
        descriptor.setValue(data);
        BluetoothGattCallback listener = new BluetoothGattCallback() {
            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
                if (d == descriptor) {
                    liteBluetooth.removeGattCallback(this);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onSuccess(d);
                    } else {
                        callback.onFailure(new OtherException("descriptor write failed, gatt status " + status));
                    }
                }
            }
        };
        listen(callback, listener);
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            liteBluetooth.removeGattCallback(listener);
            callback.onFailure(new OtherException("descriptor write not started: " + descriptorUUID));
        }
    }

    /**
     * Turns on notifications of the chosen characteristic: locally, and on the peer by writing its
     * Client Characteristic Configuration descriptor. Returns whether both were started; a
     * non-null callback also hears of the descriptor write's result.
     */
    public boolean enableCharacteristicNotification(final BleCharactCallback callback) {
        final BluetoothGattCharacteristic characteristic = getCharacteristic();
        BluetoothGattDescriptor config = characteristic != null
                ? characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) : null;
        if (config == null || !bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            if (callback != null) {
                callback.onFailure(new OtherException("notification not available: " + characteristicUUID));
            }
            return false;
        }
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        BluetoothGattCallback listener = null;
        if (callback != null) {
            final BluetoothGattDescriptor descriptor = config;
            listener = new BluetoothGattCallback() {
                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
                    if (d == descriptor) {
                        liteBluetooth.removeGattCallback(this);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onSuccess(characteristic);
                        } else {
                            callback.onFailure(new OtherException("notification enable failed, gatt status " + status));
                        }
                    }
                }
            };
            listen(callback, listener);
        }
        boolean started = bluetoothGatt.writeDescriptor(config);
        if (!started && callback != null) {
            liteBluetooth.removeGattCallback(listener);
            callback.onFailure(new OtherException("notification enable not started: " + characteristicUUID));
        }
        return started;
    }

    /** Reads the RSSI of the current link. */
    public void readRemoteRssi(final BleRssiCallback callback) {
        if (bluetoothGatt == null) {
            callback.onFailure(new OtherException("not connected"));
            return;
        }
        BluetoothGattCallback listener = new BluetoothGattCallback() {
            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                liteBluetooth.removeGattCallback(this);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onSuccess(rssi);
                } else {
                    callback.onFailure(new OtherException("rssi read failed, gatt status " + status));
                }
            }
        };
        listen(callback, listener);
        if (!bluetoothGatt.readRemoteRssi()) {
            liteBluetooth.removeGattCallback(listener);
            callback.onFailure(new OtherException("rssi read not started"));
        }
    }

    /** Registers the operation's listener before the request goes out, as the answer can be immediate. */
    private void listen(BleCallback callback, BluetoothGattCallback listener) {
        callback.setBluetoothGattCallback(listener);
        liteBluetooth.addGattCallback(listener);
    }

    private BluetoothGattCharacteristic getCharacteristic() {
        if (bluetoothGatt == null || serviceUUID == null || characteristicUUID == null) {
            return null;
        }
        BluetoothGattService service = bluetoothGatt.getService(serviceUUID);
        return service != null ? service.getCharacteristic(characteristicUUID) : null;
    }
}
