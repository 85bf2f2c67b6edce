/*
 * Adapts BleServerB52.bindWithMac24 to an RxJava Func1, casting each incoming item to String.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class BindWithMac24Func implements Func1 {
    private static final BindWithMac24Func instance = new BindWithMac24Func();

    private BindWithMac24Func() {
    }

    /**
     * Stateless, so all callers share the one instance.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.bindWithMac24((String) obj);
    }
}
