package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Action that forwards the Boolean result of the scan chain to _lambda$onLeScan$3.
 */
final class MainActivity$11$$Lambda$4 implements Action1 {
    private final AutoConnectScanCallback arg$1;

    private MainActivity$11$$Lambda$4(AutoConnectScanCallback mainActivity$11) {
        this.arg$1 = mainActivity$11;
    }

    private static Action1 get$Lambda(AutoConnectScanCallback mainActivity$11) {
        return new MainActivity$11$$Lambda$4(mainActivity$11);
    }

    public static Action1 lambdaFactory$(AutoConnectScanCallback mainActivity$11) {
        return new MainActivity$11$$Lambda$4(mainActivity$11);
    }

    @Override
    public void call(Object obj) {
        // A null emission passes the cast; any unboxing happens only in the target.
        this.arg$1._lambda$onLeScan$3((Boolean) obj);
    }
}
