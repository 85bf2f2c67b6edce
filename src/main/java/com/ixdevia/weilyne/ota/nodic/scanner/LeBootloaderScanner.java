package com.ixdevia.weilyne.ota.nodic.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Locale;

/**
 * Looks for the bootloader of a band that was just reset into update mode. It advertises either
 * at the band's own address or at that address with ADDRESS_DIFF added to the last byte; the
 * first of the two seen within TIMEOUT is returned. searchFor blocks, so it must not run on the
 * main thread.
 */
public class LeBootloaderScanner implements BootloaderScanner, BluetoothAdapter.LeScanCallback {
    private final Object lock = new Object();
    private String deviceAddress;
    private String bootloaderAddress;
    private String found;

    @Override
    public String searchFor(String address) {
        // Upper-cased so the equals checks in onLeScan match the colon-separated upper-case form
        // that Android reports.
        deviceAddress = address.toUpperCase(Locale.US);
        // Characters from 15 on are the last byte of "AA:BB:CC:DD:EE:FF". The sum is masked to one
        // byte with no carry into the others, so FF plus 1 gives "…:00".
        bootloaderAddress = deviceAddress.substring(0, 15) + String.format(Locale.US, "%02X",
                (Integer.parseInt(deviceAddress.substring(15), 16) + ADDRESS_DIFF) & 0xff);
        // Cleared so that a result from an earlier search is never returned.
        found = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.startLeScan(this);
        synchronized (lock) {
            long end = System.currentTimeMillis() + TIMEOUT;
            long left;
            try {
                // wait can return early, so the loop checks again and recomputes the time left.
                // The whole search stays within TIMEOUT and returns null when nothing matched.
                while (found == null && (left = end - System.currentTimeMillis()) > 0) {
                    lock.wait(left);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        adapter.stopLeScan(this);
        return found;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        if (address.equals(deviceAddress) || address.equals(bootloaderAddress)) {
            synchronized (lock) {
                // Only the first matching address is kept. Later advertisements still wake the
                // waiter.
                if (found == null) {
                    found = address;
                }
                lock.notifyAll();
            }
        }
    }
}
