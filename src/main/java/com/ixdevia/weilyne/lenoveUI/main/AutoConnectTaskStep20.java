package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action0;

/**
 * Wraps task.step20 as an Action0, a callback without arguments such as a completion hook.
 */
final class AutoConnectTaskStep20 implements Action0 {
    private final MainActivity$2 task;

    private AutoConnectTaskStep20(MainActivity$2 task) {
        this.task = task;
    }

    private static Action0 create(MainActivity$2 task) {
        return new AutoConnectTaskStep20(task);
    }

    public static Action0 of(MainActivity$2 task) {
        return new AutoConnectTaskStep20(task);
    }

    @Override
    public void call() {
        // Runs once for each time the callback fires, with no value from the stream.
        task.step20();
    }
}
