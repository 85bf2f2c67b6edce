package com.ixdevia.weilyne.servers;

import rx.Subscriber;
import rx.functions.Action1;

class BleServerB52$1$1 implements Action1<Boolean> {
    final BleServerB52$1 this$1;
    final Subscriber val$subscriber;

    BleServerB52$1$1(BleServerB52$1 this$1, Subscriber subscriber) {
        this.this$1 = this$1;
        this.val$subscriber = subscriber;
    }

    @Override
    public void call(Boolean aBoolean) {
        // The Boolean value is ignored: any emission, true or false, completes the subscriber.
        this.val$subscriber.onCompleted();
    }
}
