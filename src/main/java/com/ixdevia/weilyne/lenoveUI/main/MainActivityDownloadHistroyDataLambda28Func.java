/*
 * Passes each List emitted while downloading history data to MainActivity's static handler 28 and
 * returns that handler's result downstream.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import java.util.List;

import rx.functions.Func1;

final class MainActivityDownloadHistroyDataLambda28Func implements Func1 {
    /**
     * It captures nothing, so one shared instance serves every caller.
     */
    private static final MainActivityDownloadHistroyDataLambda28Func instance = new MainActivityDownloadHistroyDataLambda28Func();

    private MainActivityDownloadHistroyDataLambda28Func() {
    }

    /**
     * Every call returns the same singleton rather than allocating.
     */
    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // A raw List cast: element types are not checked here.
        return MainActivity._lambda$downloadHistroyData$28((List) obj);
    }
}
