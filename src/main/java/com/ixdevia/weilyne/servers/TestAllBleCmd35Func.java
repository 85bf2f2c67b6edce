/*
 * Adapts BleServerB52.testAllBleCmd35 to an RxJava Func1, casting each incoming item to Boolean.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class TestAllBleCmd35Func implements Func1 {
    private static final TestAllBleCmd35Func instance = new TestAllBleCmd35Func();

    private TestAllBleCmd35Func() {
    }

    /**
     * Stateless, so all callers share the one instance.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.testAllBleCmd35((Boolean) obj);
    }
}
