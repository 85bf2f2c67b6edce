/*
 * Func1 bound to an AutoConnectScanCallback and a BtDev; call casts its argument to Boolean and
 * returns the result of callback._lambda$onLeScan$1 for that device and flag, so it can serve as
 * an Rx map or filter step.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;

import rx.functions.Func1;

final class AutoConnectScanCallbackOnLeScanLambda1Func implements Func1 {
    private final AutoConnectScanCallback callback;
    private final BtDev dev;

    private AutoConnectScanCallbackOnLeScanLambda1Func(AutoConnectScanCallback callback, BtDev btDev) {
        this.callback = callback;
        this.dev = btDev;
    }

    private static Func1 get$Lambda(AutoConnectScanCallback callback, BtDev btDev) {
        return new AutoConnectScanCallbackOnLeScanLambda1Func(callback, btDev);
    }

    public static Func1 lambdaFactory$(AutoConnectScanCallback callback, BtDev btDev) {
        return new AutoConnectScanCallbackOnLeScanLambda1Func(callback, btDev);
    }

    @Override
    public Object call(Object obj) {
        // A non-Boolean argument throws ClassCastException here; a null passes the cast.
        return this.callback._lambda$onLeScan$1(this.dev, (Boolean) obj);
    }
}
