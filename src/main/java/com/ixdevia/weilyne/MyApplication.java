/*
 * Sets up process-wide state when the app starts: MultiDex is installed in attachBaseContext
 * before onCreate runs, Exit is registered to track activities, and BleService is bound so
 * getBleService can hand out the bound instance. If this app's notification listener is already
 * enabled in system settings, its component is switched off and back on. mService starts null and
 * is set and cleared only by the service connection callbacks, so getBleService returns null until
 * the bind completes.
 */
package com.ixdevia.weilyne;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.ixdevia.weilyne.bluetooth.BleService;
import com.ixdevia.weilyne.servers.NotificationReceiverService;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        // Exit keeps the live activities so a full exit can finish them all.
        registerActivityLifecycleCallbacks(Exit.getInstance());
        // Binds BleService for the app's lifetime; mServiceConnection keeps the bound service for
        // getBleService.
        bindService(new Intent(this, BleService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        // The secure setting lists enabled listener components; it can be null, which the check
        // below treats as not enabled.
        String strListener = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        Log.i(TAG, "strListener = " + strListener);
        if (strListener != null && strListener.contains("com.ixdevia.weilyne/com.ixdevia.weilyne.servers.NotificationReceiverService")){
            // 服务通知栏重启
            ComponentName cn = new ComponentName(this, NotificationReceiverService.class);
            PackageManager packageManager = getPackageManager();
            // The disable must come before the enable, or the component would end up disabled;
            // DONT_KILL_APP keeps the running process alive across both changes.
            packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Log.i(TAG, "setComponentEnabledSetting");
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Done here rather than in onCreate so classes from secondary dex files can load before
        // any other startup code needs them.
        MultiDex.install(this);
    }

    /**
     * Binding is asynchronous, so this returns null before onServiceConnected runs and again after
     * onServiceDisconnected.
     */
    public BleService getBleService() {
        return mService;
    }

    private BleService mService;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast assumes the binder is BleService's in-process LocalBinder.
            mService = ((BleService.LocalBinder) rawBinder).getService();
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

}
