package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action0;

/**
 * No-argument action, such as a completion callback, that calls _lambda$onLeScan$5 on the scan
 * callback object.
 */
final class MainActivity$11$$Lambda$6 implements Action0 {
    private final AutoConnectScanCallback arg$1;

    private MainActivity$11$$Lambda$6(AutoConnectScanCallback mainActivity$11) {
        this.arg$1 = mainActivity$11;
    }

    private static Action0 get$Lambda(AutoConnectScanCallback mainActivity$11) {
        return new MainActivity$11$$Lambda$6(mainActivity$11);
    }

    public static Action0 lambdaFactory$(AutoConnectScanCallback mainActivity$11) {
        return new MainActivity$11$$Lambda$6(mainActivity$11);
    }

    @Override
    public void call() {
        this.arg$1._lambda$onLeScan$5();
    }
}
