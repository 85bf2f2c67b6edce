/*
 * Adapts BleServerB52.turnonNotify1 to an RxJava Func1 that passes an Observable captured at
 * creation together with each incoming Boolean item.
 */
package com.ixdevia.weilyne.servers;

import rx.Observable;
import rx.functions.Func1;

final class TurnonNotify1Func implements Func1 {
    private final Observable observable;

    private TurnonNotify1Func(Observable observable) {
        this.observable = observable;
    }

    /**
     * Each call builds a new function holding that Observable for all later calls.
     */
    public static Func1 create(Observable observable) {
        return new TurnonNotify1Func(observable);
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.turnonNotify1(this.observable, (Boolean) obj);
    }
}
