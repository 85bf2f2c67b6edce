/*
 * Feeds each Boolean in the history-download chain to the activity's handler 26. The user and two
 * dates captured at construction go with it, and the handler's return becomes the next value in
 * the chain.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.User;

import java.util.Date;

import rx.functions.Func1;

final class MainActivityDownloadHistroyDataLambda26Func implements Func1 {
    /**
     * The four captured fields are final, so one instance keeps the same user and date range for
     * every item it processes.
     */
    private final MainActivity activity;
    private final User user;
    private final Date date;
    private final Date date2;

    private MainActivityDownloadHistroyDataLambda26Func(MainActivity mainActivity, User user, Date date, Date date2) {
        this.activity = mainActivity;
        this.user = user;
        this.date = date;
        this.date2 = date2;
    }

    private static Func1 get$Lambda(MainActivity mainActivity, User user, Date date, Date date2) {
        return new MainActivityDownloadHistroyDataLambda26Func(mainActivity, user, date, date2);
    }

    /**
     * A new instance is created on every call with the supplied user and dates.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity, User user, Date date, Date date2) {
        return new MainActivityDownloadHistroyDataLambda26Func(mainActivity, user, date, date2);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // The order is user, date, date2, then the item. Swapping the two Date fields would hand
        // the handler the range reversed, and a non-Boolean item throws ClassCastException.
        return this.activity._lambda$downloadHistroyData$26(this.user, this.date, this.date2, (Boolean) obj);
    }
}
