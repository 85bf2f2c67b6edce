package com.ixdevia.weilyne.servers;


import rx.functions.Action1;

/**
 * Bound to one BleServerB52 instance; each factory call makes a new wrapper, so two wrappers for
 * the same server are distinct objects.
 */
final class BleServerB52$$Lambda$8 implements Action1 {
    private final BleServerB52 arg$1;

    private BleServerB52$$Lambda$8(BleServerB52 bleServer) {
        this.arg$1 = bleServer;
    }

    private static Action1 get$Lambda(BleServerB52 bleServer) {
        return new BleServerB52$$Lambda$8(bleServer);
    }

    public static Action1 lambdaFactory$(BleServerB52 bleServer) {
        return new BleServerB52$$Lambda$8(bleServer);
    }

    @Override
    public void call(Object obj) {
        // Runs an instance method, so the effect lands on the captured server's state.
        this.arg$1._lambda$bindToCurrentDevice$7((Boolean) obj);
    }
}
