/*
 * Func1 that keeps the Observable it was built with. On each call it passes that Observable,
 * together with its input cast to Boolean, to BleServerB52._lambda$turnonNotify$3 and returns the
 * result. Each factory call makes a new instance holding the given Observable.
 */
package com.ixdevia.weilyne.servers;


import rx.Observable;
import rx.functions.Func1;

final class BleServerB52TurnonNotifyLambda3Func implements Func1 {
    private final Observable observable;

    private BleServerB52TurnonNotifyLambda3Func(Observable observable) {
        this.observable = observable;
    }

    private static Func1 get$Lambda(Observable observable) {
        return new BleServerB52TurnonNotifyLambda3Func(observable);
    }

    public static Func1 lambdaFactory$(Observable observable) {
        return new BleServerB52TurnonNotifyLambda3Func(observable);
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52._lambda$turnonNotify$3(this.observable, (Boolean) obj);
    }
}
