package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

/**
 * Holds no state, so one shared instance serves every caller of lambdaFactory$.
 */
final class BleServerB52$1$$Lambda$7 implements Func1 {
    private static final BleServerB52$1$$Lambda$7 instance = new BleServerB52$1$$Lambda$7();

    private BleServerB52$1$$Lambda$7() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        // Casts the input to Boolean and returns whatever _lambda$call$6 produces.
        return BleServerB52$1._lambda$call$6((Boolean) obj);
    }
}
