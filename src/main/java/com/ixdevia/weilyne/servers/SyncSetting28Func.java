/*
 * Adapts syncSetting28 on a held BleServerB52 to an RxJava Func1, casting each item to Boolean and
 * returning whatever the server method returns.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class SyncSetting28Func implements Func1 {
    private final BleServerB52 server;

    private SyncSetting28Func(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    /**
     * Each call wraps the given server in a new function.
     */
    public static Func1 create(BleServerB52 bleServerB52) {
        return new SyncSetting28Func(bleServerB52);
    }

    @Override
    public Object call(Object obj) {
        return this.server.syncSetting28((Boolean) obj);
    }
}
