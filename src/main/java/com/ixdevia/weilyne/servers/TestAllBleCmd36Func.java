/*
 * Adapts BleServerB52.testAllBleCmd36 to an RxJava Func1, casting each incoming item to Boolean.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class TestAllBleCmd36Func implements Func1 {
    private static final TestAllBleCmd36Func instance = new TestAllBleCmd36Func();

    private TestAllBleCmd36Func() {
    }

    /**
     * Stateless, so all callers share the one instance.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.testAllBleCmd36((Boolean) obj);
    }
}
