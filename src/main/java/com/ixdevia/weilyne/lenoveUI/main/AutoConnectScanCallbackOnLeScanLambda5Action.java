/*
 * Action0 bound to an AutoConnectScanCallback; call takes no value and runs _lambda$onLeScan$5,
 * which fits an Rx step that needs no value, such as a completion or finally action.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action0;

final class AutoConnectScanCallbackOnLeScanLambda5Action implements Action0 {
    private final AutoConnectScanCallback callback;

    private AutoConnectScanCallbackOnLeScanLambda5Action(AutoConnectScanCallback callback) {
        this.callback = callback;
    }

    private static Action0 get$Lambda(AutoConnectScanCallback callback) {
        return new AutoConnectScanCallbackOnLeScanLambda5Action(callback);
    }

    /**
     * Each call builds a new wrapper for the given callback.
     */
    public static Action0 lambdaFactory$(AutoConnectScanCallback callback) {
        return new AutoConnectScanCallbackOnLeScanLambda5Action(callback);
    }

    @Override
    public void call() {
        this.callback._lambda$onLeScan$5();
    }
}
