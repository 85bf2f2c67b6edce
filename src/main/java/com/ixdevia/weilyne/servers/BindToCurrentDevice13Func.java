/*
 * Adapts BleServerB52.bindToCurrentDevice13 to a stateless RxJava Func1 whose single input is cast
 * to Boolean.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class BindToCurrentDevice13Func implements Func1 {
    private static final BindToCurrentDevice13Func instance = new BindToCurrentDevice13Func();

    private BindToCurrentDevice13Func() {
    }

    /**
     * Hands back the same shared instance on every call, since nothing is captured.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.bindToCurrentDevice13((Boolean) obj);
    }
}
