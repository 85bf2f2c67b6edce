/*
 * Converts each Boolean in the device-info sync chain into the result of the activity's handler
 * 19. That handler is also given the BtDev captured when this function was created.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;

import rx.functions.Func1;

final class MainActivitySyncDeviceInfoLambda19Func implements Func1 {
    private final MainActivity activity;
    private final BtDev dev;

    private MainActivitySyncDeviceInfoLambda19Func(MainActivity mainActivity, BtDev btDev) {
        this.activity = mainActivity;
        // The device is fixed per instance, so syncing another device needs a new function from
        // lambdaFactory$.
        this.dev = btDev;
    }

    private static Func1 get$Lambda(MainActivity mainActivity, BtDev btDev) {
        return new MainActivitySyncDeviceInfoLambda19Func(mainActivity, btDev);
    }

    /**
     * Each call creates a new function bound to this activity and device.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity, BtDev btDev) {
        return new MainActivitySyncDeviceInfoLambda19Func(mainActivity, btDev);
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        // The device is passed before the item. A non-Boolean item throws ClassCastException.
        return this.activity._lambda$syncDeviceInfo$19(this.dev, (Boolean) obj);
    }
}
