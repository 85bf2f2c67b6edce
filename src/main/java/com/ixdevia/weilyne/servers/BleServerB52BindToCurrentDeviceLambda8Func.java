/*
 * Func1 bound to one BleServerB52: call casts its input to Boolean and returns the result of that
 * server's _lambda$bindToCurrentDevice$8. Each factory call builds a new wrapper that holds the
 * given server.
 */
package com.ixdevia.weilyne.servers;


import rx.functions.Func1;

final class BleServerB52BindToCurrentDeviceLambda8Func implements Func1 {
    private final BleServerB52 server;

    private BleServerB52BindToCurrentDeviceLambda8Func(BleServerB52 bleServer) {
        this.server = bleServer;
    }

    private static Func1 get$Lambda(BleServerB52 bleServer) {
        return new BleServerB52BindToCurrentDeviceLambda8Func(bleServer);
    }

    public static Func1 lambdaFactory$(BleServerB52 bleServer) {
        return new BleServerB52BindToCurrentDeviceLambda8Func(bleServer);
    }

    @Override
    public Object call(Object obj) {
        return this.server._lambda$bindToCurrentDevice$8((Boolean) obj);
    }
}
