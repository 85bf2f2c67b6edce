/*
 * Runs one full band sync when subscribed and pushes progress integers from 10 up to 100 to the
 * subscriber. A single chain of concatMap steps switches step reports off and reconciles today's
 * steps. It then pulls every monitor record and saves it, writes the clock, time zone and step
 * total back to the band, clears the sync flag, resets B52-set bands and switches step reports on
 * again. The owning BleServerB52 supplies context, productmac and sportType, and it is told of
 * success or failure through next. An error in any step skips all later steps and goes straight to
 * the one error handler.
 */
package com.ixdevia.weilyne.servers;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.utils.TimeUtil2;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 一键同步，步骤很长
 */
class SyncDataTask implements rx.Observable.OnSubscribe<Integer> {
    /**
     * Owning server: it supplies context, productmac and sportType, receives the success or fail
     * message, and has otaOrLogout cleared and its OTA mark removed by this task.
     */
    final BleServerB52 outer;

    SyncDataTask(BleServerB52 outer) {
        this.outer = outer;
    }


    /**
     * Each concatMap waits for the previous step's Observable to emit, so band commands go out one
     * at a time in the written order, and later steps run once per item the earlier step emits.
     */
    @Override
    public void call(final Subscriber<? super Integer> subscriber) {
        // Step reports go off (0) here and come back on (1) only in the final step, so a sync that
        // fails in between never reaches the re-enable.
        FBBleApi1.enableStepReport(0)
                // The band stores its running step count, then is told a sync is in progress
                // (sync flag 1; set back to 0 near the end).
                .concatMap(new SyncDataTaskStepStoreFunc(this))
                .concatMap(new SyncDataTaskSetSyncFlagFunc(this))
                .doOnNext(SyncDataTaskCallLambda0Action.lambdaFactory$(subscriber))

                // Today's steps from the band; the larger of band and database is kept.
                .concatMap(new SyncDataTaskGetStepFunc(this))
                .doOnNext(SyncDataTaskCallLambda1Action.lambdaFactory$(subscriber))


                .doOnNext(new SyncDataTaskSaveStepAction(this))
                .doOnNext(SyncDataTaskCallLambda2Action.lambdaFactory$(subscriber))

                .concatMap(new Func1<Integer, Observable<List<BleTools.MonitorData>>>() {
                    // toList holds back every record until the band's stream completes, so the
                    // save step runs once with the full list; meanwhile each item still updates
                    // progress.
                    @Override
                    public Observable<List<BleTools.MonitorData>> call(Integer integer) {
                        return FBBleApi1.syncData()
                                .doOnNext(new Action1<BleTools.MonitorData>() {
                                    @Override
                                    public void call(BleTools.MonitorData monitorData) {
                                        LogUtil.i("SyncData proceess : " + monitorData.getProgress());
                                    }
                                })
                                .doOnNext(new Action1<BleTools.MonitorData>() {
                                    @Override
                                    public void call(BleTools.MonitorData monitorData) {
                                        // Band progress maps onto 30..70 and is truncated to int:
                                        // progress 0 gives 30, 50 gives 50, 100 gives 70.
                                        subscriber.onNext((int) (30.0 + 0.4 * monitorData.getProgress()));
                                    }
                                })
                                .toList();
                    }
                })
                .doOnNext(SyncDataTaskCallLambda3Action.lambdaFactory$(subscriber))
                .concatMap(new Func1<List<BleTools.MonitorData>, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(List<BleTools.MonitorData> objects) {
                        // Records are saved for the logged-in user; only the per-item save
                        // progress is used, and the collected list of values is discarded and
                        // replaced by true.
                        return ModelDataManager.saveSyncData(outer.context, DBUserApi.getLoginUser(outer.context), objects)
                                .doOnNext(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        LogUtil.i("saveSyncData proceess : " + integer);
                                    }
                                })
                                .doOnNext(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // Save progress maps onto 70..90: a value of 50 gives 80
                                        // and 100 gives 90.
                                        subscriber.onNext((int) (70.0 + 0.2 * integer));
                                    }
                                })
                                .toList()
                                .map(a -> true);
                    }
                })
                .doOnNext(SyncDataTaskCallLambda4Action.lambdaFactory$(subscriber))


                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // The band clock is set from the phone's current time in the default zone,
                        // as a 14-digit yyyyMMddHHmmss string.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        sdf.setTimeZone(TimeZone.getDefault());
                        return FBBleApi1.setTime(sdf.format(new Date()));
                    }
                })
                .doOnNext(SyncDataTaskCallLambda5Action.lambdaFactory$(subscriber))

                .concatMap(SyncDataTaskCallLambda6Func.lambdaFactory$())
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Read after the records and steps have been saved, so the band receives
                        // today's total as the database holds it at this point.
                        int theDayStep = DBSportApi.getStepOfDay(outer.context, new Date());
                        return FBBleApi1.setStep(theDayStep);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Clears the sync flag that was set at the start; this is reached only
                        // after the time, time zone and steps have been written.
                        return FBBleApi1.setSyncFlag(0);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Only a main device whose productor name passes Producter.isB52Set gets
                        // resetRAES, and its string reply is ignored and replaced by true; a
                        // missing or other device passes straight on.
                        BtDev btDev = DBDeviceApi.getMainDevice(outer.context);
                        if (btDev != null && Producter.isB52Set(btDev.getProductorname())) {
                            return FBBleApi1.resetRAES().map(new Func1<String, Boolean>() {
                                @Override
                                public Boolean call(String result) {
                                    return true;
                                }
                            });

                        } else {
                            return Observable.just(true);
                        }
                    }
                })
                .doOnNext(SyncDataTaskCallLambda7Action.lambdaFactory$(subscriber))

                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // otaOrLogout is cleared only on a run that got this far, just before step
                        // reports are re-enabled.
                        outer.otaOrLogout = false;
                        return FBBleApi1.enableStepReport(1);
                    }
                })
                .doOnNext(SyncDataTaskCallLambda8Action.lambdaFactory$(subscriber))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Only the success path clears the OTA mark: the band synced after its
                        // reset, so the upgrade went through.
                        outer.removeOTAFlag();
                        // The success message goes to the server after the OTA mark is removed and
                        // before the subscriber's completion action runs.
                        outer.next(BleServerB52.MSG_SYNC_SUCCESS);

                        // 最后记录一下
                        if (outer.sportType != 0)
                            SyncManager.sendUseTime();
                        // The final value and the subscriber are handed to
                        // SyncDataTaskCompleteAction only after the server has been notified.
                        new SyncDataTaskCompleteAction(SyncDataTask.this, subscriber).call(aBoolean);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String msg = throwable.getMessage();
                        // The fail code is MSG_SYNC_FAIL|1 by default, and MSG_SYNC_FAIL|2 when
                        // the message contains 00000001; a null message keeps 1.
                        int isError = 1;
                        if (msg != null && msg.contains("00000001")) {
                            isError = 2;
                        }
                        // The link is dropped before the fail message is sent, whatever step
                        // failed.
                        outer.disConnect();
                        outer.next(BleServerB52.MSG_SYNC_FAIL | isError);

                        // The band is looked up by the productor derived from productmac, not as
                        // the main device. A pending willReset gets one toast and is then cleared
                        // and saved, so a later failure will not toast again.
                        String productor = BleTools.getProductorByMac(outer.productmac);
                        BtDev btDev = DBDeviceApi.getDeviceByType(outer.context, productor);
                        if (btDev != null && btDev.getWillReset() != null) {
                            ToastUtil.showToast(outer.context, R.string.ota_status_failed);
                            btDev.setWillReset(null);
                            DBDeviceApi.updateDevice(outer.context, btDev);
                        }
                        // The throwable reaches the subscriber's error action last, after the
                        // server-side cleanup.
                        new SyncDataTaskErrorAction(SyncDataTask.this, subscriber).call(throwable);

                    }
                });

    }

    // Bodies of the steps of call's chain (SyncDataTaskCallLambda<N>Action/Func).

    static void _lambda$call$0(Subscriber subscriber, Boolean aBoolean) {
        // Progress 10 once the sync flag is set.
        subscriber.onNext(10);
    }

    /**
     * Progress 20 after today's steps are read; the step value is ignored.
     */
    static void _lambda$call$1(Subscriber subscriber, Integer steps) {
        subscriber.onNext(20);
    }

    /**
     * Progress 30 after the steps are saved, which is also where the band-progress range starts.
     */
    static void _lambda$call$2(Subscriber subscriber, Integer steps) {
        subscriber.onNext(30);
    }

    /**
     * Progress 70 once all records are collected, the top of the 30..70 band range.
     */
    static void _lambda$call$3(Subscriber subscriber, List monitorDatas) {
        subscriber.onNext(70);
    }

    /**
     * Progress 90 after the records are saved, the top of the 70..90 save range.
     */
    static void _lambda$call$4(Subscriber subscriber, Boolean aBoolean) {
        subscriber.onNext(90);
    }

    /**
     * Progress 93 after the band clock is set.
     */
    static void _lambda$call$5(Subscriber subscriber, Boolean aBoolean) {
        subscriber.onNext(93);
    }

    /**
     * The time-zone step sends TimeUtil2.getTimeDev() to the band; the incoming flag is ignored.
     */
    static Observable<Boolean> _lambda$call$6(Boolean aBoolean) {
        return FBBleApi1.setTimeZone(TimeUtil2.getTimeDev());
    }

    /**
     * Progress 95 after the step total, sync flag and reset steps.
     */
    static void _lambda$call$7(Subscriber subscriber, Boolean aBoolean) {
        subscriber.onNext(95);
    }

    /**
     * Progress 100 once step reports are back on, just before the success handler runs.
     */
    static void _lambda$call$8(Subscriber subscriber, Boolean aBoolean) {
        subscriber.onNext(100);
    }
}
