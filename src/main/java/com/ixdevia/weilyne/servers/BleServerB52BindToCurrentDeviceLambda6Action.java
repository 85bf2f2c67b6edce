/*
 * Action1 bound to one BleServerB52: call casts its input to Boolean and passes it to that
 * server's _lambda$bindToCurrentDevice$6, returning nothing. Each factory call builds a new
 * wrapper that holds the given server.
 */
package com.ixdevia.weilyne.servers;


import rx.functions.Action1;

final class BleServerB52BindToCurrentDeviceLambda6Action implements Action1 {
    private final BleServerB52 server;

    private BleServerB52BindToCurrentDeviceLambda6Action(BleServerB52 bleServer) {
        this.server = bleServer;
    }

    private static Action1 get$Lambda(BleServerB52 bleServer) {
        return new BleServerB52BindToCurrentDeviceLambda6Action(bleServer);
    }

    public static Action1 lambdaFactory$(BleServerB52 bleServer) {
        return new BleServerB52BindToCurrentDeviceLambda6Action(bleServer);
    }

    @Override
    public void call(Object obj) {
        this.server._lambda$bindToCurrentDevice$6((Boolean) obj);
    }
}
