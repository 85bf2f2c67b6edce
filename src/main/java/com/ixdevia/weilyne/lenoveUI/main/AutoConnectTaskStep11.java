package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

/**
 * Wraps task.step11 as an Action1. The item is passed through without a cast, so any type is
 * accepted.
 */
final class AutoConnectTaskStep11 implements Action1 {
    private final MainActivity$2 task;

    private AutoConnectTaskStep11(MainActivity$2 task) {
        this.task = task;
    }

    private static Action1 create(MainActivity$2 task) {
        return new AutoConnectTaskStep11(task);
    }

    public static Action1 of(MainActivity$2 task) {
        return new AutoConnectTaskStep11(task);
    }

    @Override
    public void call(Object o) {
        // Because there is no cast, this step cannot fail on the item's type.
        task.step11(o);
    }
}
