/*
 * Action1 bound to an AutoConnectScanCallback; call casts each emitted value to Boolean and hands
 * it to _lambda$onLeScan$4, returning nothing, so it fits an Rx subscribe or side-effect step.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectScanCallbackOnLeScanLambda4Action implements Action1 {
    private final AutoConnectScanCallback callback;

    private AutoConnectScanCallbackOnLeScanLambda4Action(AutoConnectScanCallback callback) {
        this.callback = callback;
    }

    private static Action1 get$Lambda(AutoConnectScanCallback callback) {
        return new AutoConnectScanCallbackOnLeScanLambda4Action(callback);
    }

    /**
     * Each call builds a new wrapper for the given callback.
     */
    public static Action1 lambdaFactory$(AutoConnectScanCallback callback) {
        return new AutoConnectScanCallbackOnLeScanLambda4Action(callback);
    }

    @Override
    public void call(Object obj) {
        this.callback._lambda$onLeScan$4((Boolean) obj);
    }
}
