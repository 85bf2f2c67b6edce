/*
 * Forwards each Boolean from the history-download stream to handler 29 on the captured
 * MainActivity, holding the activity for the adapter's lifetime.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivityDownloadHistroyDataLambda29Action implements Action1 {
    private final MainActivity activity;

    private MainActivityDownloadHistroyDataLambda29Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityDownloadHistroyDataLambda29Action(mainActivity);
    }

    /**
     * Creates a fresh adapter on every call, and get$Lambda builds an identical one.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityDownloadHistroyDataLambda29Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // The handler's work is the only effect, and a non-Boolean item throws ClassCastException
        // here.
        this.activity._lambda$downloadHistroyData$29((Boolean) obj);
    }
}
