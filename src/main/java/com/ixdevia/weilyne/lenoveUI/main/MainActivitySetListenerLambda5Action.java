/*
 * Action1 that forwards each emitted value to the activity's _lambda$setListener$5, holding only
 * the activity reference.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivitySetListenerLambda5Action implements Action1 {
    private final MainActivity activity;

    private MainActivitySetListenerLambda5Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivitySetListenerLambda5Action(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySetListenerLambda5Action(mainActivity);
    }

    @Override
    public void call(Object obj) {
        // Cast to Void, so only null passes; any non-null value throws ClassCastException before
        // the activity is reached.
        this.activity._lambda$setListener$5((Void) obj);
    }
}
