/*
 * Adapts AutoConnectTask.step2 to Action1 by casting the incoming item to Throwable and forwarding
 * it to the task captured at construction.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectTaskStep2 implements Action1 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep2(AutoConnectTask task) {
        this.task = task;
    }

    private static Action1 create(AutoConnectTask task) {
        return new AutoConnectTaskStep2(task);
    }

    public static Action1 of(AutoConnectTask task) {
        return new AutoConnectTaskStep2(task);
    }

    @Override
    public void call(Object o) {
        // An item that is not a Throwable throws ClassCastException here.
        task.step2((Throwable) o);
    }
}
