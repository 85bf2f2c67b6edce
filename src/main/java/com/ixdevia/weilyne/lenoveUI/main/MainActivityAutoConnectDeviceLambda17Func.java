/*
 * Turns each Boolean in the auto-connect chain into the result of MainActivity's static handler
 * 17. The BleServer and BtDev are captured when the function is built, and no activity is
 * referenced.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.BleServer;

import rx.functions.Func1;

final class MainActivityAutoConnectDeviceLambda17Func implements Func1 {
    private final BleServer server;
    private final BtDev dev;

    private MainActivityAutoConnectDeviceLambda17Func(BleServer bleServer, BtDev btDev) {
        this.server = bleServer;
        this.dev = btDev;
    }

    private static Func1 get$Lambda(BleServer bleServer, BtDev btDev) {
        return new MainActivityAutoConnectDeviceLambda17Func(bleServer, btDev);
    }

    /**
     * Produces a new instance on each call, so two calls with the same arguments yield distinct
     * but equivalent functions.
     */
    public static Func1 lambdaFactory$(BleServer bleServer, BtDev btDev) {
        return new MainActivityAutoConnectDeviceLambda17Func(bleServer, btDev);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // Whatever the static handler returns is passed downstream. A stray non-Boolean item fails
        // here with ClassCastException.
        return MainActivity._lambda$autoConnectDevice$17(this.server, this.dev, (Boolean) obj);
    }
}
