/*
 * Delivers each Integer emitted to this Action1 to the captured MainActivity's handler 9, and the
 * activity is referenced for as long as the adapter is.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivitySetListenerLambda9Action implements Action1 {
    private final MainActivity activity;

    private MainActivitySetListenerLambda9Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySetListenerLambda9Action(mainActivity);
    }

    /**
     * Returns a new adapter for the given activity on each call.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySetListenerLambda9Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // This adapter casts to Integer. An item of another type throws ClassCastException, and
        // null passes through.
        this.activity._lambda$setListener$9((Integer) obj);
    }
}
