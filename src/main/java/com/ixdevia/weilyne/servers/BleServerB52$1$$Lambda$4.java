package com.ixdevia.weilyne.servers;

import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Carries one Subscriber so the static handler can signal it; a fresh wrapper is made for each
 * subscriber.
 */
final class BleServerB52$1$$Lambda$4 implements Action1 {
    private final Subscriber arg$1;

    private BleServerB52$1$$Lambda$4(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$4(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$4(subscriber);
    }

    @Override
    public void call(Object obj) {
        // Raw List cast: element types are not checked here, only that the input is a List.
        BleServerB52$1._lambda$call$3(this.arg$1, (List) obj);
    }
}
