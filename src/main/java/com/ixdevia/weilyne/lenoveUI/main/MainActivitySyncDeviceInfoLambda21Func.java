/*
 * Maps each Boolean in the device-info sync chain through handler 21 on the captured MainActivity
 * and emits whatever that handler returns.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

final class MainActivitySyncDeviceInfoLambda21Func implements Func1 {
    private final MainActivity activity;

    private MainActivitySyncDeviceInfoLambda21Func(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySyncDeviceInfoLambda21Func(mainActivity);
    }

    /**
     * Creates a new function per call, and get$Lambda builds the same kind.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySyncDeviceInfoLambda21Func(mainActivity);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // A non-Boolean item causes ClassCastException, and null reaches the handler unchanged.
        return this.activity._lambda$syncDeviceInfo$21((Boolean) obj);
    }
}
