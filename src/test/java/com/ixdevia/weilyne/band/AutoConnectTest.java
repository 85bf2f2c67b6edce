package com.ixdevia.weilyne.band;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: when the phone's Bluetooth comes back on, the main screen finds the bound band by scanning and connects;
 * a disconnect by the user is not undone.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoConnectTest extends BandJobs {

    @Test
    public void boundBandIsFoundAndConnectedWhenBluetoothComesOn() {
        // the main screen is still looking for a band out of reach when the phone's Bluetooth goes off
        DBDeviceApi.addDevice(app, band.name, MAC);
        radio.switchOff();
        Robolectric.buildActivity(MainActivity.class).setup();
        BluetoothAdapter adapter = BleManager.instance(app).getBluetoothAdapter();
        // Waits until the scan has started, so switching Bluetooth off below interrupts a running
        // search.
        until("the main screen looks for the band", () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        bluetooth(adapter, false);

        radio.switchOn();
        bluetooth(adapter, true);
        // that search is still on, so the main screen's own scan is what finds the band and connects
        until("found, connected and synced", () -> band.isConnected() && "1".equals(band.setting("AT+TOPACE")));
    }

    @Test
    public void bandConnectedByAddressBeforeAnyScan() {
        // the main screen's own scan connects by address (AutoConnectScanCallback), here before the app's Bluetooth
        // service has scanned at all
        DBDeviceApi.addDevice(app, band.name, MAC);
        // first() ends the stream at its first value, so done returns once the connect reports.
        assertTrue(done(BleServer.getBleInstance(app).connectToMacWithoutScan(MAC, 100000, false).first()));
        assertTrue(band.isConnected());
    }

    @Test
    public void noReconnectAfterTheUserDisconnects() {
        mainScreen();
        // as signing out does (InfoActivity)
        BleManager.instance(app).disconnectConnection();
        // 5 s on: the band advertises again, and the main screen leaves it alone
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertFalse(band.isConnected());
    }

    private void bluetooth(BluetoothAdapter adapter, boolean on) {
        shadowOf(adapter).setEnabled(on);
        if (!on) {
            // scans end with the phone's radio
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                adapter.stopLeScan(scan);
            }
        }
        // Sent after setEnabled, so receivers that read the adapter see the new state.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        idle();
    }
}
