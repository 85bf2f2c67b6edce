package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Action run on each interval tick; the Long tick count is passed through but ignored by the
 * target.
 */
final class MainActivity$1$$Lambda$1 implements Action1 {
    private final MainActivity$1 arg$1;

    private MainActivity$1$$Lambda$1(MainActivity$1 mainActivity$1) {
        this.arg$1 = mainActivity$1;
    }

    private static Action1 get$Lambda(MainActivity$1 mainActivity$1) {
        return new MainActivity$1$$Lambda$1(mainActivity$1);
    }

    public static Action1 lambdaFactory$(MainActivity$1 mainActivity$1) {
        return new MainActivity$1$$Lambda$1(mainActivity$1);
    }

    @Override
    public void call(Object obj) {
        // Each tick plays the sound and vibrates once through the captured receiver handler.
        this.arg$1._lambda$call$0((Long) obj);
    }
}
