/*
 * Adapts BleServerB52.bindWithMac23 to an RxJava Func1, casting each incoming item to Boolean.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class BindWithMac23Func implements Func1 {
    private static final BindWithMac23Func instance = new BindWithMac23Func();

    private BindWithMac23Func() {
    }

    /**
     * Stateless, so all callers share the one instance.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.bindWithMac23((Boolean) obj);
    }
}
