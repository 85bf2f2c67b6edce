/*
 * Stateless Func1 that passes each AdapterViewItemClickEvent to the static
 * MainActivity._lambda$setListener$8 and returns its result.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent;

import rx.functions.Func1;

final class MainActivitySetListenerLambda8Func implements Func1 {
    /**
     * Holds no state, so lambdaFactory$ returns this one shared object every time.
     */
    private static final MainActivitySetListenerLambda8Func instance = new MainActivitySetListenerLambda8Func();

    private MainActivitySetListenerLambda8Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return MainActivity._lambda$setListener$8((AdapterViewItemClickEvent) obj);
    }
}
