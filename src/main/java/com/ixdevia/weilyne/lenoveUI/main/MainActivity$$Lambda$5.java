package com.ixdevia.weilyne.lenoveUI.main;

/**
 * Runnable that calls MainActivity._lambda$onResume$4 and keeps the activity reachable until it
 * runs.
 */
final class MainActivity$$Lambda$5 implements Runnable {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$5(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Runnable get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$5(mainActivity);
    }

    public static Runnable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$5(mainActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$onResume$4();
    }
}
