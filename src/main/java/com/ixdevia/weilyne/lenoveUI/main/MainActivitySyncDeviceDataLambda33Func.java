/*
 * Maps each Boolean of the device-data sync chain through handler 33 on the captured MainActivity
 * and emits that handler's result.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

final class MainActivitySyncDeviceDataLambda33Func implements Func1 {
    private final MainActivity activity;

    private MainActivitySyncDeviceDataLambda33Func(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda33Func(mainActivity);
    }

    /**
     * Builds a new function on every call, and get$Lambda matches it.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda33Func(mainActivity);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // The handler's return value is passed on unchanged, and a non-Boolean item fails the
        // cast.
        return this.activity._lambda$syncDeviceData$33((Boolean) obj);
    }
}
