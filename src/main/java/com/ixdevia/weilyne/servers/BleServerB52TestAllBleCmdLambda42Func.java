/*
 * Shared stateless Func1 that casts its input to Integer and returns the result of
 * BleServerB52._lambda$testAllBleCmd$42. Because of the private constructor, lambdaFactory$ always
 * gives the one instance.
 */
package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

final class BleServerB52TestAllBleCmdLambda42Func implements Func1 {
    private static final BleServerB52TestAllBleCmdLambda42Func instance = new BleServerB52TestAllBleCmdLambda42Func();

    private BleServerB52TestAllBleCmdLambda42Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52._lambda$testAllBleCmd$42((Integer) obj);
    }
}
