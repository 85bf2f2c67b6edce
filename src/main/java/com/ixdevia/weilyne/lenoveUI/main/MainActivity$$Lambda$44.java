package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;

import rx.functions.Action1;

/**
 * Success callback that forwards each Boolean result together with the captured device and event
 * to MainActivity._lambda$null$41.
 */
final class MainActivity$$Lambda$44 implements Action1 {
    private final MainActivity arg$1;
    private final BtDev arg$2;
    private final GainEvent arg$3;

    private MainActivity$$Lambda$44(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        this.arg$1 = mainActivity;
        this.arg$2 = btDev;
        this.arg$3 = gainEvent;
    }

    private static Action1 get$Lambda(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$44(mainActivity, btDev, gainEvent);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$44(mainActivity, btDev, gainEvent);
    }

    @Override
    public void call(Object obj) {
        // The device and event come from creation time, so each subscription must build its own
        // instance.
        this.arg$1._lambda$null$41(this.arg$2, this.arg$3, (Boolean) obj);
    }
}
