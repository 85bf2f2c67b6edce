package com.ixdevia.weilyne;

import android.content.ComponentName;
import android.content.Intent;

import com.ixdevia.weilyne.bluetooth.BleService;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (found by its name, "Test" + MyApplication). It does the host's part that
 * Robolectric leaves out: a bindService call gets the bound service's own binder. Each test starts with the app
 * pointed at a new stand-in server on this machine (a test may point it at its own), not at one that an earlier test
 * in the same JVM stopped, nor at the app's own hosts: their failed requests are retried with SystemClock.sleep,
 * which moves the test's clock on from another thread.
 */
public class TestMyApplication extends MyApplication {
    private static AppServer server;

    @Override
    public void onCreate() {
        // The field is static and outlives each test's application, so the earlier test's server
        // is stopped before a new one starts.
        if (server != null) {
            server.stop();
        }
        server = new AppServer(System.out);
        try {
            System.setProperty(NetWorkApi1.SERVER_PROPERTY, server.start());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Registered before super.onCreate, so a bindService made while the app starts already
        // gets BleService's binder.
        Intent intent = new Intent(this, BleService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }
}
