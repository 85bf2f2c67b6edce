/*
 * Adapts AutoConnectTask.step1 to RxJava's Action1 for one task instance. Call casts the item to
 * Boolean and hands it to step1, returning nothing.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectTaskStep1 implements Action1 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep1(AutoConnectTask task) {
        this.task = task;
    }

    private static Action1 create(AutoConnectTask task) {
        return new AutoConnectTaskStep1(task);
    }

    public static Action1 of(AutoConnectTask task) {
        return new AutoConnectTaskStep1(task);
    }

    @Override
    public void call(Object o) {
        // A non-Boolean item throws ClassCastException here; null passes the cast.
        task.step1((Boolean) o);
    }
}
