/*
 * Click listener that hands the clicked view and a captured AlertDialog to the static
 * MainActivity._lambda$showUpgradeDialog$40; no activity reference is kept.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

final class MainActivityShowUpgradeDialogLambda40Action implements View.OnClickListener {
    private final AlertDialog dialog;

    private MainActivityShowUpgradeDialogLambda40Action(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    private static View.OnClickListener get$Lambda(AlertDialog alertDialog) {
        return new MainActivityShowUpgradeDialogLambda40Action(alertDialog);
    }

    /**
     * Creates a new listener per call, bound to the dialog passed in, so separate dialogs get
     * separate listeners.
     */
    public static View.OnClickListener lambdaFactory$(AlertDialog alertDialog) {
        return new MainActivityShowUpgradeDialogLambda40Action(alertDialog);
    }

    @Override
    public void onClick(View view) {
        MainActivity._lambda$showUpgradeDialog$40(this.dialog, view);
    }
}
