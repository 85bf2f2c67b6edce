/*
 * Adapts BleServerB52.syncSetting31 to an RxJava Func1 that passes the User fixed at creation
 * along with each incoming Boolean item.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.database.entity.User;

import rx.functions.Func1;

final class SyncSetting31Func implements Func1 {
    private final User user;

    private SyncSetting31Func(User user) {
        this.user = user;
    }

    /**
     * Each call returns a fresh function bound to that user.
     */
    public static Func1 create(User user) {
        return new SyncSetting31Func(user);
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.syncSetting31(this.user, (Boolean) obj);
    }
}
