/*
 * Adapts AutoConnectTask.step10 to Func1. Call casts the incoming item to Boolean and returns
 * step10's result unchanged as an Object.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

final class AutoConnectTaskStep10 implements Func1 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep10(AutoConnectTask task) {
        this.task = task;
    }

    private static Func1 create(AutoConnectTask task) {
        return new AutoConnectTaskStep10(task);
    }

    /**
     * Each call allocates a new wrapper bound to the given task.
     */
    public static Func1 of(AutoConnectTask task) {
        return new AutoConnectTaskStep10(task);
    }

    @Override
    public Object call(Object o) {
        return task.step10((Boolean) o);
    }
}
