/*
 * Action1 that forwards each emitted Integer to the activity's _lambda$syncDeviceData$34, holding
 * only the activity reference.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivitySyncDeviceDataLambda34Action implements Action1 {
    private final MainActivity activity;

    private MainActivitySyncDeviceDataLambda34Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda34Action(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda34Action(mainActivity);
    }

    @Override
    public void call(Object obj) {
        // Casting null to Integer succeeds, so a null reaches the activity unchanged; any other
        // non-Integer type throws ClassCastException.
        this.activity._lambda$syncDeviceData$34((Integer) obj);
    }
}
