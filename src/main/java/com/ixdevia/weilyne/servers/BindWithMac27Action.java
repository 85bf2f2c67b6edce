/*
 * Adapts bindWithMac27 on a held BleServerB52 instance to an RxJava Action1, casting each received
 * object to Throwable before forwarding it.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Action1;

final class BindWithMac27Action implements Action1 {
    private final BleServerB52 server;

    private BindWithMac27Action(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    /**
     * A new action per call, bound to that server.
     */
    public static Action1 create(BleServerB52 bleServerB52) {
        return new BindWithMac27Action(bleServerB52);
    }

    @Override
    public void call(Object obj) {
        this.server.bindWithMac27((Throwable) obj);
    }
}
