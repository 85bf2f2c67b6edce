/*
 * Shared stateless Func1 that casts its input to Boolean and returns the result of
 * BleServerB52._lambda$bindToCurrentDevice$4. The constructor is private, so lambdaFactory$ always
 * hands out the one instance.
 */
package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

final class BleServerB52BindToCurrentDeviceLambda4Func implements Func1 {
    private static final BleServerB52BindToCurrentDeviceLambda4Func instance = new BleServerB52BindToCurrentDeviceLambda4Func();

    private BleServerB52BindToCurrentDeviceLambda4Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52._lambda$bindToCurrentDevice$4((Boolean) obj);
    }
}
