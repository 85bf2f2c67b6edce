/*
 * Adapts BleServerB52.bindToCurrentDevice14 to a stateless RxJava Func1 whose single input is cast
 * to Boolean.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class BindToCurrentDevice14Func implements Func1 {
    private static final BindToCurrentDevice14Func instance = new BindToCurrentDevice14Func();

    private BindToCurrentDevice14Func() {
    }

    /**
     * Hands back the same shared instance on every call, since nothing is captured.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.bindToCurrentDevice14((Boolean) obj);
    }
}
