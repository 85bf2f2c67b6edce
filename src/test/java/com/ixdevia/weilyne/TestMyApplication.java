package com.ixdevia.weilyne;

import android.content.ComponentName;
import android.content.Intent;

import com.ixdevia.weilyne.bluetooth.BleService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The application under Robolectric (found by its name, "Test" + MyApplication). It does the host's part that
 * Robolectric leaves out: a bindService call gets the bound service's own binder.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Intent intent = new Intent(this, BleService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BleService.class),
                Robolectric.buildService(BleService.class, intent).create().get().onBind(intent));
        super.onCreate();
    }
}
