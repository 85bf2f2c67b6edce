package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

/**
 * Bound to one BleServerB52 instance; each factory call makes a new wrapper, so two wrappers for
 * the same server are distinct objects.
 */
final class BleServerB52$$Lambda$9 implements Func1 {
    private final BleServerB52 arg$1;

    private BleServerB52$$Lambda$9(BleServerB52 bleServer) {
        this.arg$1 = bleServer;
    }

    private static Func1 get$Lambda(BleServerB52 bleServer) {
        return new BleServerB52$$Lambda$9(bleServer);
    }

    public static Func1 lambdaFactory$(BleServerB52 bleServer) {
        return new BleServerB52$$Lambda$9(bleServer);
    }

    @Override
    public Object call(Object obj) {
        // Returns the instance method's result, computed against the captured server's state.
        return this.arg$1._lambda$bindToCurrentDevice$8((Boolean) obj);
    }
}
