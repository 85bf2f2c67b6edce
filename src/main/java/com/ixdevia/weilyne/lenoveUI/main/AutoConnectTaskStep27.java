/*
 * Adapts the static AutoConnectTask.step27 to Func1, casting each item to Boolean and returning
 * its result; it is stateless and shared.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import rx.functions.Func1;

final class AutoConnectTaskStep27 implements Func1 {
    private static final AutoConnectTaskStep27 instance = new AutoConnectTaskStep27();

    private AutoConnectTaskStep27() {
    }

    /**
     * Always hands back the same shared instance.
     */
    public static Func1 of() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        return AutoConnectTask.step27((Boolean) o);
    }
}
