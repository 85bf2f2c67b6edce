/*
 * Adapts RefreshableView's pull-to-refresh callback to the activity, calling _lambda$setListener$7
 * each time the view reports a refresh.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.lenoveUI.main.widget.RefreshableView;

final class MainActivitySetListenerLambda7Action implements RefreshableView.PullToRefreshListener {
    private final MainActivity activity;

    private MainActivitySetListenerLambda7Action(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    private static RefreshableView.PullToRefreshListener get$Lambda(MainActivity mainActivity) {
        return new MainActivitySetListenerLambda7Action(mainActivity);
    }

    public static RefreshableView.PullToRefreshListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivitySetListenerLambda7Action(mainActivity);
    }

    /**
     * The callback carries no arguments, so the activity method gets nothing from the view and
     * must rely on its own state.
     */
    @Override
    public void onRefresh() {
        this.activity._lambda$setListener$7();
    }
}
