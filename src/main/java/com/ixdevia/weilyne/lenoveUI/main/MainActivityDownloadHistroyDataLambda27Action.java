/*
 * Sends each Integer produced during the history-data download to handler 27 of the captured
 * MainActivity.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivityDownloadHistroyDataLambda27Action implements Action1 {
    private final MainActivity activity;

    private MainActivityDownloadHistroyDataLambda27Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityDownloadHistroyDataLambda27Action(mainActivity);
    }

    /**
     * Returns a new adapter per call, bound to the given activity.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityDownloadHistroyDataLambda27Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // This adapter casts to Integer, not Boolean. An item of any other type throws
        // ClassCastException, and null passes through.
        this.activity._lambda$downloadHistroyData$27((Integer) obj);
    }
}
