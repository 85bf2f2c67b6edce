/*
 * Wraps SyncDataTask._lambda$call$6 as a stateless rx Func1. Because it captures nothing,
 * lambdaFactory$ hands back one shared instance.
 */
package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

final class SyncDataTaskCallLambda6Func implements Func1 {
    private static final SyncDataTaskCallLambda6Func instance = new SyncDataTaskCallLambda6Func();

    private SyncDataTaskCallLambda6Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // A non-Boolean input throws ClassCastException here.
        return SyncDataTask._lambda$call$6((Boolean) obj);
    }
}
