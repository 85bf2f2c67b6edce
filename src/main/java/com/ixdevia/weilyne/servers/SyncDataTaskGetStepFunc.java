/*
 * Func1 that ignores its Boolean input and switches the chain to the Integer observable returned
 * by FBBleApi1.getStep().
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;

import rx.Observable;
import rx.functions.Func1;

class SyncDataTaskGetStepFunc implements Func1<Boolean, Observable<Integer>> {
    final SyncDataTask task;

    SyncDataTaskGetStepFunc(SyncDataTask task) {
        this.task = task;
    }

    @Override
    public Observable<Integer> call(Boolean aBoolean) {
        return FBBleApi1.getStep();
    }
}
