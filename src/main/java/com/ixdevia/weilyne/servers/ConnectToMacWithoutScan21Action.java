/*
 * Adapts connectToMacWithoutScan21 on a held BleServerB52 to an RxJava Action1; each item is cast
 * to Boolean and forwarded, with nothing returned.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Action1;

final class ConnectToMacWithoutScan21Action implements Action1 {
    private final BleServerB52 server;

    private ConnectToMacWithoutScan21Action(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    /**
     * Each call wraps the given server in a new action.
     */
    public static Action1 create(BleServerB52 bleServerB52) {
        return new ConnectToMacWithoutScan21Action(bleServerB52);
    }

    @Override
    public void call(Object obj) {
        this.server.connectToMacWithoutScan21((Boolean) obj);
    }
}
