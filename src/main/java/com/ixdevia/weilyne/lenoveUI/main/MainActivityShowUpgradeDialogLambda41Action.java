/*
 * Action1 that calls the activity's _lambda$null$41 with a device and gain event captured at
 * creation and the Boolean it receives.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;

import rx.functions.Action1;

final class MainActivityShowUpgradeDialogLambda41Action implements Action1 {
    private final MainActivity activity;
    /**
     * Device and event are fixed when the action is built, so every Boolean it receives is applied
     * to this same pair.
     */
    private final BtDev dev;
    private final GainEvent event;

    private MainActivityShowUpgradeDialogLambda41Action(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        this.activity = mainActivity;
        this.dev = btDev;
        this.event = gainEvent;
    }

    private static Action1 get$Lambda(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivityShowUpgradeDialogLambda41Action(mainActivity, btDev, gainEvent);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivityShowUpgradeDialogLambda41Action(mainActivity, btDev, gainEvent);
    }

    @Override
    public void call(Object obj) {
        // Casts to Boolean; a non-Boolean value throws ClassCastException before the activity
        // method runs.
        this.activity._lambda$null$41(this.dev, this.event, (Boolean) obj);
    }
}
