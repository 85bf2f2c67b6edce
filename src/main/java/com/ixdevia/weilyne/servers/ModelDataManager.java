/*
 * Moves health data between Bluetooth monitor records, the local database, a remote service and
 * Google Fit, with each step exposed as an RxJava 1 Observable. saveSyncData and
 * downloadAllHistory subscribe to their own work and do their database writes on the io scheduler.
 * They return a BehaviorSubject that reports percent progress and ends with completion or an
 * error. The upload methods read unsynced rows synchronously when they are called and build
 * request bodies from them. After a response, they pass the sent rows back to the database
 * servers. uploadLocalData merges three uploads and ANDs their results, and saveRunSport stores
 * one run and then calls uploadRealSport.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.constant.OtherContant;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.entity.BaseSleepState;
import com.ixdevia.weilyne.models.database.entity.BaseSleepStateCode;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.HeartRateServer;
import com.ixdevia.weilyne.models.database.servers.LocationServer;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.googlefit.Googlefit;
import com.ixdevia.weilyne.models.newwork.NetWorkApi1;
import com.ixdevia.weilyne.models.newwork.request.CommitAutoSleep;
import com.ixdevia.weilyne.models.newwork.request.CommitHeartRate;
import com.ixdevia.weilyne.models.newwork.request.CommitRealSport;
import com.ixdevia.weilyne.models.newwork.request.CommitSportData;
import com.ixdevia.weilyne.models.newwork.request.LoadBizDataReq;
import com.ixdevia.weilyne.models.newwork.response.BaseSleepListdata;
import com.ixdevia.weilyne.models.newwork.response.GetGolddata;
import com.ixdevia.weilyne.models.newwork.response.HeartDay;
import com.ixdevia.weilyne.models.newwork.response.LoadBizData;
import com.ixdevia.weilyne.models.newwork.response.SleepListdata;
import com.ixdevia.weilyne.models.newwork.response.SportListDataReal;
import com.ixdevia.weilyne.models.newwork.response.SportListdata;
import com.ixdevia.weilyne.utils.TimeUtil2;
import com.google.android.gms.common.api.GoogleApiClient;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

/**
 * 数据业务入口类。
 */
public class ModelDataManager {
    /**
     * 保存同步下来的数据到数据库,返回进度
     *
     * @return 保存进度，100表示结束
     */
    public static Observable<Integer> saveSyncData(final Context context, final User user, final List<BleTools.MonitorData> datalist) {
        // The save loop starts on the io scheduler through an internal subscription, so it can run
        // before the caller subscribes to the returned stream. A BehaviorSubject replays only its
        // latest percent to a late subscriber. In RxJava 1, a subscriber that arrives after
        // completion sees only the terminal event.
        LogUtil.i("begin to save data...");
        final BehaviorSubject<Integer> subject = BehaviorSubject.create();
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    LogUtil.i("save saveSportData begin");
                    // Auto-sleep records are collected here and handed to the sleep server as one
                    // list after the loop, because saveAutoSleepStateMonitorData takes the whole
                    // list.
                    ArrayList<BleTools.MonitorData> dataList = null;
                    SportServer sportServer = new SportServer(context);
                    HeartRateServer heartRateServer = new HeartRateServer(context);
                    for (int i = 0; i < datalist.size(); ++i) {
                        BleTools.MonitorData entity = datalist.get(i);
                        // The record type comes from the header. A type that matches none of the
                        // three constants is neither saved nor counted in progress.
                        if (entity.header.type == OtherContant.datatype_sport) {
                            sportServer.saveSportData(user, entity);
                            // i is read before this record is counted. With 4 sport records the
                            // values are 0, 25, 50 and 75, and the 100 below closes the run.
                            subject.onNext((int) (i * 100.0 / datalist.size()));
                        } else if (entity.header.type == OtherContant.datatype_sleep_heartrete) {
                            heartRateServer.saveHeartRate(user, entity);
                            subject.onNext((int) (i * 100.0 / datalist.size()));
                        } else if (entity.header.type == OtherContant.datatype_sleep_autosleep) {
                            // The list is created lazily, so dataList stays null when no
                            // auto-sleep record arrives and the sleep save below is skipped.
                            if (dataList == null) {
                                dataList = new ArrayList<BleTools.MonitorData>();
                            }
                            dataList.add(entity);
                        }
                    }
                    if (dataList != null) {
                        SleepServer sleepServer = new SleepServer(context);
                        // Auto-sleep records are saved in one batch after the loop and emit no
                        // progress of their own, so a list made only of them jumps straight to
                        // 100.
                        sleepServer.saveAutoSleepStateMonitorData(user, dataList);
                    }
                    // 100 and completion are sent only when every save succeeded; if an exception
                    // is caught, the subject ends with that error instead.
                    subject.onNext(100);
                    subject.onCompleted();

                    LogUtil.i("save saveSportData ok");
                } catch (SQLException e) {
                    LogUtil.i("save saveSportData " + e);
                    e.printStackTrace();
                    subject.onError(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    subject.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberErrorCatch());
        // Events reach the caller on the main thread. The subscription made above is not returned,
        // so unsubscribing from this stream does not stop the save.
        return subject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads daily sport, real-time sport and auto-sleep data together and folds their results
     * with AND into one Boolean. Three true results give true, and any false gives false. Each
     * upload reads its rows when this method is called, not when the result is subscribed. An
     * error from any source ends the merged stream with that error instead of producing false.
     */
    public static Observable<Boolean> uploadLocalData(final Context context, final User user) {
        Observable<Boolean> upSport = uploadSportData(context, user);
        Observable<Boolean> upRunSport = uploadRealSport(context, user);
        Observable<Boolean> upSleep = uploadAutoSleepData(context, user);
        // reduce emits only after every merged source completes, so the log below sees one final
        // value.
        return Observable.merge(upSport, upRunSport, upSleep).reduce(new Func2<Boolean, Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                return aBoolean && aBoolean2;
            }
        }).doOnNext(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LogUtil.i("uploadLocalData :" + aBoolean);
            }
        });
    }

    /**
     * 下载所有的历史数据
     *
     * @return 保存进度，100表示结束
     */
    public static Observable<Integer> downloadAllHistory(final Context context, final User user, Date start, Date end) {
        // Dates are sent as UTC strings in timeFormat9; a null date is left out, so the range is
        // open on that side (DownLoadActivity's all-data download passes null for both).
        LoadBizDataReq entity = new LoadBizDataReq();
        // The response of this request feeds the save chain below. Progress reaches the caller
        // only through progressSubject, which is returned while the chain is subscribed
        // internally.
        entity.setUsername(user.getId());
        entity.setStartDate(start == null ? null : TimeUtil2.getUtcString(SystemContant.timeFormat9, start));
        entity.setEndDate(end == null ? null : TimeUtil2.getUtcString(SystemContant.timeFormat9, end));
        final BehaviorSubject<Integer> progressSubject = BehaviorSubject.create();
        NetWorkApi1.loadBizData(context, entity).map(new Func1<String, LoadBizData>() {
            @Override
            public LoadBizData call(String s) {
                // 15 marks that a response arrived, before it is parsed. The per-item values below
                // are computed from zero: with 40 items, the first save reports 2 (1 / 40 * 100 =
                // 2.5, truncated).
                progressSubject.onNext(15);
                return JSON.parseObject(s, LoadBizData.class);
            }
        }).concatMap(new Func1<LoadBizData, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(final LoadBizData entity) {
                // The saves run inside fromCallable on the io scheduler. The callable catches its
                // own exceptions, reports them to the subject and returns false, so they never
                // reach the doOnError below.
                return Observable.fromCallable(new Func0<Boolean>() {
                    @Override
                    public Boolean call() {
                        boolean result;
                        try {
                            LogUtil.i("开始保存数据...");
                            int total = 0;
                            int current = 0;
                            // total counts all four lists, treating a null list as 0. When every
                            // list is null or empty no loop runs, so the division below never sees
                            // a zero total.
                            total += (entity.getSports() != null ? entity.getSports().size() : 0);
                            total += (entity.getRtsports() != null ? entity.getRtsports().size() : 0);
                            total += (entity.getDayHeartrates() != null ? entity.getDayHeartrates().size() : 0);
                            total += (entity.getSleeps() != null ? entity.getSleeps().size() : 0);
                            SportServer sportServer = new SportServer(context);
                            // Items are saved in a fixed order: daily sports, real-time sports,
                            // day heart rates, then sleeps. current runs across all four lists, so
                            // progress climbs on one scale; for example, 10 sports and 30 sleeps
                            // put the last sport at 25.
                            if (entity.getSports() != null) {
                                for (SportListdata sportListdata : entity.getSports()) {
                                    sportServer.saveFromNetworkResponse(user, sportListdata);
                                    ++current;
                                    int value = (int) (current * 1.0 / total * 100);
                                    progressSubject.onNext(value);
                                }
                            }
                            LogUtil.i("结束运动数据...");
                            if (entity.getRtsports() != null) {
                                for (SportListDataReal item : entity.getRtsports()) {
                                    // Real-time items go through the same SportServer, using the
                                    // saveFromNetworkResponse overload that takes
                                    // SportListDataReal.
                                    sportServer.saveFromNetworkResponse(user, item);
                                    ++current;
                                    int value = (int) (current * 1.0 / total * 100);
                                    progressSubject.onNext(value);
                                }
                            }

                            LogUtil.i("结束专项数据...");
                            HeartRateServer heartRateServer = new HeartRateServer(context);
                            if (entity.getDayHeartrates() != null) {
                                for (HeartDay item : entity.getDayHeartrates()) {
                                    heartRateServer.saveHeartRate(user, item);
                                    Log.i("心率数据的保存", item.toString());
                                    ++current;
                                    int value = (int) (current * 1.0 / total * 100);
                                    progressSubject.onNext(value);
                                }
                            }

                            LogUtil.i("结束心率数据...");
                            SleepServer sleepServer = new SleepServer(context);
                            if (entity.getSleeps() != null) {
                                for (SleepListdata item : entity.getSleeps()) {
                                    sleepServer.saveFromNetworkResponse(user, item);
                                    ++current;
                                    int value = (int) (current * 1.0 / total * 100);
                                    progressSubject.onNext(value);
                                }
                            }
                            // 100 and completion are sent only when every save succeeded; a caught
                            // exception ends the subject with that error and returns false.
                            progressSubject.onNext(100);
                            progressSubject.onCompleted();

                            LogUtil.i("结束睡眠数据...");
                            LogUtil.i("保存所有数据结束...");

                            result = true;
                        } catch (SQLException e) {
                            result = false;
                            e.printStackTrace();
                            LogUtil.i("结束..." + e);
                            progressSubject.onError(e);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = false;
                            progressSubject.onError(e);
                        }
                        // This Boolean goes only to the internal subscriber; the caller learns of
                        // a failure through the subject's error.
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // A failed request ends the progress too.
                progressSubject.onError(e);
            }
        }).subscribe(new SubscriberErrorCatch());

        return progressSubject.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 把本地运动数据写入google fit
     */
    public static Observable<Boolean> uploadGooglefitData(final Context context,
                                                          final GoogleApiClient mClient,
                                                          final User user) {
        // Reads the sports still to be written to Google Fit, synchronously when this method is
        // called. It fills distance and calorie on each one before the write, and after a true
        // write result it passes the list to updateGoogleFitSport. An empty list yields true
        // without contacting Google Fit, and a SQLException on the read yields false.
        try {
            final SportServer sportServer = new SportServer(context);
            final List<Sport> sportList = sportServer.getGoogleFitSport(user);

            Observable<Boolean> result;
            if (sportList.size() == 0) {
                LogUtil.i("没有新的Google fit数据");
                result = Observable.just(true);
            } else {
                for (Sport sport : sportList) {
                    // Distance is derived from the step count and the user's height. Calorie is
                    // derived from the weight, truncated to int, and that distance. Both are set
                    // on the in-memory entities that are written below.
                    sport.setDistance((int) DBSportApi.getDistanceByStep(sport.getStepCount(), user.getHeight()));
                    sport.setCalorie(DBSportApi.getCalorie(user.getWeight().intValue(), sport.getDistance()));
                }
                // Starting from just(true) and using concatMap defers writeStep until the returned
                // Observable is subscribed, so calling this method alone writes nothing to Google
                // Fit.
                result = Observable.just(true).concatMap(new Func1<Object, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Object o) {
                        return Googlefit.writeStep(context, mClient, sportList);
                    }
                }).doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LogUtil.i("google fit save ok");
                    }
                }).doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Only a true write result hands the list to the update, and a false one
                        // leaves the rows untouched. A SQLException from the update is printed and
                        // does not change the emitted value.
                        if (aBoolean) {
                            try {
                                sportServer.updateGoogleFitSport(sportList);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * Sends unsynced daily sport rows in one request and passes the same rows to updateSport once
     * the response is parsed. The rows are read synchronously at call time. An empty read gives
     * true with no request, and a SQLException on the read gives false. A failed request or an
     * unparsable response ends the stream with an error rather than false.
     */
    public static Observable<Boolean> uploadSportData(final Context context, final User user) {
        try {
            final SportServer sportServer = new SportServer(context);
            final List<Sport> sportList = sportServer.getUnSyncSport(user);

            Observable<Boolean> result;
            if (sportList.size() == 0) {
                LogUtil.i("没有新的运动数据");
                result = Observable.just(true);
            } else {
                // Every row goes into a single Day whose Detail list holds one entry per row, in
                // read order.
                final CommitSportData entity = new CommitSportData();
                entity.setUsername(user.getId());
                entity.setSportdata(new ArrayList<CommitSportData.Day>());
                CommitSportData.Day data = new CommitSportData.Day();
                entity.getSportdata().add(data);
                data.setDetail(new ArrayList<CommitSportData.Detail>());
                for (Sport sport : sportList) {
                    CommitSportData.Detail detail = new CommitSportData.Detail();
                    data.getDetail().add(detail);
                    // Start and end are sent as UTC strings in timeFormat9, the same format
                    // downloadAllHistory uses for its range.
                    detail.setStartTime(TimeUtil2.getUtcString(SystemContant.timeFormat9, sport.getStartTime()));
                    detail.setEndTime(TimeUtil2.getUtcString(SystemContant.timeFormat9, sport.getEndTime()));
                    // Distance and calorie are recomputed from steps, height and weight before
                    // sending, as in uploadGooglefitData. This overwrites whatever the entity
                    // held, and the recomputed values are the ones placed in the Detail.
                    sport.setDistance((int) DBSportApi.getDistanceByStep(sport.getStepCount(), user.getHeight()));
                    sport.setCalorie(DBSportApi.getCalorie(user.getWeight().intValue(), sport.getDistance()));
                    detail.setCalorie(sport.getCalorie());
                    detail.setDistance(sport.getDistance());
                    detail.setMode(sport.getMode());
                    // aerobics is sent as the string "1" when true and "0" otherwise.
                    detail.setLivenCode(sport.getAerobics() ? "1" : "0");
                    detail.setStep(sport.getStepCount());
                    detail.setState(sport.getTypeCode());
                }
                // The seed value false is never used; concatMap only defers the commit until
                // subscription.
                result = Observable.just(false).concatMap(new Func1<Object, Observable<String>>() {
                    @Override
                    public Observable<String> call(Object o) {
                        return NetWorkApi1.commitSportData(context, entity);
                    }
                }).map(new Func1<String, List<GetGolddata>>() {
                    @Override
                    public List<GetGolddata> call(String s) {
                        // The parsed list is only logged. Any response that parses as a
                        // GetGolddata array counts as success.
                        List<GetGolddata> entity = JSON.parseArray(s, GetGolddata.class);
                        LogUtil.i("uploadSportData + response = " + entity);
                        return entity;
                    }
                }).doOnNext(new Action1<List<GetGolddata>>() {
                    @Override
                    public void call(List<GetGolddata> entity) {
                        try {
                            // A SQLException while updating is printed and swallowed, so the
                            // stream still yields true.
                            sportServer.updateSport(sportList);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).map(new Func1<List<GetGolddata>, Boolean>() {
                    @Override
                    public Boolean call(List<GetGolddata> entity) {
                        return true;
                    }
                });
            }

            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * Sends unsynced sleep states and unsynced heart rates together in one auto-sleep record, and
     * sends the same heart rates separately through uploadHeart; the two results are ANDed. Both
     * lists are read synchronously at call time. Only when both lists are empty is true returned
     * with no request. A non-empty heart rate list on its own still sends a record whose
     * original-state list is empty.
     */
    public static Observable<Boolean> uploadAutoSleepData(final Context context, final User user) {
        try {
            final SleepServer sleepServer = new SleepServer(context);
            final HeartRateServer heartRateServer = new HeartRateServer(context);
            final List<BaseSleepState> baseSleepStateList = sleepServer.getUnsyncSleepState(user);
            final List<HeartRate> heartRateList = heartRateServer.getUnSyncHeartRate(user);

            Observable<Boolean> result;
            if (baseSleepStateList.size() == 0 && heartRateList.size() == 0) {
                LogUtil.i("没有新的睡眠数据");
                result = Observable.just(true);
            } else {
                CommitAutoSleep entity = new CommitAutoSleep();
                entity.setUsername(user.getId());
                // bind and acts are sent as empty lists; only heartRates and originalState are
                // filled.
                entity.setBind(new ArrayList<>());

                final CommitAutoSleep.Record record = new CommitAutoSleep.Record();
                record.setHeartRates(new ArrayList<CommitAutoSleep.HeartRate>());
                record.setActs(new ArrayList<>());
                record.setOriginalState(new ArrayList<CommitAutoSleep.OriginalState>());

                for (BaseSleepState sleepState : baseSleepStateList) {
                    List<String> temp = new ArrayList<String>();
                    // Each state's codes are sent as strings of their values, in stored order,
                    // along with its cycle and count.
                    for (BaseSleepStateCode code : sleepState.getStateCode()) {
                        temp.add(code.getValue().toString());
                    }
                    CommitAutoSleep.OriginalState originalState = new CommitAutoSleep.OriginalState();
                    // Sleep and heart rate times use timeFormat7, not the timeFormat9 of the sport
                    // uploads.
                    originalState.setStartTime(TimeUtil2.getUtcString(SystemContant.timeFormat7, sleepState.getStartTime()));
                    originalState.setEndTime(TimeUtil2.getUtcString(SystemContant.timeFormat7, sleepState.getEndTime()));
                    originalState.setStateCode(temp);
                    originalState.setStateCyc(sleepState.getStateCyc());
                    originalState.setStateNum(sleepState.getStateNum());
                    record.getOriginalState().add(originalState);
                }

                for (HeartRate heartRate : heartRateList) {
                    CommitAutoSleep.HeartRate rate = new CommitAutoSleep.HeartRate();
                    rate.setGv(heartRate.getValue());
                    rate.setGt(TimeUtil2.getUtcString(SystemContant.timeFormat7, heartRate.getTime()));
                    record.getHeartRates().add(rate);
                }

                entity.setBaseSleep(record);

                // The reply is parsed as a BaseSleepListdata and saved for the user. The sent
                // states are then passed to saveUnsyncSleepState, with both saves on the io
                // scheduler.
                Observable<Boolean> upSleep = NetWorkApi1.commitAutoSleepData(context, entity).map(new Func1<String, BaseSleepListdata>() {
                    @Override
                    public BaseSleepListdata call(String s) {
                        LogUtil.i("commitAutoSleepData = s");
                        return JSON.parseObject(s, BaseSleepListdata.class);
                    }
                }).concatMap(new Func1<BaseSleepListdata, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final BaseSleepListdata sleepListdatas) {
                        return Observable.fromCallable(new Func0<Boolean>() {
                            @Override
                            public Boolean call() {
                                // Any exception from either save is printed and swallowed, so this
                                // branch yields true once a reply has parsed. If
                                // saveAutoSleepResponse throws, saveUnsyncSleepState is skipped.
                                try {
                                    sleepServer.saveAutoSleepResponse(user, sleepListdatas);
                                    sleepServer.saveUnsyncSleepState(baseSleepStateList);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                }).observeOn(AndroidSchedulers.mainThread());

                // uploadHeart returns just(true) for an empty list, so merge always gets two
                // sources. Using & on the unboxed values gives the same result as &&.
                result = Observable.merge(upSleep, uploadHeart(context, user, heartRateList)).reduce(new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean, Boolean aBoolean2) {
                        return aBoolean & aBoolean2;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
            }

            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * Sends the given heart rates as one HeartRateDay whose start and end times are taken from the
     * first and last list entries, then passes the list to saveSyncHeartRate on the io scheduler.
     * The response body is ignored and a SQLException on the save is swallowed, so a completed
     * request yields true. An empty list leaves the request unbuilt and returns just(true) without
     * sending anything.
     */
    @NonNull
    private static Observable<Boolean> uploadHeart(final Context context, final User user, final List<HeartRate> heartRateList) {
        CommitHeartRate entity = new CommitHeartRate();
        if (heartRateList.size() > 0) {
            entity.setUsername(user.getId());
            entity.setDayHeartrates(new ArrayList<CommitHeartRate.HeartRateDay>());
            entity.getDayHeartrates().add(new CommitHeartRate.HeartRateDay());
            entity.getDayHeartrates().get(0).setHeartrates(new ArrayList<CommitHeartRate.HeartRate>());
            HeartRate start = heartRateList.get(0);
            HeartRate end = heartRateList.get(heartRateList.size() - 1);
            entity.getDayHeartrates().get(0).setStartTime(TimeUtil2.getUtcString(SystemContant.timeFormat7, start.getTime()));
            entity.getDayHeartrates().get(0).setEndTime(TimeUtil2.getUtcString(SystemContant.timeFormat7, end.getTime()));
            for (HeartRate heartRate : heartRateList) {
                CommitHeartRate.HeartRate temp = new CommitHeartRate.HeartRate();
                entity.getDayHeartrates().get(0).getHeartrates().add(temp);
                temp.setGv(heartRate.getValue());
                temp.setGt(TimeUtil2.getUtcString(SystemContant.timeFormat7, heartRate.getTime()));
            }
        }
        return heartRateList.size() == 0 ? Observable.just(true) :
                NetWorkApi1.commitHeartRateData(context, entity).map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return true;
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        return Observable.fromCallable(new Func0<Boolean>() {
                            @Override
                            public Boolean call() {
                                try {
                                    HeartRateServer server = new HeartRateServer(context);
                                    server.saveSyncHeartRate(heartRateList);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                });
    }

    /**
     * Builds one request holding every unsynced real-time sport, each with the locations and heart
     * rates looked up by its start and end times, and sends it. After a response, the same list
     * goes to setRealSportSynced. The unsynced list is read without the user, while the user is
     * used for the heart rate lookup and the username. All reads happen synchronously at call
     * time, and a SQLException on any of them gives false.
     */
    public static Observable<Boolean> uploadRealSport(final Context context, final User user) {
        try {
            final SportServer sportServer = new SportServer(context);
            final LocationServer locationServer = new LocationServer(context);
            final HeartRateServer heartRateServer = new HeartRateServer(context);
            final List<SportReal> realsportlist = sportServer.getUnSyncRealSport();
            CommitRealSport entity = new CommitRealSport();
            entity.setUsername(user.getId());
            entity.setRtsportdata(new ArrayList<CommitRealSport.RTsportdata>());
            entity.getRtsportdata().add(new CommitRealSport.RTsportdata());
            // detail is a public field set directly, and every run is added to this single
            // RTsportdata entry.
            entity.getRtsportdata().get(0).detail = new ArrayList<CommitRealSport.Detail>();
            for (int i = 0; i < realsportlist.size(); ++i) {
                CommitRealSport.Detail item = new CommitRealSport.Detail();
                item.location = new ArrayList<CommitRealSport.Location>();
                item.heartrates = new ArrayList<CommitRealSport.HeartRate>();
                SportReal sportReal = realsportlist.get(i);
                item.calorie = sportReal.getCalorie();
                item.distance = sportReal.getDistance();
                item.endTime = TimeUtil2.getUtcString(SystemContant.timeFormat9, sportReal.getEndTime());
                item.startTime = TimeUtil2.getUtcString(SystemContant.timeFormat9, sportReal.getStartTime());
                // The entity's freqland value is sent in the field named foreland.
                item.foreland = sportReal.getFreqland();
                item.freq = sportReal.getFreq();
                item.step = sportReal.getStepCount();
                item.pace = sportReal.getPace();
                item.speed = sportReal.getSpeed();

                // A null location list counts as no points. Each point sends x as longitude and y
                // as latitude, both as floats. direct is set only when present and otherwise keeps
                // the field's default.
                List<Location1> locationlist = locationServer.getLocations(sportReal.getStartTime(), sportReal.getEndTime());
                if (locationlist != null) {
                    for (Location1 location1 : locationlist) {
                        CommitRealSport.Location l = new CommitRealSport.Location();
                        l.longitude = location1.getX().floatValue();
                        l.latitude = location1.getY().floatValue();
                        if (location1.getDirect() != null) {
                            l.direct = location1.getDirect().intValue();
                        }
                        l.speed = location1.getSpeed().intValue();
                        l.time = TimeUtil2.getUtcString(SystemContant.timeFormat9, location1.getTime());
                        item.location.add(l);
                    }
                }

                // Heart rates for the run are looked up by the same start and end times; values
                // are sent as strings and times in timeFormat9.
                List<HeartRate> heartRateList = heartRateServer.getRunHeartRate(user, sportReal.getStartTime(), sportReal.getEndTime());
                if (heartRateList != null) {
                    for (HeartRate heartRateItem : heartRateList) {
                        CommitRealSport.HeartRate heartRate = new CommitRealSport.HeartRate();
                        heartRate.gt = TimeUtil2.getUtcString(SystemContant.timeFormat9, heartRateItem.getTime());
                        heartRate.gv = heartRateItem.getValue().toString();
                        item.heartrates.add(heartRate);
                    }
                }

                entity.getRtsportdata().get(0).detail.add(item);
            }
            Observable<Boolean> result;
            // An empty detail list means no unsynced run was read, so true is returned with no
            // request.
            if (entity.getRtsportdata().get(0).detail.size() == 0) {
                LogUtil.i("无新专项运动数据");
                result = Observable.just(true);
            } else {
                // The synced marking runs inside map, on whichever thread delivers the response. A
                // SQLException there is printed, and the result is still true.
                result = NetWorkApi1.commitRealSport(context, entity).map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        try {
                            sportServer.setRealSportSynced(realsportlist);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
            return Observable.just(false);
        }
    }

    /**
     * 保存专项运动数据到本地，再上传未同步的专项运动数据到云端，返回true表示上传请求成功了。
     */
    public static Observable<Boolean> saveRunSport(final Context context, final User user, final SportReal sportReal,
                                                   final ArrayList<HeartRate> heartRateList, final List<Location1> locationList) {
        // Saves one run, its heart rates and its locations on the io scheduler, then uploads all
        // unsynced real-time sports through uploadRealSport. The Boolean from the save is not
        // checked: after a SQLException it is false and the upload still runs. Any other exception
        // ends the stream with an error before the upload.
        Observable<Boolean> observable = Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    SportServer sportServer = new SportServer(context);
                    HeartRateServer heartRateServer = new HeartRateServer(context);
                    LocationServer locationServer = new LocationServer(context);
                    sportServer.saveRealSport(user, sportReal);
                    // The run is saved before its heart rates and locations, so an exception in a
                    // later save comes after the run has already been written.
                    heartRateServer.saveSportHeartRate(heartRateList);
                    locationServer.saveLocations(locationList);
                    LogUtil.i("save sport data okheartRate size = " + heartRateList.size());
                    return true;
                } catch (SQLException e) {
                    LogUtil.i("save sport data error " + e);
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The save runs on the io scheduler, and the upload follows on the main thread: the HTTP
        // client hands its answer back to the looper of the thread that posts the request.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // uploadRealSport is called only after the save has emitted, and on the
                        // main thread, so its synchronous reads run there and happen after the
                        // save.
                        return uploadRealSport(context, user);
                    }
                });
    }
}
