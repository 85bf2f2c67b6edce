/*
 * Transforms each Boolean of the device-info sync chain by calling the captured activity's handler
 * 23 and passing its result downstream.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

final class MainActivitySyncDeviceInfoLambda23Func implements Func1 {
    private final MainActivity activity;

    private MainActivitySyncDeviceInfoLambda23Func(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySyncDeviceInfoLambda23Func(mainActivity);
    }

    /**
     * Every call allocates a new function bound to the activity.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySyncDeviceInfoLambda23Func(mainActivity);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // Items that are not Boolean or null make this cast throw ClassCastException.
        return this.activity._lambda$syncDeviceInfo$23((Boolean) obj);
    }
}
