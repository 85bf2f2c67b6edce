/*
 * Adapts AutoConnectTask.step0 to RxJava's Func1 with a task and a BtDev fixed at creation. Call
 * casts its item to Boolean and returns step0's result as an untyped Object.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;

import rx.functions.Func1;

final class AutoConnectTaskStep0 implements Func1 {
    private final AutoConnectTask task;
    private final BtDev dev;

    private AutoConnectTaskStep0(AutoConnectTask task, BtDev dev) {
        this.task = task;
        this.dev = dev;
    }

    private static Func1 create(AutoConnectTask task, BtDev dev) {
        return new AutoConnectTaskStep0(task, dev);
    }

    /**
     * Returns a fresh instance on each call, so every use binds its own task and device.
     */
    public static Func1 of(AutoConnectTask task, BtDev dev) {
        return new AutoConnectTaskStep0(task, dev);
    }

    @Override
    public Object call(Object o) {
        return task.step0(dev, (Boolean) o);
    }
}
