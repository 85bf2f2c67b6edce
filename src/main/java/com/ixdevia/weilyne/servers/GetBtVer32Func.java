/*
 * Adapts BleServerB52.getBtVer32 to a stateless RxJava Func1 whose input must be an
 * FBDBTools.BtDevVersion; another type fails the cast with ClassCastException.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.database.FBDBTools;

import rx.functions.Func1;

final class GetBtVer32Func implements Func1 {
    private static final GetBtVer32Func instance = new GetBtVer32Func();

    private GetBtVer32Func() {
    }

    /**
     * Returns the one shared instance.
     */
    public static Func1 create() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return BleServerB52.getBtVer32((FBDBTools.BtDevVersion) obj);
    }
}
