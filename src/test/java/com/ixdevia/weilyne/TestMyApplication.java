package com.ixdevia.weilyne;

import android.content.ComponentName;
import android.content.Intent;

import com.ixdevia.weilyne.bluetooth.BleService;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (found by its name, "Test" + MyApplication). It does the host's part that
 * Robolectric leaves out: a bindService call gets the bound service's own binder. Each test starts with the app not
 * pointed at a stand-in server that an earlier test in the same JVM started and stopped.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        System.clearProperty(NetWorkApi1.SERVER_PROPERTY);
        Intent intent = new Intent(this, BleService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }
}
