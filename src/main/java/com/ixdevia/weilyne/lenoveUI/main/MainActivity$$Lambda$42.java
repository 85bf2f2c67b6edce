package com.ixdevia.weilyne.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;

/**
 * Click listener for the upgrade dialog that carries the activity, the dialog, the device and the
 * event captured when the dialog was built.
 */
final class MainActivity$$Lambda$42 implements View.OnClickListener {
    private final MainActivity arg$1;
    private final AlertDialog arg$2;
    private final BtDev arg$3;
    private final GainEvent arg$4;

    private MainActivity$$Lambda$42(MainActivity mainActivity, AlertDialog alertDialog, BtDev btDev, GainEvent gainEvent) {
        this.arg$1 = mainActivity;
        this.arg$2 = alertDialog;
        this.arg$3 = btDev;
        this.arg$4 = gainEvent;
    }

    private static View.OnClickListener get$Lambda(MainActivity mainActivity, AlertDialog alertDialog, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$42(mainActivity, alertDialog, btDev, gainEvent);
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity, AlertDialog alertDialog, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$42(mainActivity, alertDialog, btDev, gainEvent);
    }

    @Override
    public void onClick(View view) {
        // All four captured values are passed in a fixed order; the target method's parameter
        // order must match this call.
        this.arg$1._lambda$showUpgradeDialog$43(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
