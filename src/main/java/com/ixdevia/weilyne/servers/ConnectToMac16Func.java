/*
 * Adapts connectToMac16 on a held BleServerB52 to an RxJava Func1, casting each item to Boolean
 * and returning the server's result.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class ConnectToMac16Func implements Func1 {
    private final BleServerB52 server;

    private ConnectToMac16Func(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    /**
     * Each call wraps the given server in a new function.
     */
    public static Func1 create(BleServerB52 bleServerB52) {
        return new ConnectToMac16Func(bleServerB52);
    }

    @Override
    public Object call(Object obj) {
        return this.server.connectToMac16((Boolean) obj);
    }
}
