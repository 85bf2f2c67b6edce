/*
 * Func1 that drops its Boolean input and continues the chain with FBBleApi1.setSyncFlag(1), a
 * Boolean observable of its own.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;

import rx.Observable;
import rx.functions.Func1;

class SyncDataTaskSetSyncFlagFunc implements Func1<Boolean, Observable<Boolean>> {
    final SyncDataTask task;

    SyncDataTaskSetSyncFlagFunc(SyncDataTask task) {
        this.task = task;
    }

    @Override
    public Observable<Boolean> call(Boolean aBoolean) {
        return FBBleApi1.setSyncFlag(1);
    }
}
