package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Action that forwards each Void event to MainActivity._lambda$setListener$5; the value carries no
 * data and only signals the event.
 */
final class MainActivity$$Lambda$6 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$6(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$6(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$6(mainActivity);
    }

    @Override
    public void call(Object obj) {
        this.arg$1._lambda$setListener$5((Void) obj);
    }
}
