/*
 * Func1 holding the activity and a User fixed at creation; for each Boolean it receives, it
 * returns what the activity's _lambda$onCreate$3 computes for that user and value.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.User;

import rx.functions.Func1;

final class MainActivityOnCreateLambda3Func implements Func1 {
    private final MainActivity activity;
    private final User user;

    private MainActivityOnCreateLambda3Func(MainActivity mainActivity, User user) {
        this.activity = mainActivity;
        this.user = user;
    }

    private static Func1 get$Lambda(MainActivity mainActivity, User user) {
        return new MainActivityOnCreateLambda3Func(mainActivity, user);
    }

    /**
     * Builds a new instance on every call, each bound to the given user.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity, User user) {
        return new MainActivityOnCreateLambda3Func(mainActivity, user);
    }

    @Override
    public Object call(Object obj) {
        // The raw input is cast to Boolean, so any other type throws ClassCastException.
        return this.activity._lambda$onCreate$3(this.user, (Boolean) obj);
    }
}
