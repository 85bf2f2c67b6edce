/*
 * Saves each emitted Integer as today's step count, but never below the count DBSportApi already
 * holds for today's date.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;

import java.util.Date;

import rx.functions.Action1;

class SyncDataTaskSaveStepAction implements Action1<Integer> {
    final SyncDataTask task;

    SyncDataTaskSaveStepAction(SyncDataTask task) {
        this.task = task;
    }

    @Override
    public void call(Integer integer) {
        int storage_steps = DBSportApi.getStepOfDay(this.task.outer.context, new Date());
        // With 5000 stored and 3000 emitted, 5000 is saved and sent through setStep. With 6000
        // emitted, 6000 is saved and setStep is skipped.
        if (storage_steps > integer.intValue()) {
            integer = Integer.valueOf(storage_steps);
            FBBleApi1.setStep(storage_steps);
        }
        DBSportApi.savePace(this.task.outer.context, integer.intValue());
    }
}
