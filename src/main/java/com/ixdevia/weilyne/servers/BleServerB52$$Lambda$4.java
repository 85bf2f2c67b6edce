package com.ixdevia.weilyne.servers;


import rx.Observable;
import rx.functions.Func1;

/**
 * Wraps one Observable captured at creation; every call hands that same Observable plus the
 * Boolean input to BleServerB52._lambda$turnonNotify$3.
 */
final class BleServerB52$$Lambda$4 implements Func1 {
    private final Observable arg$1;

    private BleServerB52$$Lambda$4(Observable observable) {
        this.arg$1 = observable;
    }

    private static Func1 get$Lambda(Observable observable) {
        return new BleServerB52$$Lambda$4(observable);
    }

    public static Func1 lambdaFactory$(Observable observable) {
        return new BleServerB52$$Lambda$4(observable);
    }

    @Override
    public Object call(Object obj) {
        // A non-Boolean input fails here with ClassCastException before the delegate runs.
        return BleServerB52._lambda$turnonNotify$3(this.arg$1, (Boolean) obj);
    }
}
