/*
 * Forwards each Boolean emitted during auto-connect to the captured MainActivity's handler 14, so
 * the activity stays reachable for as long as this Action1 is referenced.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivityAutoConnectDeviceLambda14Action implements Action1 {
    private final MainActivity activity;

    private MainActivityAutoConnectDeviceLambda14Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityAutoConnectDeviceLambda14Action(mainActivity);
    }

    /**
     * Each call builds a new adapter bound to the given activity.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityAutoConnectDeviceLambda14Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // A non-Boolean item fails the cast with ClassCastException, and a null item reaches the
        // handler as null.
        this.activity._lambda$autoConnectDevice$14((Boolean) obj);
    }
}
