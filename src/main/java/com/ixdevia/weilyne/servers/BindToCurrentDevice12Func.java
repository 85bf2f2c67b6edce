/*
 * Adapts BleServerB52.bindToCurrentDevice12 to an RxJava Func1 that passes the User fixed at
 * creation along with each incoming Boolean item.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.database.entity.User;

import rx.functions.Func1;

final class BindToCurrentDevice12Func implements Func1 {
    private final User user;

    private BindToCurrentDevice12Func(User user) {
        this.user = user;
    }

    /**
     * Each call returns a fresh function bound to that user.
     */
    public static Func1 create(User user) {
        return new BindToCurrentDevice12Func(user);
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.bindToCurrentDevice12(this.user, (Boolean) obj);
    }
}
