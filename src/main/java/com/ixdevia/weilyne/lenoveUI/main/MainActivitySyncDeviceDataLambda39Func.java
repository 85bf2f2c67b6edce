/*
 * Stateless Func1 that passes each List to the static MainActivity._lambda$syncDeviceData$39 and
 * returns its result.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import java.util.List;

import rx.functions.Func1;

final class MainActivitySyncDeviceDataLambda39Func implements Func1 {
    /**
     * Holds no state, so lambdaFactory$ returns this one shared object every time.
     */
    private static final MainActivitySyncDeviceDataLambda39Func instance = new MainActivitySyncDeviceDataLambda39Func();

    private MainActivitySyncDeviceDataLambda39Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return MainActivity._lambda$syncDeviceData$39((List) obj);
    }
}
