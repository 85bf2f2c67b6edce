package com.ixdevia.weilyne.servers;

import rx.Subscriber;
import rx.functions.Action1;

class BleServerB52$1$2 implements Action1<Throwable> {
    final BleServerB52$1 this$1;
    final Subscriber val$subscriber;

    BleServerB52$1$2(BleServerB52$1 this$1, Subscriber subscriber) {
        this.this$1 = this$1;
        this.val$subscriber = subscriber;
    }

    @Override
    public void call(Throwable throwable) {
        // Forwards the error unchanged, so the subscriber ends in the error state and receives no
        // onCompleted afterwards.
        this.val$subscriber.onError(throwable);
    }
}
