/*
 * Converts each Boolean in the connect-to-device chain into the value returned by MainActivity's
 * static handler 12. It supplies the BleServer and BtDev captured at construction and holds no
 * activity.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.servers.BleServer;

import rx.functions.Func1;

final class MainActivityConnectToDeviceLambda12Func implements Func1 {
    private final BleServer server;
    private final BtDev dev;

    private MainActivityConnectToDeviceLambda12Func(BleServer bleServer, BtDev btDev) {
        this.server = bleServer;
        this.dev = btDev;
    }

    private static Func1 get$Lambda(BleServer bleServer, BtDev btDev) {
        return new MainActivityConnectToDeviceLambda12Func(bleServer, btDev);
    }

    /**
     * Every call yields a new function over this server and device.
     */
    public static Func1 lambdaFactory$(BleServer bleServer, BtDev btDev) {
        return new MainActivityConnectToDeviceLambda12Func(bleServer, btDev);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // Arguments go as server, device, then item. The handler's return value is what the
        // operator emits next, and a non-Boolean item fails the cast.
        return MainActivity._lambda$connectToDevice$12(this.server, this.dev, (Boolean) obj);
    }
}
