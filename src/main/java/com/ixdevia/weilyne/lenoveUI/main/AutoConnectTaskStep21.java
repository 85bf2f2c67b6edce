/*
 * Adapts AutoConnectTask.step21 to Action1. The incoming item is cast to Throwable and passed to
 * the task captured at construction.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectTaskStep21 implements Action1 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep21(AutoConnectTask task) {
        this.task = task;
    }

    private static Action1 create(AutoConnectTask task) {
        return new AutoConnectTaskStep21(task);
    }

    public static Action1 of(AutoConnectTask task) {
        return new AutoConnectTaskStep21(task);
    }

    @Override
    public void call(Object o) {
        // An item that is not a Throwable throws ClassCastException here.
        task.step21((Throwable) o);
    }
}
