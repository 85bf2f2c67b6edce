/*
 * Ends the held Subscriber's stream with onCompleted on any Boolean. The value is ignored, so true
 * and false both complete it.
 */
package com.ixdevia.weilyne.servers;

import rx.Subscriber;
import rx.functions.Action1;

class SyncDataTaskCompleteAction implements Action1<Boolean> {
    final SyncDataTask task;
    final Subscriber subscriber;

    SyncDataTaskCompleteAction(SyncDataTask task, Subscriber subscriber) {
        this.task = task;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Boolean aBoolean) {
        this.subscriber.onCompleted();
    }
}
