package com.ixdevia.weilyne.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener that holds only the dialog, not the activity, and passes it with the clicked view
 * to a static MainActivity method.
 */
final class MainActivity$$Lambda$41 implements View.OnClickListener {
    private final AlertDialog arg$1;

    private MainActivity$$Lambda$41(AlertDialog alertDialog) {
        this.arg$1 = alertDialog;
    }

    private static View.OnClickListener get$Lambda(AlertDialog alertDialog) {
        return new MainActivity$$Lambda$41(alertDialog);
    }

    public static View.OnClickListener lambdaFactory$(AlertDialog alertDialog) {
        return new MainActivity$$Lambda$41(alertDialog);
    }

    @Override
    public void onClick(View view) {
        // The static target gets the dialog and view as arguments, since no activity is captured.
        MainActivity._lambda$showUpgradeDialog$40(this.arg$1, view);
    }
}
