/*
 * Maps each Boolean through the captured MainActivity's instance handler 1, returning the
 * handler's result as the next emitted value.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

final class MainActivityOnCreateLambda1Func implements Func1 {
    private final MainActivity activity;

    private MainActivityOnCreateLambda1Func(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityOnCreateLambda1Func(mainActivity);
    }

    /**
     * Every call produces a new function holding the given activity.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityOnCreateLambda1Func(mainActivity);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // A non-Boolean item throws ClassCastException, and null is passed to the handler as is.
        return this.activity._lambda$onCreate$1((Boolean) obj);
    }
}
