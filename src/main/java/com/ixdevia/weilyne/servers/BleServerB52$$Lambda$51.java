package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller of lambdaFactory$.
 */
final class BleServerB52$$Lambda$51 implements Func1 {
    private static final BleServerB52$$Lambda$51 instance = new BleServerB52$$Lambda$51();

    private BleServerB52$$Lambda$51() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // Casts the input to Boolean and returns whatever _lambda$testAllBleCmd$50 produces.
        return BleServerB52._lambda$testAllBleCmd$50((Boolean) obj);
    }
}
