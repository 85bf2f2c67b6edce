package com.ixdevia.weilyne.servers;


import rx.Subscriber;
import rx.functions.Action1;

/**
 * Carries one Subscriber so the static handler can signal it; a fresh wrapper is made for each
 * subscriber.
 */
final class BleServerB52$1$$Lambda$9 implements Action1 {
    private final Subscriber arg$1;

    private BleServerB52$1$$Lambda$9(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$9(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$9(subscriber);
    }

    @Override
    public void call(Object obj) {
        // Passes the captured subscriber with the Boolean value; a non-Boolean input throws
        // ClassCastException.
        BleServerB52$1._lambda$call$8(this.arg$1, (Boolean) obj);
    }
}
