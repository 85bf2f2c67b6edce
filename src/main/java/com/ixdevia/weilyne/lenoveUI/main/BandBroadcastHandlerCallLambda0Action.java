/*
 * Action1 bound to a BandBroadcastHandler; call casts each emitted value to Long and passes it to
 * _lambda$call$0, so it can subscribe to a stream of Long values.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class BandBroadcastHandlerCallLambda0Action implements Action1 {
    private final BandBroadcastHandler handler;

    private BandBroadcastHandlerCallLambda0Action(BandBroadcastHandler handler) {
        this.handler = handler;
    }

    private static Action1 get$Lambda(BandBroadcastHandler handler) {
        return new BandBroadcastHandlerCallLambda0Action(handler);
    }

    public static Action1 lambdaFactory$(BandBroadcastHandler handler) {
        return new BandBroadcastHandlerCallLambda0Action(handler);
    }

    @Override
    public void call(Object obj) {
        // A value that is not a Long fails this cast with ClassCastException.
        this.handler._lambda$call$0((Long) obj);
    }
}
