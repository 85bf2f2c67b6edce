package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.User;

import rx.functions.Func1;

/**
 * Mapping function that pairs each Boolean emission with the User captured at creation and returns
 * what MainActivity._lambda$onCreate$3 returns.
 */
final class MainActivity$$Lambda$4 implements Func1 {
    private final MainActivity arg$1;
    private final User arg$2;

    private MainActivity$$Lambda$4(MainActivity mainActivity, User user) {
        this.arg$1 = mainActivity;
        this.arg$2 = user;
    }

    private static Func1 get$Lambda(MainActivity mainActivity, User user) {
        return new MainActivity$$Lambda$4(mainActivity, user);
    }

    public static Func1 lambdaFactory$(MainActivity mainActivity, User user) {
        return new MainActivity$$Lambda$4(mainActivity, user);
    }

    @Override
    public Object call(Object obj) {
        // The User is fixed when the instance is built, so later changes to the caller's reference
        // are not seen.
        return this.arg$1._lambda$onCreate$3(this.arg$2, (Boolean) obj);
    }
}
