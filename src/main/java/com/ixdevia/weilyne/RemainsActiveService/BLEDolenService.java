/*
 * Keeps one lazily created holder that binds RemainsActiveService as soon as it is constructed.
 * The holder stores the service in a static field and calls initialize on it once the connection
 * arrives. connect_result records whether bindService accepted the bind, and unBindService uses it
 * to decide whether an unbind is due. unBindService also clears the singleton, so the next
 * getInstance call binds again with the context it is given.
 */
package com.ixdevia.weilyne.RemainsActiveService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class BLEDolenService {

    private static final String TAG = "dbg_BLEDolenService";
    private static RemainsActiveService mLeService = null;

    private static boolean connect_result = false;

    private static Handler mHandler;

    public boolean getConnectResult() {
        return connect_result;
    }

    public RemainsActiveService getBleService() {
        return mLeService;
    }

    private Context mContext;

    private BLEDolenService(Context context) {

        Intent bindIntent = new Intent(context, RemainsActiveService.class);
        try {
            // Any exception thrown by bindService is swallowed, which leaves connect_result false,
            // so unBindService will then skip unbinding.
            connect_result = context.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {

        }
        // The context is kept because unbinding has to go through the same context that made the
        // bind.
        mContext = context;
    }

    private static BLEDolenService Instance = null;

    /**
     * Only the first caller's context is used; later contexts are ignored until unBindService
     * resets Instance.
     */
    public static BLEDolenService getInstance(Context context) {
        if (null == Instance) {
            Instance = new BLEDolenService(context);
        }
        return Instance;
    }

    public void unBindService() {
        if (connect_result == true) {
            mContext.unbindService(mConnection);
            connect_result = false;
        }
        Instance = null;
        Log.d("dbg_dolen", "BLEDolenService unBindService");
    }

    /**
     * The connection object is static, so every instance shares it, and initialize runs each time
     * the service connects.
     */
    private static ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mLeService = ((RemainsActiveService.LocalBinder) rawBinder).getService();
            mLeService.initialize();
            Log.d(TAG, "service start now");
        }

        public void onServiceDisconnected(ComponentName classname) {

        }
    };

}
