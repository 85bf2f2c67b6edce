/*
 * Adapts AutoConnectTask.step19 to Action1. The item is forwarded as a plain Object without a
 * cast, so no item type is rejected here.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectTaskStep19 implements Action1 {
    private final AutoConnectTask task;

    private AutoConnectTaskStep19(AutoConnectTask task) {
        this.task = task;
    }

    private static Action1 create(AutoConnectTask task) {
        return new AutoConnectTaskStep19(task);
    }

    /**
     * New wrapper per call, bound to the given task.
     */
    public static Action1 of(AutoConnectTask task) {
        return new AutoConnectTaskStep19(task);
    }

    @Override
    public void call(Object o) {
        task.step19(o);
    }
}
