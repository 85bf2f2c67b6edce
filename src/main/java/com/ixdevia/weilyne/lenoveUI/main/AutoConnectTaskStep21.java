package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Wraps task.step21 as an Action1 that takes a Throwable, which suits an error callback.
 */
final class AutoConnectTaskStep21 implements Action1 {
    private final MainActivity$2 task;

    private AutoConnectTaskStep21(MainActivity$2 task) {
        this.task = task;
    }

    private static Action1 create(MainActivity$2 task) {
        return new AutoConnectTaskStep21(task);
    }

    public static Action1 of(MainActivity$2 task) {
        return new AutoConnectTaskStep21(task);
    }

    @Override
    public void call(Object o) {
        // Anything other than a Throwable makes the cast throw ClassCastException.
        task.step21((Throwable) o);
    }
}
