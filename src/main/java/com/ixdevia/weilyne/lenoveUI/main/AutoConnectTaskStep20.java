/*
 * Adapts AutoConnectTask.step20 to RxJava's Action0, which receives no item. Each call invokes
 * step20 on the task captured at construction.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action0;

final class AutoConnectTaskStep20 implements Action0 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep20(AutoConnectTask task) {
        this.task = task;
    }

    private static Action0 create(AutoConnectTask task) {
        return new AutoConnectTaskStep20(task);
    }

    /**
     * New wrapper per call, bound to the given task.
     */
    public static Action0 of(AutoConnectTask task) {
        return new AutoConnectTaskStep20(task);
    }

    @Override
    public void call() {
        task.step20();
    }
}
