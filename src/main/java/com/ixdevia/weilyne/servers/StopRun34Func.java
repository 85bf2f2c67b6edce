/*
 * Adapts BleServerB52.stopRun34 to an RxJava Func1, casting each incoming item to String.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class StopRun34Func implements Func1 {
    private static final StopRun34Func instance = new StopRun34Func();

    private StopRun34Func() {
    }

    /**
     * Stateless, so one instance serves all callers.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.stopRun34((String) obj);
    }
}
