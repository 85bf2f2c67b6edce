/*
 * Action1 that calls the activity's _lambda$null$42 with a device and gain event captured at
 * creation and the Throwable it receives.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;

import rx.functions.Action1;

final class MainActivityShowUpgradeDialogLambda42Action implements Action1 {
    private final MainActivity activity;
    /**
     * Device and event are fixed when the action is built, so every error it receives is reported
     * against this same pair.
     */
    private final BtDev dev;
    private final GainEvent event;

    private MainActivityShowUpgradeDialogLambda42Action(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        this.activity = mainActivity;
        this.dev = btDev;
        this.event = gainEvent;
    }

    private static Action1 get$Lambda(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivityShowUpgradeDialogLambda42Action(mainActivity, btDev, gainEvent);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivityShowUpgradeDialogLambda42Action(mainActivity, btDev, gainEvent);
    }

    @Override
    public void call(Object obj) {
        // Casts to Throwable; a value of another type throws ClassCastException before the
        // activity method runs.
        this.activity._lambda$null$42(this.dev, this.event, (Throwable) obj);
    }
}
