package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Wraps task.step22 as an Action1 that takes a Throwable, which suits an error callback.
 */
final class AutoConnectTaskStep22 implements Action1 {
    private final MainActivity$2 task;

    private AutoConnectTaskStep22(MainActivity$2 task) {
        this.task = task;
    }

    private static Action1 create(MainActivity$2 task) {
        return new AutoConnectTaskStep22(task);
    }

    public static Action1 of(MainActivity$2 task) {
        return new AutoConnectTaskStep22(task);
    }

    @Override
    public void call(Object o) {
        // Anything other than a Throwable makes the cast throw ClassCastException.
        task.step22((Throwable) o);
    }
}
