package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Adapter that forwards an Integer emission to MainActivity._lambda$syncDeviceData$34; each
 * factory call builds a new instance holding the activity.
 */
final class MainActivity$$Lambda$35 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$35(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$35(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$35(mainActivity);
    }

    @Override
    public void call(Object obj) {
        // A non-Integer value fails the cast with ClassCastException before the activity is
        // reached.
        this.arg$1._lambda$syncDeviceData$34((Integer) obj);
    }
}
