package com.ixdevia.weilyne.constant;

import dolphin.tools.util.LogUtil;

import rx.Subscriber;

/**
 * Subscriber that logs errors and ignores all other events. It takes items of any type, so T only
 * names the type its user expects.
 */
public class SubscriberErrorCatch<T> extends Subscriber<Object> {

    @Override
    public void onCompleted() {
        // nothing needed here
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("SubscriberLogger onError "  + e);
        e.printStackTrace();
    }

    @Override
    public void onNext(Object object) {
    }
}
