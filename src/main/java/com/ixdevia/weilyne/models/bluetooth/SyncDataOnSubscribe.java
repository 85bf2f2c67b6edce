/*
 * Streams a full data download to one subscriber. It reads the time zone first, then requests
 * package 0, whose header gives the total package count, then requests packages 1 through total in
 * order. Every package is stamped with the time zone before it is emitted, and the subscriber
 * completes after the last package or receives the first error.
 */
package com.ixdevia.weilyne.models.bluetooth;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

final class SyncDataOnSubscribe implements Observable.OnSubscribe<BleTools.MonitorData> {
/**
 * Written once by the doOnNext after getTimeZone and read when stamping every package; it stays 0
 * until that reply arrives.
 */
long time_dev=0;

    @Override public void call(final Subscriber<? super BleTools.MonitorData> subscriber) {
        // The inner subscription is added to the outer subscriber, so unsubscribing the outer
        // subscriber cancels any pending requests.
        subscriber.add(Observable.just(true)
        .concatMap(flag -> FBBleApi1.getTimeZone())
        .doOnNext(timeZone -> time_dev = timeZone)
        .concatMap( zone -> FBBleApi1.requestData(0))
        .concatMap(new Func1<BleTools.MonitorData, Observable<Integer>>() {
            @Override public Observable<Integer> call(BleTools.MonitorData monitorData) {
                monitorData.time_dev = time_dev;
                subscriber.onNext(monitorData);

                // A total of 0 requests nothing more and completes after package 0. A total of 3
                // requests packages 1, 2 and 3 one after another, and a negative total makes
                // Observable.range throw, which ends in onError.
                return monitorData.header.total == 0 ? Observable.<Integer>empty() :
                        Observable.range(1, monitorData.header.total);
            }
        })
        .concatMap( pkgno -> FBBleApi1.requestData(pkgno))
        .doOnNext(new Action1<BleTools.MonitorData>() {
            @Override public void call(BleTools.MonitorData monitorData) {
                monitorData.time_dev = time_dev;
                subscriber.onNext(monitorData);
            }
        })
        .toList()
        .subscribe(new Action1<List<BleTools.MonitorData>>() {
            @Override public void call(List<BleTools.MonitorData> monitorDatas) {
                subscriber.onCompleted();
            }
        }, new Action1<Throwable>() {

            @Override public void call(Throwable throwable) {
                subscriber.onError(throwable);
            }
        }));
    }
}
