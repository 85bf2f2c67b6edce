/*
 * Binds one Subscriber to SyncDataTask._lambda$call$7 as an rx Action1. Both factory methods
 * create a new instance per call, so each subscriber gets its own binding.
 */
package com.ixdevia.weilyne.servers;


import rx.Subscriber;
import rx.functions.Action1;

final class SyncDataTaskCallLambda7Action implements Action1 {
    private final Subscriber subscriber;

    private SyncDataTaskCallLambda7Action(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new SyncDataTaskCallLambda7Action(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new SyncDataTaskCallLambda7Action(subscriber);
    }

    @Override
    public void call(Object obj) {
        // Each emission must be a Boolean, or this cast throws ClassCastException.
        SyncDataTask._lambda$call$7(this.subscriber, (Boolean) obj);
    }
}
