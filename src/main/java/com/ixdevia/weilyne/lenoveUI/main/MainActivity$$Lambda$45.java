package com.ixdevia.weilyne.lenoveUI.main;

import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;

import rx.functions.Action1;

/**
 * Error callback that forwards a Throwable together with the captured device and event to
 * MainActivity._lambda$null$42.
 */
final class MainActivity$$Lambda$45 implements Action1 {
    private final MainActivity arg$1;
    private final BtDev arg$2;
    private final GainEvent arg$3;

    private MainActivity$$Lambda$45(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        this.arg$1 = mainActivity;
        this.arg$2 = btDev;
        this.arg$3 = gainEvent;
    }

    private static Action1 get$Lambda(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$45(mainActivity, btDev, gainEvent);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$45(mainActivity, btDev, gainEvent);
    }

    @Override
    public void call(Object obj) {
        // Only a Throwable is expected here; any other emission fails the cast.
        this.arg$1._lambda$null$42(this.arg$2, this.arg$3, (Throwable) obj);
    }
}
