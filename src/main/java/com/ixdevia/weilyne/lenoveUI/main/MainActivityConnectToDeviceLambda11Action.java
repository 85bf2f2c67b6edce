/*
 * Passes every Boolean of the connect-to-device stream to handler 11 on the MainActivity captured
 * when this adapter was created.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivityConnectToDeviceLambda11Action implements Action1 {
    private final MainActivity activity;

    private MainActivityConnectToDeviceLambda11Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityConnectToDeviceLambda11Action(mainActivity);
    }

    /**
     * Creates a separate adapter on every call, and get$Lambda does the same.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityConnectToDeviceLambda11Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // A non-Boolean item throws ClassCastException before the handler runs.
        this.activity._lambda$connectToDevice$11((Boolean) obj);
    }
}
