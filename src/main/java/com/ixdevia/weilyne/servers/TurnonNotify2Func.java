/*
 * Adapts BleServerB52.turnonNotify2 to an RxJava Func1 that passes an Observable captured at
 * creation together with each incoming Boolean item.
 */
package com.ixdevia.weilyne.servers;

import rx.Observable;
import rx.functions.Func1;

final class TurnonNotify2Func implements Func1 {
    private final Observable observable;

    private TurnonNotify2Func(Observable observable) {
        this.observable = observable;
    }

    /**
     * Each call builds a new function holding that Observable for all later calls.
     */
    public static Func1 create(Observable observable) {
        return new TurnonNotify2Func(observable);
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.turnonNotify2(this.observable, (Boolean) obj);
    }
}
