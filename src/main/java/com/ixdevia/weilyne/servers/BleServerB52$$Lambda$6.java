package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller of lambdaFactory$.
 */
final class BleServerB52$$Lambda$6 implements Func1 {
    private static final BleServerB52$$Lambda$6 instance = new BleServerB52$$Lambda$6();

    private BleServerB52$$Lambda$6() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // Casts the input to String and returns whatever _lambda$bindToCurrentDevice$5 produces.
        return BleServerB52._lambda$bindToCurrentDevice$5((String) obj);
    }
}
