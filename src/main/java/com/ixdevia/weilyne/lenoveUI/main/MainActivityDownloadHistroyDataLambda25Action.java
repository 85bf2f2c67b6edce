/*
 * Delivers each Boolean emitted during the history-data download to handler 25 of the captured
 * MainActivity, which keeps that activity reachable while subscribed.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class MainActivityDownloadHistroyDataLambda25Action implements Action1 {
    private final MainActivity activity;

    private MainActivityDownloadHistroyDataLambda25Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivityDownloadHistroyDataLambda25Action(mainActivity);
    }

    /**
     * Each call returns a distinct adapter for the given activity.
     */
    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivityDownloadHistroyDataLambda25Action(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // Only a Boolean or null survives the cast, and other item types throw ClassCastException.
        this.activity._lambda$downloadHistroyData$25((Boolean) obj);
    }
}
