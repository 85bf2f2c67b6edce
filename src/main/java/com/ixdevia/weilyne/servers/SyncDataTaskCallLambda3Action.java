/*
 * Binds one Subscriber to SyncDataTask._lambda$call$3 as an rx Action1. Every factory call returns
 * a new instance, so each subscriber gets its own binding.
 */
package com.ixdevia.weilyne.servers;

import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

final class SyncDataTaskCallLambda3Action implements Action1 {
    private final Subscriber subscriber;

    private SyncDataTaskCallLambda3Action(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new SyncDataTaskCallLambda3Action(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new SyncDataTaskCallLambda3Action(subscriber);
    }

    @Override
    public void call(Object obj) {
        // Each emission must be a List, or this cast throws ClassCastException.
        SyncDataTask._lambda$call$3(this.subscriber, (List) obj);
    }
}
