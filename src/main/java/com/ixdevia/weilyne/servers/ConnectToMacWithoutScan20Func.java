/*
 * Adapts connectToMacWithoutScan20 on a held BleServerB52 to an RxJava Func1; each item is cast to
 * Boolean and the server method's return value is passed on.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class ConnectToMacWithoutScan20Func implements Func1 {
    private final BleServerB52 server;

    private ConnectToMacWithoutScan20Func(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    /**
     * Each call wraps the given server in a new function.
     */
    public static Func1 create(BleServerB52 bleServerB52) {
        return new ConnectToMacWithoutScan20Func(bleServerB52);
    }

    @Override
    public Object call(Object obj) {
        return this.server.connectToMacWithoutScan20((Boolean) obj);
    }
}
