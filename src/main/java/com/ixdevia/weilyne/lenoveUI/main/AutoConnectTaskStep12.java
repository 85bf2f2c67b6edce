/*
 * Adapts AutoConnectTask.step12 to RxJava's Action0, which takes no item. Each call simply invokes
 * step12 on the task captured at construction.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action0;

final class AutoConnectTaskStep12 implements Action0 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep12(AutoConnectTask task) {
        this.task = task;
    }

    private static Action0 create(AutoConnectTask task) {
        return new AutoConnectTaskStep12(task);
    }

    /**
     * New wrapper per call, bound to the given task.
     */
    public static Action0 of(AutoConnectTask task) {
        return new AutoConnectTaskStep12(task);
    }

    @Override
    public void call() {
        task.step12();
    }
}
