/*
 * Action1 that forwards each emitted List to the activity's _lambda$syncDeviceData$36, holding
 * only the activity reference.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import java.util.List;

import rx.functions.Action1;

final class MainActivitySyncDeviceDataLambda36Action implements Action1 {
    private final MainActivity activity;

    private MainActivitySyncDeviceDataLambda36Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda36Action(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySyncDeviceDataLambda36Action(mainActivity);
    }

    @Override
    public void call(Object obj) {
        // Raw List cast: element types are not checked here, so a wrong element type fails only
        // where the activity reads the elements.
        this.activity._lambda$syncDeviceData$36((List) obj);
    }
}
