/*
 * Adapts BleServerB52.testAllBleCmd38 to an RxJava Func1, casting each incoming item to String.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class TestAllBleCmd38Func implements Func1 {
    private static final TestAllBleCmd38Func instance = new TestAllBleCmd38Func();

    private TestAllBleCmd38Func() {
    }

    /**
     * Stateless, so all callers share the one instance.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.testAllBleCmd38((String) obj);
    }
}
