/*
 * Shared stateless Func1 that casts its input to BleTools.MonitorData and returns the result of
 * BleServerB52._lambda$testAllBleCmd$41. Because of the private constructor, lambdaFactory$ always
 * gives the one instance; any other input type throws ClassCastException.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.bluetooth.BleTools;


import rx.functions.Func1;

final class BleServerB52TestAllBleCmdLambda41Func implements Func1 {
    private static final BleServerB52TestAllBleCmdLambda41Func instance = new BleServerB52TestAllBleCmdLambda41Func();

    private BleServerB52TestAllBleCmdLambda41Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$41((BleTools.MonitorData) obj);
    }
}
