/*
 * Routes each Throwable passed to this Action1 into the captured MainActivity's handler 0. The
 * signature suits it for use as an error callback.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivityOnCreateLambda0Action implements Action1 {
    private final MainActivity activity;

    private MainActivityOnCreateLambda0Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityOnCreateLambda0Action(mainActivity);
    }

    /**
     * A new adapter bound to the activity is created on each call.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityOnCreateLambda0Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // The item is cast to Throwable, so a non-Throwable value throws ClassCastException.
        this.activity._lambda$onCreate$0((Throwable) obj);
    }
}
