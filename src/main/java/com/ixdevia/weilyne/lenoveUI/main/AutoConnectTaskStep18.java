package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

/**
 * Wraps task.step18 as a Func1 over a Boolean item, with no device bound.
 */
final class AutoConnectTaskStep18 implements Func1 {
    private final MainActivity$2 task;

    private AutoConnectTaskStep18(MainActivity$2 task) {
        this.task = task;
    }

    private static Func1 create(MainActivity$2 task) {
        return new AutoConnectTaskStep18(task);
    }

    public static Func1 of(MainActivity$2 task) {
        return new AutoConnectTaskStep18(task);
    }

    @Override
    public Object call(Object o) {
        // A non-Boolean item throws ClassCastException before task.step18 runs.
        return task.step18((Boolean) o);
    }
}
