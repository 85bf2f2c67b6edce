/*
 * Adapts connectToMac17 on a held BleServerB52 to an RxJava Action1 that forwards each incoming
 * item, cast to Boolean, and returns nothing.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Action1;

final class ConnectToMac17Action implements Action1 {
    private final BleServerB52 server;

    private ConnectToMac17Action(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    /**
     * Each call wraps the given server in a new action.
     */
    public static Action1 create(BleServerB52 bleServerB52) {
        return new ConnectToMac17Action(bleServerB52);
    }

    @Override
    public void call(Object obj) {
        this.server.connectToMac17((Boolean) obj);
    }
}
