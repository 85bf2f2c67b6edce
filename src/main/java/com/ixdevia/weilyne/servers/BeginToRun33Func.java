/*
 * Adapts the static BleServerB52.beginToRun33 to an RxJava Func1, casting each incoming item to
 * String.
 */
package com.ixdevia.weilyne.servers;

import rx.functions.Func1;

final class BeginToRun33Func implements Func1 {
    private static final BeginToRun33Func instance = new BeginToRun33Func();

    private BeginToRun33Func() {
    }

    /**
     * The function holds no state, so every call returns the same shared instance.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.beginToRun33((String) obj);
    }
}
