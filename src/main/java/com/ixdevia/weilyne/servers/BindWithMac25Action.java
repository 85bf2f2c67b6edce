/*
 * Adapts the instance method bindWithMac25 of a given BleServerB52 to an RxJava Action1, supplying
 * the stored mac string and each incoming Boolean item.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Action1;

final class BindWithMac25Action implements Action1 {
    private final BleServerB52 server;
    private final String mac;

    private BindWithMac25Action(BleServerB52 bleServerB52, String str) {
        this.server = bleServerB52;
        this.mac = str;
    }

    /**
     * Each call creates a new action tied to one server and one mac value.
     */
    public static Action1 create(BleServerB52 bleServerB52, String str) {
        return new BindWithMac25Action(bleServerB52, str);
    }

    @Override
    public void call(Object obj) {
        this.server.bindWithMac25(this.mac, (Boolean) obj);
    }
}
