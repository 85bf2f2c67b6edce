package com.ixdevia.weilyne.RemainsActiveService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that keeps the app's process active: once initialized it is started as well as bound,
 * and asks to be restarted if the system kills it, so it outlives the binding.
 */
public class RemainsActiveService extends Service {

    private static final String TAG = "dbg_RemainsActive";

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public RemainsActiveService getService() {
            return RemainsActiveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Starts the service by itself, so it stays running after the binder is released.
     */
    public void initialize() {
        Log.d(TAG, "initialize");
        // Repeated calls reach onStartCommand again but never create a second instance.
        startService(new Intent(this, RemainsActiveService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a kill the system recreates the service and may pass a null intent, which is not
        // read here.
        return START_STICKY;
    }
}
