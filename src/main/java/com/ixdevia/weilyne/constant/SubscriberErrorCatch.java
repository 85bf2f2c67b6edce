package com.ixdevia.weilyne.constant;

import dolphin.tools.util.LogUtil;

import rx.Subscriber;

/**
 * Subscriber that logs errors and ignores all other events.
 */
public class SubscriberErrorCatch extends Subscriber<Object> {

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
