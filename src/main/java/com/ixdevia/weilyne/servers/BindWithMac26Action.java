/*
 * Adapts bindWithMac26 on a held BleServerB52 instance to an RxJava Action1 that forwards each
 * incoming Boolean item and returns nothing.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Action1;

final class BindWithMac26Action implements Action1 {
    private final BleServerB52 server;

    private BindWithMac26Action(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    /**
     * A new action per call, bound to that server.
     */
    public static Action1 create(BleServerB52 bleServerB52) {
        return new BindWithMac26Action(bleServerB52);
    }

    @Override
    public void call(Object obj) {
        this.server.bindWithMac26((Boolean) obj);
    }
}
