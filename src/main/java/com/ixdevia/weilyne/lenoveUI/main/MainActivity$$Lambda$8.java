package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.lenoveUI.main.widget.RefreshableView;

/**
 * Pull-to-refresh listener that hands every onRefresh call to MainActivity._lambda$setListener$7
 * on the captured activity.
 */
final class MainActivity$$Lambda$8 implements RefreshableView.PullToRefreshListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$8(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static RefreshableView.PullToRefreshListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$8(mainActivity);
    }

    public static RefreshableView.PullToRefreshListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$8(mainActivity);
    }

    @Override
    public void onRefresh() {
        // Calls on whatever thread the refreshable view fires onRefresh.
        this.arg$1._lambda$setListener$7();
    }
}
