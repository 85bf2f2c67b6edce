/*
 * Adapts BleServerB52.syncSetting29 to an RxJava Func1 that passes the DecimalFormat and User
 * fixed at creation, plus each incoming item cast to Boolean, and returns the static method's
 * result.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.database.entity.User;

import java.text.DecimalFormat;

import rx.functions.Func1;

final class SyncSetting29Func implements Func1 {
    private final DecimalFormat decimalFormat;
    private final User user;

    private SyncSetting29Func(DecimalFormat decimalFormat, User user) {
        this.decimalFormat = decimalFormat;
        this.user = user;
    }

    /**
     * Each call builds a new instance; both arguments are stored as given and reused on every
     * later call.
     */
    public static Func1 create(DecimalFormat decimalFormat, User user) {
        return new SyncSetting29Func(decimalFormat, user);
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.syncSetting29(this.decimalFormat, this.user, (Boolean) obj);
    }
}
