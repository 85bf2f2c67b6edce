/*
 * Binds one service UUID with a write characteristic and a read characteristic, and forwards each
 * described payload to BleApi.sendMsg under those UUIDs.
 */
package com.ixdevia.weilyne.bluetooth;

import java.util.UUID;

import rx.Observable;

public class BleTunnel {

    UUID service;
    UUID characteristic;
    UUID characteristicRead;

    public BleTunnel(UUID service, UUID characteristic, UUID characteristicRead) {
        this.service = service;
        this.characteristic = characteristic;
        this.characteristicRead = characteristicRead;
    }




    public Observable<byte[]> write(final String describe, final byte[] buffer){

        return BleApi.sendMsg(service, characteristic, characteristicRead, describe,  buffer);

    }

    public Observable<byte[]> write_only(final String describe, final byte[] buffer){

        return BleApi.sendMsg(service, characteristic, characteristicRead, describe,  buffer, Integer.MAX_VALUE);

    }
}
