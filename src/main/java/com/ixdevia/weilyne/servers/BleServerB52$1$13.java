package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;

import rx.Observable;
import rx.functions.Func1;

class BleServerB52$1$13 implements Func1<Boolean, Observable<Boolean>> {
    final BleServerB52$1 this$1;

    BleServerB52$1$13(BleServerB52$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public Observable<Boolean> call(Boolean aBoolean) {
        // The incoming Boolean is ignored; the sync flag is always set to 1.
        return FBBleApi1.setSyncFlag(1);
    }
}
