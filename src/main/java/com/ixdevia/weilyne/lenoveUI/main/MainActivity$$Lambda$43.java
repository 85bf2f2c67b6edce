package com.ixdevia.weilyne.lenoveUI.main;

/**
 * Runnable that calls MainActivity._lambda$onKeyDown$44 when run; it keeps the activity alive
 * until it has run or been dropped.
 */
final class MainActivity$$Lambda$43 implements Runnable {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$43(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$43(mainActivity);
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$43(mainActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$onKeyDown$44();
    }
}
