/*
 * Shared stateless Func1 that casts its input to String and returns the result of
 * BleServerB52._lambda$bindToCurrentDevice$5. The constructor is private, so lambdaFactory$ always
 * returns the single instance.
 */
package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

final class BleServerB52BindToCurrentDeviceLambda5Func implements Func1 {
    private static final BleServerB52BindToCurrentDeviceLambda5Func instance = new BleServerB52BindToCurrentDeviceLambda5Func();

    private BleServerB52BindToCurrentDeviceLambda5Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52._lambda$bindToCurrentDevice$5((String) obj);
    }
}
