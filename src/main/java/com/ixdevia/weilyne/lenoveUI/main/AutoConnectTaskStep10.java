package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

/**
 * Wraps task.step10 as a Func1 over a Boolean item. It binds no device, unlike the steps that take
 * one.
 */
final class AutoConnectTaskStep10 implements Func1 {
    private final MainActivity$2 task;

    private AutoConnectTaskStep10(MainActivity$2 task) {
        this.task = task;
    }

    private static Func1 create(MainActivity$2 task) {
        return new AutoConnectTaskStep10(task);
    }

    public static Func1 of(MainActivity$2 task) {
        return new AutoConnectTaskStep10(task);
    }

    @Override
    public Object call(Object o) {
        // A non-Boolean item throws ClassCastException before task.step10 runs.
        return task.step10((Boolean) o);
    }
}
