/*
 * Adapts the static AutoConnectTask.step28 to Action1, casting each item to Boolean; it has no
 * fields, so one instance serves all callers.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Action1;

final class AutoConnectTaskStep28 implements Action1 {
    private static final AutoConnectTaskStep28 instance = new AutoConnectTaskStep28();

    private AutoConnectTaskStep28() {
    }

    /**
     * Always hands back the same shared instance.
     */
    public static Action1 of() {
        return instance;
    }

    @Override
    public void call(Object o) {
        AutoConnectTask.step28((Boolean) o);
    }
}
