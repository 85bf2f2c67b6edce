/*
 * Adapts AutoConnectTask.step9 to Func1 with a task and a BtDev captured at creation. Call casts
 * its item to Boolean and returns step9's result as an Object.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;

import rx.functions.Func1;

final class AutoConnectTaskStep9 implements Func1 {
    private final AutoConnectTask task;
    private final BtDev dev;

    private AutoConnectTaskStep9(AutoConnectTask task, BtDev dev) {
        this.task = task;
        this.dev = dev;
    }

    private static Func1 create(AutoConnectTask task, BtDev dev) {
        return new AutoConnectTaskStep9(task, dev);
    }

    public static Func1 of(AutoConnectTask task, BtDev dev) {
        return new AutoConnectTaskStep9(task, dev);
    }

    @Override
    public Object call(Object o) {
        // The captured dev is reused on every call; a non-Boolean item throws ClassCastException.
        return task.step9(dev, (Boolean) o);
    }
}
