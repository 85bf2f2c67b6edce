package com.ixdevia.weilyne.lenoveUI.main;

import java.util.List;

import rx.functions.Action1;

/**
 * Adapter that forwards a List emission to MainActivity._lambda$syncDeviceData$36; each factory
 * call builds a new instance bound to that activity.
 */
final class MainActivity$$Lambda$37 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$37(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$37(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$37(mainActivity);
    }

    @Override
    public void call(Object obj) {
        // The cast is to the raw List, so element types are not checked here.
        this.arg$1._lambda$syncDeviceData$36((List) obj);
    }
}
