// The stand-in band's radio on this machine: joins a Band to Robolectric's simulated Bluetooth. While no
// phone is connected the band advertises to every running LE scan; a GATT connection to its address
// finds the band's services, and the band takes the phone's writes and sends its notifications on it.
package standin.band;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

public class BandRadio {

    /** Time between two advertisements. */
    private static final long ADVERTISING_INTERVAL_MS = 500;

    private final Band band;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    /**
     * Advertising and connection notices run on the main looper, so the tests' looper idling
     * drives them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private boolean on;

    /** The band in reach of the phone's adapter; the phone learns its name as a scan would tell it. */
    public BandRadio(Band band, BluetoothAdapter adapter) {
        this.band = band;
        this.adapter = adapter;
        this.device = adapter.getRemoteDevice(band.mac);
        shadowOf(device).setName(band.name);
        // Every connectGatt to this address goes through accept().
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Starts advertising. */
    public void switchOn() {
        // Keeps a second switchOn from starting a second advertising loop, which would double the
        // rate.
        if (!on) {
            on = true;
            handler.post(advertise);
        }
    }

    /** Stops advertising and drops the link, as a band going out of reach. */
    public void switchOff() {
        // An advertise run already queued still sees on false and stops.
        on = false;
        handler.removeCallbacks(advertise);
        if (gatt != null) {
            // gatt is cleared by the wrapped onConnectionStateChange, not here.
            shadowOf(gatt).notifyDisconnection(band.mac);
        }
    }

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            // A connected band stays silent to scans but keeps its timer, so it advertises again
            // once the link drops.
            if (gatt == null) {
                // Copied so a callback that stops its scan does not change the list being walked.
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, band.getAdvertisement());
                }
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** A phone's connectGatt: the band accepts it, and the phone hears of the link a moment later. */
    private void accept(final BluetoothGatt newGatt) {
        // A switched-off band ignores the connect, so its phone hears nothing back.
        if (!on) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : band.getServices()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                // Only notifying characteristics get notifications allowed on the shadow.
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        final BluetoothGattCallback app = shadow.getGattCallback();
        // Wraps the app's callback so the band learns of disconnects and writes; every event is
        // still passed on unchanged.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // Comparing with gatt ignores events from a link the band has already replaced or
                // refused.
                if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                    gatt = null;
                    band.disconnected();
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (g == gatt) {
                    band.written(c);
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                app.onReadRemoteRssi(g, rssi, status);
            }
        });
        // Posted, so the phone hears of the link only after connectGatt has returned.
        handler.post(() -> {
            // in update mode the band serves the one phone client that is updating it
            if (gatt != null && band.isUpdating()) {
                // The refused connection is neither connected nor dropped; its phone hears
                // nothing.
                return;
            }
            // Otherwise the newer connection replaces the old one, whose phone is told it was
            // dropped.
            if (gatt != null) {
                shadowOf(gatt).notifyDisconnection(band.mac);
            }
            gatt = newGatt;
            band.connected((c, packet) -> {
                // the phone reads the value of the characteristic it is told has changed
                c.setValue(packet);
                app.onCharacteristicChanged(newGatt, c);
            });
            // Notified only after band.connected, so the band is ready for the phone's first
            // writes.
            shadowOf(newGatt).notifyConnection(band.mac);
        });
    }
}
