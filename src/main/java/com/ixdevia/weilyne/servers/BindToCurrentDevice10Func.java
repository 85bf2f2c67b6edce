/*
 * Adapts BleServerB52.bindToCurrentDevice10 to an RxJava Func1 that passes the User fixed at
 * creation together with each incoming Boolean item.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.database.entity.User;

import rx.functions.Func1;

final class BindToCurrentDevice10Func implements Func1 {
    private final User user;

    private BindToCurrentDevice10Func(User user) {
        this.user = user;
    }

    /**
     * Each call builds a new function bound to the given user.
     */
    public static Func1 create(User user) {
        return new BindToCurrentDevice10Func(user);
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.bindToCurrentDevice10(this.user, (Boolean) obj);
    }
}
