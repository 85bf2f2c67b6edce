/*
 * Implements the band server for one device family by turning each request (bind, connect, sync,
 * firmware update, settings, notifications) into an RxJava chain of LenovoBleApi commands and
 * local database writes. Connection methods extend the parent's connect observable by checking the
 * service and enabling notifications before marking the link prepared. Most steps are joined with
 * concatMap, so each band command starts only after the previous one has emitted, which keeps
 * traffic to the band sequential. The otaOrLogout flag links prepareOTA and syncData: prepareOTA
 * sets it, and the next full sync writes the stored step count back to the band and clears it.
 * Features the band does not use are answered with constant observables.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.os.Handler;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;
import com.ixdevia.weilyne.models.bluetooth.LenovoBleApi;
import com.ixdevia.weilyne.models.database.FBDBTools;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.utils.TimeUtil2;

import dolphin.tools.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Every public operation returns an Observable whose values come from band replies, so callers
 * must subscribe for the chained commands to run in order.
 */
public class BleServerB10 extends BleServer {

    public BleServerB10(Context context, String produtor) {
        super(context, produtor);
    }

    @Override
    public Observable<Boolean> bindToCurrentDevice(long waittime) {
        // Runs bind, reads the serial number (the value is not used), enables the band, stores the
        // device under productname and productmac, turns on auto-connect, reads the firmware
        // version into the main device record, and finally sets the band clock and time zone; an
        // error at any step stops the rest.
        return LenovoBleApi.bind()
                .concatMap(bind -> LenovoBleApi.getSn())
                .concatMap(sn -> LenovoBleApi.enable())
                .doOnNext(ok -> DBDeviceApi.addDevice(context, productname, productmac))
                .doOnNext(ok -> BleManager.instance(context).setAutoConnect(true, productmac))
                .concatMap(ok -> getBtVer(DBDeviceApi.getMainDevice(context)))
                .concatMap(ok -> LenovoBleApi.setTime(TimeUtil2.getLocalString(SystemContant.timeFormat9, new Date())))
                .concatMap(ok -> LenovoBleApi.setTimeZone(TimeUtil2.getTimeDev()));
    }

    @Override
    public Observable<Boolean> connectToMac(String macAddr, long waittime, boolean stable) {
        Observable<Boolean> bleConnect = super.connectToMac(macAddr, waittime, stable);
        // The parent connection must emit first; the server UUID is then checked and notifications
        // are enabled, and preparedOK becomes true only when both succeed, so an error leaves the
        // flag as it was.
        return bleConnect.concatMap(ok -> checkService(LenovoBleApi.UUID_SERVER))
                .concatMap(ok -> turnonNotify())
                .doOnNext(ok -> preparedOK = true);
    }

    @Override
    public Observable<Boolean> connectToMacWithoutScan(String macAddr, long waittime, boolean stable) {
        Observable<Boolean> bleConnect = super.connectToMacWithoutScan(macAddr, waittime, stable);
        // Same post-connect steps as connectToMac, applied to a connection that skips scanning.
        return bleConnect.concatMap(ok -> checkService(LenovoBleApi.UUID_SERVER))
                .concatMap(ok -> turnonNotify())
                .doOnNext(ok -> preparedOK = true);
    }

    /**
     * Turns on the response notify and the version notify; true only if both succeed.
     */
    private Observable<Boolean> turnonNotify() {
        BleManager bleManager = BleManager.instance(context);
        Observable<Boolean> b1 = bleManager.enableCharacteristicNotify(LenovoBleApi.UUID_SERVER.toString(), LenovoBleApi.UUID_RESPONSE.toString(), null);
        Observable<Boolean> b3 = LenovoBleApi.turnOnVersionNotify();
        // merge subscribes to both enable requests at once and reduce folds their replies with &,
        // so one false reply (true & false = false) makes the result false; reduce emits only
        // after both sources complete.
        return Observable.merge(b1, b3)
                .reduce((b3_1, b3_2) -> b3_1 & b3_2);
    }

    @Override
    public Observable<Boolean> bindWithMac(String macAddr, long waittime) {
        // Connects without the stable flag, then reads the serial number, enables the band and
        // records the device under the given address before setting time and time zone.
        return connectToMac(macAddr, waittime, false)
                .concatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        return LenovoBleApi.getSn();
                    }
                })
                .concatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String s) {
                        return LenovoBleApi.enable();
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        DBDeviceApi.addDevice(context, productname, macAddr);
                        // The emitted false is ignored, because the next step only sends the
                        // current time.
                        return Observable.just(false);
                    }
                })
                .concatMap(ok -> FBBleApi1.setTime(SystemContant.timeFormat9.format(new Date())))
                .concatMap(ok -> FBBleApi1.setTimeZone(TimeUtil2.getTimeDev()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error from connect through time-zone setup drops the link so the
                        // band is not left connected half-bound; doOnError passes the error on to
                        // the subscriber.
                        BleManager.instance(context).disconnectConnection();
                    }
                });
    }

    @Override
    public Observable<Boolean> syncSetting() {
        // There are no settings to pull from this band, so the sync reports success at once.
        return Observable.just(true);
    }

    @Override
    public Observable<Integer> syncData(Handler handler) {
        // Each subscription runs the whole sync once, reporting progress as integers from 10 to
        // 100 through the subscriber and completing only after the final step; any failure is
        // forwarded as onError and skips the remaining steps.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Step reporting is switched off here and switched on again only at the end, so if
                // a step in between fails, reporting stays off until a later call enables it.
                LenovoBleApi.enableStepReport(0)    //同步同时不能上报
                        .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean aBoolean) {
                                return LenovoBleApi.stepStore();
                            }
                        })
                        .doOnNext(ok -> subscriber.onNext(10))
                        .concatMap(new Func1<Boolean, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Boolean aBoolean) {
                                return LenovoBleApi.getStep();
                            }
                        })
                        .doOnNext(ok -> subscriber.onNext(20))
                        .doOnNext(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                //更新当日步数
                                DBSportApi.savePace(context, integer);
                            }
                        })
                        .doOnNext(ok -> subscriber.onNext(30))
                        .concatMap(new Func1<Integer, Observable<List<BleTools.MonitorData>>>() {
                            @Override
                            public Observable<List<BleTools.MonitorData>> call(Integer integer) {
                                // Each record from the band carries a progress value, mapped onto
                                // the 30 to 70 range: progress 50 gives 30 + 0.4 * 50 = 50, and
                                // 100 gives 70; toList waits for every record so saving starts
                                // only after the transfer completes.
                                return LenovoBleApi.syncData()
                                        .doOnNext(monitorData -> {
                                            int progress = monitorData.getProgress();
                                            subscriber.onNext((int) (30.0 + 0.4 * progress));
                                        })
                                        .toList();
                            }
                        })
                        .doOnNext(ok -> subscriber.onNext(70))
                        .concatMap(new Func1<List<BleTools.MonitorData>, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(List<BleTools.MonitorData> objects) {
                                // Save progress is mapped onto 70 to 90, e.g. 50 gives 70 + 0.2 *
                                // 50 = 80; toList then map turns any number of save updates, even
                                // none, into a single true so the chain continues once.
                                return ModelDataManager.saveSyncData(context, DBUserApi.getLoginUser(context), objects)
                                        .doOnNext(integer -> {
                                            subscriber.onNext((int) (70.0 + 0.2 * integer));
                                        }).toList().map(ok -> true);
                            }
                        })
                        .doOnNext(ok -> subscriber.onNext(90))
                        .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(Boolean aBoolean) {
                                // A new formatter is built on each call with the default time
                                // zone, so no formatter is shared between threads; a local time of
                                // 14:05:09 ends the string with "140509".
                                SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");
                                timeFormat9.setTimeZone(TimeZone.getDefault());
                                return LenovoBleApi.setTime(timeFormat9.format(new Date()));
                            }
                        })
                        .doOnNext(ok -> subscriber.onNext(93))
                        .concatMap(ok -> LenovoBleApi.setTimeZone(TimeUtil2.getTimeDev()))
                        .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                            @Override
                            public Observable<Boolean> call(Boolean aBoolean) {
                                // Today's steps come from the local database; when the flag is set
                                // they are saved again and written to the band, otherwise the step
                                // passes straight through with true.
                                int step = DBSportApi.getStepOfDay(context, new Date());
                                Observable<Boolean> observable;
                                //如果缓存了固件升级成功
                                if (otaOrLogout) {
                                    //升级需要更新用于显示的数据库
                                    DBSportApi.savePace(context, step);
                                    //发送当前步数
                                    observable = LenovoBleApi.setStep(step);
                                } else {
                                    observable = Observable.just(true);
                                }
                                return observable;
                            }
                        })
                        .doOnNext(ok -> subscriber.onNext(95))
                        .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                            @Override
                            public Observable<? extends Boolean> call(Boolean aBoolean) {
                                // The flag is cleared only once every earlier step has succeeded,
                                // so after a failed sync the next one writes the step count again.
                                otaOrLogout = false;
                                return LenovoBleApi.enableStepReport(1);
                            }
                        }).doOnNext(ok -> subscriber.onNext(100))
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // Completion is signalled on the value from re-enabling step
                                // reports, after progress 100 has been emitted.
                                subscriber.onCompleted();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors from any step of the inner chain reach the caller of
                                // syncData here.
                                subscriber.onError(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Reads today's steps from the band and stores them as today's pace.
     */
    @Override
    public Observable<Boolean> getPace(Handler handler) {
        return LenovoBleApi.getStep()
                .doOnNext(step -> DBSportApi.savePace(context, step))
                .map(step -> true);
    }

    @Override
    public Observable<Boolean> getBtVer(BtDev dev) {
        // The version string is parsed, and its name, code and marks code are written into the
        // given device record as text through string concatenation before the record is saved; the
        // caller only receives true.
        return LenovoBleApi.getVer()
                .map(new Func1<String, FBDBTools.BtDevVersion>() {
                    @Override
                    public FBDBTools.BtDevVersion call(String s) {
                        return FBDBTools.parseBtDevVer(s);
                    }
                })
                .doOnNext(new Action1<FBDBTools.BtDevVersion>() {
                    @Override
                    public void call(FBDBTools.BtDevVersion btDevVersion) {
                        dev.setNordicVersion("" + btDevVersion.verName);
                        dev.setCoreVersion("" + btDevVersion.verCode);
                        dev.setProductor("" + btDevVersion.marksCode);
                        DBDeviceApi.updateDevice(context, dev);
                    }
                })
                .map(version -> true);
    }

    @Override
    public Observable<Boolean> beginToRun() {
        // Running mode needs no band command here; success is reported at once.
        return Observable.just(true);
    }

    @Override
    public Observable<Integer> stopRun() {
        // Stopping a run reports zero without contacting the band.
        return Observable.just(0);
    }

    /**
     * 找手机
     */
    @Override
    public Observable<Object> findPhoneFlag(boolean isNeed) {
        // Constant true, with no command sent to the band.
        return Observable.just(true);
    }

    /**
     * 摇动控制音乐
     */
    @Override
    public Observable<Boolean> musicFlag(boolean isNeed) {
        // Constant true, with no command sent to the band.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> prepareOTA(BtDev dev) {
        // Reconnect mode is turned off before the band is told to store steps, enter upgrade mode
        // and reset; after a 2000 ms delay the chain emits true.
        return Observable.just(true)
                .doOnNext(ok -> BleManager.instance(context).setReconnectMode(false))
                .concatMap(ok -> LenovoBleApi.stepStore())
                .concatMap(ok -> LenovoBleApi.setUpgradeMode())
                .concatMap(new Func1<Boolean, Observable<?>>() {
                    @Override
                    public Observable<?> call(Boolean ok) {
                        return LenovoBleApi.setDeviceReset();
                    }
                })
                .delay(2000L, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object ok) {
                        // Setting the flag makes the next syncData write the database step count
                        // back to the band.
                        otaOrLogout = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The flag is also set when any step fails, so the following sync still
                        // writes the step count.
                        otaOrLogout = true;
                    }
                })
                .map(ok -> true);
    }

    @Override
    public Observable<Integer> getPower() {
        return LenovoBleApi.getBattery();
    }

    @Override
    public Observable<Boolean> setAlarm1(String alarm) {
        return LenovoBleApi.setAlarmClock1(alarm);
    }

    @Override
    public Observable<Boolean> setAlarm2(String alarm) {
        return LenovoBleApi.setAlarmClock2(alarm);
    }

    /**
     * The B10 bands have no heart-rate sensor (Producter.hasHeartRate); nothing is measured or
     * saved.
     */
    @Override
    public Observable<Boolean> getStaticHeartRate() {
        return Observable.just(false);
    }

    @Override
    public Observable<Boolean> setSportAim() {
        // The goal from the user record is sent as text, e.g. a goal of 8000 is sent as "8000".
        String sportAim = DBUserApi.getSportAim(context) + "";
        return LenovoBleApi.setSportAim(sportAim);
    }

    @Override
    public Observable<Boolean> locatingBand() {
        return LenovoBleApi.LocatingBand();
    }

    @Override
    public Observable<Boolean> smsIncoming() {
        return LenovoBleApi.setSmsIncoming();
    }

    @Override
    public Observable<Boolean> saveHandup(String handup) {
        // The local setting is saved with true after the band accepts it and with false when the
        // band write fails; the error still reaches the subscriber.
        return LenovoBleApi.setHandup(handup)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveHandupString(context, handup, true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveHandupString(context, handup, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveHrMonitor(String hrMoniter) {
        // This setting is sent through FBBleApi1 rather than LenovoBleApi; the saved flag follows
        // the same success and failure rule as saveHandup.
        return FBBleApi1.setHrMonitor(hrMoniter)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveHeartRateMonitingString(context, hrMoniter, true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveHeartRateMonitingString(context, hrMoniter, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveLongSit(String longsit) {
        // On failure both error handlers run in order: first a toast shows the throwable's text,
        // then the setting is saved with false.
        return LenovoBleApi.setSitAlarm(longsit)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.shortShow(context, throwable + "");
                    }
                }).doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveLongSitString(context, longsit, true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveLongSitString(context, longsit, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveAlarm(final String alarm1, final String alarm2) {
        // A null alarm skips its band write and passes true on, e.g. alarm1 null and alarm2 set
        // writes only clock 2; when both are null nothing is sent and only the database save runs.
        return Observable.just(alarm1)
                .concatMap(new Func1<String, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(String s) {
                        if (s != null) {
                            return LenovoBleApi.setAlarmClock1(s);
                        } else {
                            return Observable.just(true);
                        }
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        if (alarm2 != null) {
                            return LenovoBleApi.setAlarmClock2(alarm2);
                        } else {
                            return Observable.just(true);
                        }
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // The emitted value is whatever saveAlarmString returns, and it runs only
                        // after both band writes succeed.
                        return Observable.just(DBUserApi.saveAlarmString(context, alarm1, alarm2, false));
                    }
                });
    }

    @Override
    public Observable<Boolean> pushMsg(String type, String text, String time, String snsType) {
        // Step reporting is paused around the message push, as in syncData; if the push fails,
        // reporting is not switched back on by this chain.
        return LenovoBleApi.enableStepReport(0).concatMap(new Func1<Boolean, Observable<String>>() {
            @Override
            public Observable<String> call(Boolean aBoolean) {
                return LenovoBleApi.pushMsg(type, text, time, snsType);
            }
        }).concatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                return LenovoBleApi.enableStepReport(1);
            }
        }).map(new Func1<Object, Boolean>() {
            @Override
            public Boolean call(Object o) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> pushMsgRequest(String key) {
        // No request step is needed for this band; success is reported at once.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> pushByte(byte[] indicateData) {
        // Raw bytes are not forwarded to this band; success is reported at once.
        return Observable.just(true);
    }

    @Override
    public Observable<Boolean> setCameraFlat(int flag) {
        return LenovoBleApi.setCameraFlag(flag);
    }

    @Override
    public Observable<Object> synMusicFlag(int flag) {
        return LenovoBleApi.synMusicFlag(flag);
    }

    @Override
    public Observable<Object> setAntLostFlag(boolean isNeed) {
        // The boolean is sent to the band as 1 for true and 0 for false.
        return LenovoBleApi.setAntLostFlag(isNeed ? 1 : 0);
    }

    @Override
    public Observable<Boolean> testAllBleCmd(String testmac) {
        // Exercises the band commands in a fixed order with a 30000 ms connect wait, a 30 s pause
        // between the two run-parameter writes and a 10 s pause while step reporting is on;
        // because syncData's records are not collected into a list, every step after it runs once
        // per record.
        return
                connectToMac(testmac, 30000L, false)
                .concatMap(ok -> LenovoBleApi.bind())
                        .concatMap(ok -> LenovoBleApi.getSn())
                        .concatMap(ok -> LenovoBleApi.getVer())
                        .concatMap(ok -> LenovoBleApi.enable())
                        .concatMap(ok -> LenovoBleApi.setTime(SystemContant.timeFormat9.format(new Date())))
                        .concatMap(ok -> LenovoBleApi.syncData())
                        .concatMap(ok -> LenovoBleApi.setRunParam(1))
                        .delay(30000L,TimeUnit.MILLISECONDS)
                        .concatMap(ok -> LenovoBleApi.setRunParam(0))
                        .concatMap(ok -> LenovoBleApi.setAlarmClock1("0,20,11111110,0700"))
                        .concatMap(ok -> LenovoBleApi.setAlarmClock2("0,20,11111110,0700"))
                        .concatMap(ok -> LenovoBleApi.setSitAlarm("030,0800,1700,0"))
                        .concatMap(ok -> LenovoBleApi.enableStepReport(1))
                        .delay(10000L,TimeUnit.MILLISECONDS)
                        .concatMap(ok -> LenovoBleApi.enableStepReport(0))
                        .concatMap(ok -> LenovoBleApi.getBattery())
                        .map(end -> true);

    }

    @Override
    public Observable<Object> setTWhours(boolean is24) {
        // The hour-format setting is not sent to this band; the constant true is returned.
        return Observable.just(true);
    }
}
