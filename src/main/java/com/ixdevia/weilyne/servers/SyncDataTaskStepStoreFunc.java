/*
 * Func1 that ignores the incoming Boolean and returns FBBleApi1.stepStore(), so a Boolean chain
 * can carry on with that call's result.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;

import rx.Observable;
import rx.functions.Func1;

class SyncDataTaskStepStoreFunc implements Func1<Boolean, Observable<Boolean>> {
    final SyncDataTask task;

    SyncDataTaskStepStoreFunc(SyncDataTask task) {
        this.task = task;
    }

    @Override
    public Observable<Boolean> call(Boolean aBoolean) {
        return FBBleApi1.stepStore();
    }
}
