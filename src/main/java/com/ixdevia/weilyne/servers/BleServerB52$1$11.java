package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;

import rx.Observable;
import rx.functions.Func1;

class BleServerB52$1$11 implements Func1<Boolean, Observable<Integer>> {
    final BleServerB52$1 this$1;

    BleServerB52$1$11(BleServerB52$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public Observable<Integer> call(Boolean aBoolean) {
        // The incoming Boolean is ignored; every emission starts a new step read from the device.
        return FBBleApi1.getStep();
    }
}
