/*
 * Adapts AutoConnectTask.step15 to Func1 with a task and a BtDev fixed at creation. Call casts its
 * item to Boolean and returns step15's result for that device.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;

import rx.functions.Func1;

final class AutoConnectTaskStep15 implements Func1 {
    private final AutoConnectTask task;
    private final BtDev dev;

    private AutoConnectTaskStep15(AutoConnectTask task, BtDev dev) {
        this.task = task;
        this.dev = dev;
    }

    private static Func1 create(AutoConnectTask task, BtDev dev) {
        return new AutoConnectTaskStep15(task, dev);
    }

    public static Func1 of(AutoConnectTask task, BtDev dev) {
        return new AutoConnectTaskStep15(task, dev);
    }

    @Override
    public Object call(Object o) {
        // The device comes from the wrapper, not the stream, so only the Boolean changes between
        // calls; a non-Boolean throws ClassCastException.
        return task.step15(dev, (Boolean) o);
    }
}
