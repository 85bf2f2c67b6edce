/*
 * Click listener that forwards the clicked view, together with a captured dialog, device and gain
 * event, to the activity's _lambda$showUpgradeDialog$43.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;

final class MainActivityShowUpgradeDialogLambda43Action implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * Dialog this listener was built for; it is passed through unchanged so the activity method
     * acts on that specific dialog.
     */
    private final AlertDialog dialog;
    /**
     * Device and event are fixed at construction, so repeated clicks always send the same pair.
     */
    private final BtDev dev;
    private final GainEvent event;

    private MainActivityShowUpgradeDialogLambda43Action(MainActivity mainActivity, AlertDialog alertDialog, BtDev btDev, GainEvent gainEvent) {
        this.activity = mainActivity;
        this.dialog = alertDialog;
        this.dev = btDev;
        this.event = gainEvent;
    }

    private static View.OnClickListener get$Lambda(MainActivity mainActivity, AlertDialog alertDialog, BtDev btDev, GainEvent gainEvent) {
        return new MainActivityShowUpgradeDialogLambda43Action(mainActivity, alertDialog, btDev, gainEvent);
    }

    /**
     * Creates a new listener on every call; each dialog gets its own listener with its own
     * captured values.
     */
    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity, AlertDialog alertDialog, BtDev btDev, GainEvent gainEvent) {
        return new MainActivityShowUpgradeDialogLambda43Action(mainActivity, alertDialog, btDev, gainEvent);
    }

    @Override
    public void onClick(View view) {
        // The view argument is the clicked view supplied by Android, passed straight through.
        this.activity._lambda$showUpgradeDialog$43(this.dialog, this.dev, this.event, view);
    }
}
