package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Wraps task.step13 as an Action1 that takes a Throwable, which suits an error callback.
 */
final class AutoConnectTaskStep13 implements Action1 {
    private final MainActivity$2 task;

    private AutoConnectTaskStep13(MainActivity$2 task) {
        this.task = task;
    }

    private static Action1 create(MainActivity$2 task) {
        return new AutoConnectTaskStep13(task);
    }

    public static Action1 of(MainActivity$2 task) {
        return new AutoConnectTaskStep13(task);
    }

    @Override
    public void call(Object o) {
        // Anything other than a Throwable makes the cast throw ClassCastException.
        task.step13((Throwable) o);
    }
}
