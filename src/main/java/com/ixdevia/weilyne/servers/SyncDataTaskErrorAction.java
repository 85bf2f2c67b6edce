/*
 * Forwards each Throwable from an rx error callback to the held Subscriber's onError, which ends
 * that subscriber's stream with the same error.
 */
package com.ixdevia.weilyne.servers;

import rx.Subscriber;
import rx.functions.Action1;

class SyncDataTaskErrorAction implements Action1<Throwable> {
    final SyncDataTask task;
    final Subscriber subscriber;

    SyncDataTaskErrorAction(SyncDataTask task, Subscriber subscriber) {
        this.task = task;
        this.subscriber = subscriber;
    }

    @Override
    public void call(Throwable throwable) {
        this.subscriber.onError(throwable);
    }
}
