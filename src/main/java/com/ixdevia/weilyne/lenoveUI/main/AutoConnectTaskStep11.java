/*
 * Adapts AutoConnectTask.step11 to Action1. The incoming item passes through as a plain Object
 * with no cast, so an item of any type reaches step11.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectTaskStep11 implements Action1 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep11(AutoConnectTask task) {
        this.task = task;
    }

    private static Action1 create(AutoConnectTask task) {
        return new AutoConnectTaskStep11(task);
    }

    /**
     * New wrapper per call, bound to the given task.
     */
    public static Action1 of(AutoConnectTask task) {
        return new AutoConnectTaskStep11(task);
    }

    @Override
    public void call(Object o) {
        task.step11(o);
    }
}
