/*
 * Adapts the static AutoConnectTask.step14 to Action1, casting each item to Throwable; it holds no
 * state, so one instance is shared.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectTaskStep14 implements Action1 {
    private static final AutoConnectTaskStep14 instance = new AutoConnectTaskStep14();

    private AutoConnectTaskStep14() {
    }

    /**
     * Always hands back the same shared instance.
     */
    public static Action1 of() {
        return instance;
    }

    @Override
    public void call(Object o) {
        AutoConnectTask.step14((Throwable) o);
    }
}
