/*
 * Forwards each Boolean emitted while syncing device data to handler 32 of the captured
 * MainActivity, producing no return value.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivitySyncDeviceDataLambda32Action implements Action1 {
    private final MainActivity activity;

    private MainActivitySyncDeviceDataLambda32Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda32Action(mainActivity);
    }

    /**
     * Each call creates a new adapter over the given activity.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda32Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // A non-Boolean item throws ClassCastException, and a null item reaches the handler as
        // null.
        this.activity._lambda$syncDeviceData$32((Boolean) obj);
    }
}
