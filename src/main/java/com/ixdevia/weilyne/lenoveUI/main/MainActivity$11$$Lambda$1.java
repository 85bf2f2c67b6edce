package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;

import rx.functions.Func1;

/**
 * Filter or map function that pairs each Boolean with the BtDev captured at scan time for
 * _lambda$onLeScan$0.
 */
final class MainActivity$11$$Lambda$1 implements Func1 {
    private final AutoConnectScanCallback arg$1;
    private final BtDev arg$2;

    private MainActivity$11$$Lambda$1(AutoConnectScanCallback mainActivity$11, BtDev btDev) {
        this.arg$1 = mainActivity$11;
        this.arg$2 = btDev;
    }

    private static Func1 get$Lambda(AutoConnectScanCallback mainActivity$11, BtDev btDev) {
        return new MainActivity$11$$Lambda$1(mainActivity$11, btDev);
    }

    public static Func1 lambdaFactory$(AutoConnectScanCallback mainActivity$11, BtDev btDev) {
        return new MainActivity$11$$Lambda$1(mainActivity$11, btDev);
    }

    @Override
    public Object call(Object obj) {
        // The device is captured per instance, so every scanned device needs its own instance.
        return this.arg$1._lambda$onLeScan$0(this.arg$2, (Boolean) obj);
    }
}
