/*
 * Adapts AutoConnectTask.step23 to Func1 with a task and a User fixed at creation. Call passes the
 * uncast item and that user to step23 and returns its result.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.User;

import rx.functions.Func1;

final class AutoConnectTaskStep23 implements Func1 {
    private final AutoConnectTask task;
    private final User user;

    private AutoConnectTaskStep23(AutoConnectTask task, User user) {
        this.task = task;
        this.user = user;
    }

    private static Func1 create(AutoConnectTask task, User user) {
        return new AutoConnectTaskStep23(task, user);
    }

    public static Func1 of(AutoConnectTask task, User user) {
        return new AutoConnectTaskStep23(task, user);
    }

    @Override
    public Object call(Object o) {
        // No cast is applied, so an item of any type reaches step23 next to the same captured
        // user.
        return task.step23(user, o);
    }
}
