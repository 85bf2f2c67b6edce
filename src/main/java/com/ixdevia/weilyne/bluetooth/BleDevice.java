package com.ixdevia.weilyne.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * One scan result: the device, its signal strength, the raw advertising record, the name (from
 * the device or parsed from the record) and the mode byte parsed from the record (1 = the band is
 * in OTA mode).
 */
public class BleDevice {

    private BluetoothDevice device;
    private int rssi;
    /**
     * Kept and returned as passed in, without a copy, so the caller and this object share one
     * array.
     */
    private byte[] record;
    private String name;
    /**
     * Stays 0 until setMode is called.
     */
    private int mode;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getRecord() {
        return record;
    }

    public void setRecord(byte[] record) {
        this.record = record;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
