/*
 * Turns BLE write requests into RxJava Observables that run through BleOrderQueue. Each
 * subscription builds a BleCmd with a new id, the target UUIDs and the payload, and adds it to the
 * queue. The command's callback maps queue events onto the subscriber: reads become onNext,
 * failures become onError, and completion becomes onCompleted. A timeout turns into an error, and
 * doOnError passes it on to the command the queue is currently running. Results are delivered on
 * the Android main thread. The overloads fill in a default timeout or payload, and
 * Integer.MAX_VALUE marks a command that finishes once its write is done.
 */
package com.ixdevia.weilyne.bluetooth;

import com.ixdevia.weilyne.constant.OtherContant;

import dolphin.tools.util.LogUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BleApi {

    /**
     * Incremented once per subscription rather than once per sendMsg call; the int wraps to
     * negative after Integer.MAX_VALUE.
     */
    static int s_auto_cmdid = 0;

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final UUID descriptorUuid, final String content,
                                             final byte[] buffer, final int timeout) {

        // The connection is checked when sendMsg is called, not at subscribe time. BleManager must
        // already exist, because instance(null) would otherwise be built with a null context.
        if (!BleManager.instance(null).isConnected()) {
            return Observable.error(new Throwable("Device is offline"));
        } else {
            // The Observable is cold: each subscribe queues a new command, so subscribing twice
            // sends twice.
            return Observable.create(new Observable.OnSubscribe<byte[]>() {
                @Override
                public void call(final Subscriber<? super byte[]> subscriber) {
                    BleOrderQueue.BleCmd cmd = new BleOrderQueue.BleCmd();
                    cmd.id = s_auto_cmdid++;
                    cmd.content = content;
                    cmd.buffer = buffer;
                    cmd.serverUUID = serverUuid;
                    cmd.charWriteUUID = characteristicUuid;
                    cmd.charReadUUID = characteristicUuidRead;
                    cmd.descriptorUUID = descriptorUuid;

                    final BleOrderQueue.BleCmd cmdbak = cmd;

                    cmd.callback = new BleOrderQueue.CallBack() {
                        @Override
                        public void onWriteData() {

                            // With the Integer.MAX_VALUE sentinel the write is the whole
                            // operation, so it emits a single null, completes and removes the
                            // command. Other timeouts wait for read data or onComplate instead.
                            if (timeout == Integer.MAX_VALUE) {
                                subscriber.onNext(null);
                                subscriber.onCompleted();

                                BleOrderQueue.deleteBleCmd(cmdbak);
                            }
                        }

                        @Override
                        public void onReadData(byte[] value) {
                            subscriber.onNext(value);
                        }

                        @Override
                        public void onFailed(Throwable t) {
                            LogUtil.i("Send command to device failed : " + cmdbak.content);
                            // The subscriber is told, and a failed active command leaves the
                            // queue so the next one can run.
                            subscriber.onError(t);
                            // The command is removed only while it is still the queue's active
                            // one.
                            if (BleOrderQueue.getCurrent() == cmdbak) {
                                BleOrderQueue.deleteBleCmd(cmdbak);
                            }
                        }

                        @Override
                        public void onComplate() {
                            subscriber.onCompleted();
                        }
                    };

                    BleOrderQueue.addBleCmd(cmd);
                }
            }).timeout(timeout, TimeUnit.MILLISECONDS, Observable.<byte[]>error(new Throwable())).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.e("Send error : " + throwable + " and clear cmd queue");
                    // This runs on timeouts and on errors raised through onFailed. It fails
                    // whichever command BleOrderQueue currently holds, so getCurrent must not be
                    // null at this point.
                    BleOrderQueue.getCurrent().callback.onFailed(throwable);
                }
            }).observeOn(AndroidSchedulers.mainThread());
        }
    }

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final String content,
                                             final byte[] buffer, final int timout) {
        // No descriptor is written on this path.
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, null, content, buffer, timout);
    }

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final String content, final int timout) {
        // The payload is content encoded with the platform's default charset.
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, content, content.getBytes(), timout);
    }

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final String content, final byte[] buffer) {
        // The timeout defaults to OtherContant.default_timeout.
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, content, buffer, OtherContant.default_timeout.intValue());
    }

    public static Observable<byte[]> sendMsg(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final String content) {
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, content, OtherContant.default_timeout.intValue());
    }

    public static Observable<byte[]> sendDescriptorUuid(final UUID serverUuid, final UUID characteristicUuid, final UUID characteristicUuidRead, final UUID descriptorUuid,
                                                        final String content, final byte[] buffer) {
        return sendMsg(serverUuid, characteristicUuid, characteristicUuidRead, descriptorUuid, content, buffer, Integer.MAX_VALUE);
    }
}
