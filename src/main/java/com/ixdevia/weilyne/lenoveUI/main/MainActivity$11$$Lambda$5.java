package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Action that forwards a Boolean emission from the scan chain to _lambda$onLeScan$4.
 */
final class MainActivity$11$$Lambda$5 implements Action1 {
    private final AutoConnectScanCallback arg$1;

    private MainActivity$11$$Lambda$5(AutoConnectScanCallback mainActivity$11) {
        this.arg$1 = mainActivity$11;
    }

    private static Action1 get$Lambda(AutoConnectScanCallback mainActivity$11) {
        return new MainActivity$11$$Lambda$5(mainActivity$11);
    }

    public static Action1 lambdaFactory$(AutoConnectScanCallback mainActivity$11) {
        return new MainActivity$11$$Lambda$5(mainActivity$11);
    }

    @Override
    public void call(Object obj) {
        // A null emission passes the cast; any unboxing happens only in the target.
        this.arg$1._lambda$onLeScan$4((Boolean) obj);
    }
}
