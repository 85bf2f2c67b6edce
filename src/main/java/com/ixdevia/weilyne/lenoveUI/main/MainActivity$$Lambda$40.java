package com.ixdevia.weilyne.lenoveUI.main;

import java.util.List;

import rx.functions.Func1;

/**
 * Stateless mapping function, so one shared instance is reused for every caller.
 */
final class MainActivity$$Lambda$40 implements Func1 {
    private static final MainActivity$$Lambda$40 instance = new MainActivity$$Lambda$40();

    private MainActivity$$Lambda$40() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // Calls the static MainActivity._lambda$syncDeviceData$39, so no activity reference is
        // held.
        return MainActivity._lambda$syncDeviceData$39((List) obj);
    }
}
