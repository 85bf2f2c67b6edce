/*
 * Transforms each Boolean by calling handler 2 on the captured MainActivity and returning whatever
 * it yields downstream.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

final class MainActivityOnCreateLambda2Func implements Func1 {
    private final MainActivity activity;

    private MainActivityOnCreateLambda2Func(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityOnCreateLambda2Func(mainActivity);
    }

    /**
     * Creates a separate function per call, and get$Lambda does the same.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityOnCreateLambda2Func(mainActivity);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // Only a Boolean or null passes this cast, and any other type raises ClassCastException.
        return this.activity._lambda$onCreate$2((Boolean) obj);
    }
}
