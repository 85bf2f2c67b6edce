/*
 * Maps each Boolean of the connect-to-device chain through MainActivity's static handler 13. The
 * BLE server and device fixed at construction are passed along, and no activity reference is kept.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.BleServer;

import rx.functions.Func1;

final class MainActivityConnectToDeviceLambda13Func implements Func1 {
    private final BleServer server;
    private final BtDev dev;

    private MainActivityConnectToDeviceLambda13Func(BleServer bleServer, BtDev btDev) {
        this.server = bleServer;
        this.dev = btDev;
    }

    private static Func1 get$Lambda(BleServer bleServer, BtDev btDev) {
        return new MainActivityConnectToDeviceLambda13Func(bleServer, btDev);
    }

    /**
     * Builds a new function for each call.
     */
    public static Func1 lambdaFactory$(BleServer bleServer, BtDev btDev) {
        return new MainActivityConnectToDeviceLambda13Func(bleServer, btDev);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // The result of the static handler is returned unchanged. Items that are not Boolean make
        // this cast throw ClassCastException.
        return MainActivity._lambda$connectToDevice$13(this.server, this.dev, (Boolean) obj);
    }
}
