/*
 * Sends every Boolean from the device-info sync stream to handler 22 on the MainActivity captured
 * at construction.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivitySyncDeviceInfoLambda22Action implements Action1 {
    private final MainActivity activity;

    private MainActivitySyncDeviceInfoLambda22Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySyncDeviceInfoLambda22Action(mainActivity);
    }

    /**
     * Returns a fresh adapter for the given activity on each call.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySyncDeviceInfoLambda22Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // The handler gets the item only after this cast, which throws ClassCastException for
        // non-Boolean values.
        this.activity._lambda$syncDeviceInfo$22((Boolean) obj);
    }
}
