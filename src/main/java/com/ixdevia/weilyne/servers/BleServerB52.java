/*
 * Drives one model of wristband over BLE by chaining the command observables of FBBleApi1 and
 * FBBleApi2 with concatMap, so each command is sent only after the previous one emits, and an
 * error at any step ends the whole chain. Connecting checks the service, turns on notifications,
 * marks the connection prepared and sends the phone language. Binding adds the serial read, the
 * enable command, storing the device, auto-connect, the firmware version and the user profile.
 * Results and accepted settings are written through the DB*Api helpers, and sync outcomes go to
 * the handler that syncData stores and next() posts to.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.bluetooth.FBBleApi1;
import com.ixdevia.weilyne.models.bluetooth.FBBleApi2;
import com.ixdevia.weilyne.models.database.FBDBTools;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.utils.SystemUtil;
import com.ixdevia.weilyne.utils.TimeUtil2;

import dolphin.tools.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * preparedOK and otaOrLogout are assigned here but not declared in this class, so they are
 * inherited from BleServer along with the context and product fields it reads.
 */
public class BleServerB52 extends BleServer {
    /**
     * How a sync ended, sent to the handler given to syncData; a failure carries 1, or 2 when the
     * error text contains "00000001", in its low bits.
     */
    static final int MSG_SYNC_SUCCESS = 0x100;
    /**
     * Worked example: a failure whose error text contains "00000001" reaches the handler as 0x202,
     * any other failure as 0x201, and a success as 0x100.
     */
    static final int MSG_SYNC_FAIL = 0x200;

    /** the handler given to the last syncData */
    private Handler handler;

    /** run mode last sent to the band with AT+RUN: 1 while a run is recorded */
    int sportType = 0;

    public BleServerB52(Context context, String productor) {
        super(context, productor);
    }

    /**
     * concatMap subscribes to each observable only after the previous one emits. The order is
     * therefore the FBBleApi1 response characteristic, the FBBleApi2 response characteristic, the
     * version notify and then the biz notify. The chain emits whatever b4 emits.
     */
    private Observable<Boolean> turnonNotify() {
        BleManager bleManager = BleManager.instance(context);
        Observable<Boolean> b1 = bleManager.enableCharacteristicNotify(FBBleApi1.UUID_SERVER.toString(), FBBleApi1.UUID_RESPONSE.toString(), null);
        Observable<Boolean> b2 = bleManager.enableCharacteristicNotify(FBBleApi2.UUID_SERVER.toString(), FBBleApi2.UUID_RESPONSE.toString(), null);

        Observable<Boolean> b3 = FBBleApi1.turnOnVersionNotify();

        Observable<Boolean> b4 = FBBleApi2.turnBizNotify();

        // Starting from just(true) lets b1 be a concatMap step like the rest. The helper bodies
        // below ignore the incoming value, so only the order counts. If a step emits more than
        // once, every later step runs once per emission.
        return Observable.just(true)
                .concatMap(x -> b1)
                .concatMap(TurnonNotify1Func.create(b2))
                .concatMap(TurnonNotify2Func.create(b3))
                .concatMap(BleServerB52TurnonNotifyLambda3Func.lambdaFactory$(b4));
    }


    /**
     * 绑定手环的流程
     */
    @Override
    public Observable<Boolean> bindToCurrentDevice(long timeout) {
        // The user is read once, when the chain is built, and the same User feeds the height,
        // weight and sex steps. A logged-in user is a precondition: with null, user.getHeight()
        // throws inside step 10 and the chain ends with that error.
        User user = DBUserApi.getLoginUser(context);
        // Pads to at least three integer digits with no decimal part: 65 gives "065", 170 stays
        // "170", and any fraction is rounded off.
        DecimalFormat df = new DecimalFormat("000");

        // Order: bind, serial read, enable, store the device and turn on auto-connect, read the
        // firmware version, then language, height, weight, sex, time and time zone. getBtVer
        // fetches its device through getMainDevice after addDevice has run, so the version is
        // written to whatever row is main at that point.
        return FBBleApi1.bind()
                .concatMap(BleServerB52BindToCurrentDeviceLambda4Func.lambdaFactory$())
                .concatMap(BleServerB52BindToCurrentDeviceLambda5Func.lambdaFactory$())
                .doOnNext(BleServerB52BindToCurrentDeviceLambda6Action.lambdaFactory$(this))
                .doOnNext(BleServerB52BindToCurrentDeviceLambda7Action.lambdaFactory$(this))
                .concatMap(BleServerB52BindToCurrentDeviceLambda8Func.lambdaFactory$(this))
                .concatMap(x -> FBBleApi1.setLan(SystemUtil.getLanguage(context)))
                .concatMap(BindToCurrentDevice10Func.create(user))
                .concatMap(BindToCurrentDevice11Func.create(df, user))
                .concatMap(BindToCurrentDevice12Func.create(user))
                .concatMap(BindToCurrentDevice13Func.create())
                .concatMap(BindToCurrentDevice14Func.create());
    }

    @Override
    public Observable<Boolean> connectToMac(String mac, long timeout, boolean stopscan) {
        // Runs only after the base connection emits: checks that the FBBleApi1 service exists,
        // enables notifications, sets preparedOK and sends the language. preparedOK is set before
        // setLan, so it is already true if the language command fails.
        Observable<Boolean> bleConnect = super.connectToMac(mac, timeout, stopscan);
        return bleConnect.concatMap(ConnectToMac15Func.create(this))
                .concatMap(ConnectToMac16Func.create(this))
                .doOnNext(ConnectToMac17Action.create(this))
                .concatMap(ConnectToMac18Func.create(this));
    }

    @Override
    public Observable<Boolean> connectToMacWithoutScan(String mac, long timeout, boolean stopscan) {
        // Same post-connect steps as connectToMac, built on the base class's connect without a
        // scan.
        Observable<Boolean> bleConnect = super.connectToMacWithoutScan(mac, timeout, stopscan);
        return bleConnect.concatMap(ConnectToMacWithoutScan19Func.create(this))
                .concatMap(ConnectToMacWithoutScan20Func.create(this))
                .doOnNext(ConnectToMacWithoutScan21Action.create(this))
                .concatMap(ConnectToMacWithoutScan22Func.create(this));
    }


    /**
     * 跟绑定过的设备重新建立连接
     */
    @Override
    public Observable<Boolean> bindWithMac(String mac, long timeout) {
        // Reconnects without stopping the scan, then reads the serial and enables the band as
        // binding does, but skips the bind, version and profile steps. The doOnError sits last, so
        // an error anywhere, including a failed connect, drops the BLE connection.
        return connectToMac(mac, timeout, false)
                .concatMap(BindWithMac23Func.create())
                .concatMap(BindWithMac24Func.create())
                .doOnNext(BindWithMac25Action.create(this, mac))
                .doOnNext(BindWithMac26Action.create(this))
                .doOnError(BindWithMac27Action.create(this));
    }


    /**
     * 同步语言和个人信息（身高、体重、性别）
     */
    @Override
    public Observable<Boolean> syncSetting() {
        User user = DBUserApi.getLoginUser(context);

        DecimalFormat df = new DecimalFormat("000");
        // Language, then height, weight and sex, sent one after another. Here height also passes
        // through the three-digit format and back to int, so a fractional height is rounded: 172.6
        // gives "173" and then 173.
        return Observable.just(true)
                .concatMap(SyncSetting28Func.create(this))
                .concatMap(SyncSetting29Func.create(df, user))
                .concatMap(SyncSetting30Func.create(df, user))
                .concatMap(SyncSetting31Func.create(user));
    }

    /**
     * 加载最新数据，并更新
     */
    @Override
    public Observable<Integer> syncData(Handler handler) {
        // The handler is told how the sync ended (next). The step-by-step sync is SyncDataTask;
        // every onNext and terminal event of this observable comes from it.
        this.handler = handler;
        return Observable.create(new SyncDataTask(this));
    }

    /**
     * Reads today's steps from the band and stores them as today's pace.
     */
    @Override
    public Observable<Boolean> getPace(Handler handler) {
        // Each step count the band returns is saved as pace, then replaced by true, so callers
        // only see that the read succeeded.
        return FBBleApi1.getStep()
                .doOnNext(step -> DBSportApi.savePace(context, step))
                .map(step -> true);
    }

    /**
     * 此蓝牙模块读取版本
     */
    @Override
    public Observable<Boolean> getBtVer(final BtDev dev) {
        // The version string is parsed into name, code and marks, copied into dev, and saved. dev
        // must be non-null because its setters are called directly. The final map turns the parsed
        // version into true.
        return FBBleApi2.getVer().map(new Func1<String, FBDBTools.BtDevVersion>() {
            @Override
            public FBDBTools.BtDevVersion call(String s) {
                return FBDBTools.parseBtDevVer(s);
            }
        }).doOnNext(new Action1<FBDBTools.BtDevVersion>() {
            @Override
            public void call(FBDBTools.BtDevVersion btDevVersion) {
                // The "" + concatenation turns each field into text whatever its type, and turns a
                // null field into "null".
                dev.setNordicVersion(""+btDevVersion.verName);
                dev.setCoreVersion("" + btDevVersion.verCode);
                dev.setProductor("" + btDevVersion.marksCode);
                DBDeviceApi.updateDevice(context, dev);
            }
        }).map(GetBtVer32Func.create());
    }

    /**
     * 设置升级模式并重启设备，随后断开连接以进行OTA
     */
    @Override
    public Observable<Boolean> prepareOTA(BtDev dev) {
        // Upgrade mode first, then reset. Whether the reset is acknowledged or either command
        // fails, otaOrLogout is set and the OTA disconnect runs, so the link is dropped in both
        // cases.
        return FBBleApi2.setUpgradeMode()
                .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return FBBleApi2.setDeviceReset();
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        otaOrLogout=true;
                        BleManager.instance(context).OTAdisconnect();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        otaOrLogout=true;
                        BleManager.instance(context).OTAdisconnect();
                    }
                });
    }

    @Override
    public Observable<Boolean> beginToRun() {
        // The band's string reply is discarded. sportType becomes 1 only after the band answers,
        // so a failed command leaves it unchanged.
        return FBBleApi1.setRunParam(1).map(BeginToRun33Func.create())
                .doOnNext(x -> sportType = 1);
    }

    @Override
    public Observable<Integer> stopRun() {
        // stopRun34 parses the reply as a decimal integer. A non-numeric reply throws
        // NumberFormatException, which ends the observable with an error before sportType is reset
        // to 0.
        return FBBleApi1.setRunParam(0).map(StopRun34Func.create())
                .doOnNext(x -> sportType = 0);
    }

    /**
     * 设置闹钟1
     */
    @Override
    public Observable<Boolean> setAlarm1(String alarm) {
        return FBBleApi1.setAlarmClock1(alarm);
    }

    /**
     * 设置闹钟2
     */
    @Override
    public Observable<Boolean> setAlarm2(String alarm) {
        return FBBleApi1.setAlarmClock2(alarm);
    }


    /**
     * 读取电池电量
     */
    @Override
    public Observable<Integer> getPower() {
        return FBBleApi1.getBattery();
    }

    @Override
    public Observable<Boolean> setSportAim() {
        String goalRemind = DBUserApi.getGoalRemindString(context);
        String sportAim = "00000";
        // Only the stored values "01" or "1" enable the goal; any other value, including null,
        // sends "00000". A goal of 8000 goes out as "8000", with no padding to five digits.
        if ("01".equals(goalRemind) || "1".equals(goalRemind)) {
            sportAim = DBUserApi.getSportAim(context) + "";
        }
        return FBBleApi1.setSportAim(sportAim);
    }

    @Override
    public Observable<Boolean> locatingBand() {
        return FBBleApi1.LocatingBand();
    }

    @Override
    public Observable<Boolean> smsIncoming() {
        return FBBleApi1.setSmsIncoming();
    }

    @Override
    public Observable<Boolean> saveHandup(final String handup) {
        // Saved with true once the band acknowledges and with false if the command fails, so the
        // stored flag records whether the band took this value.
        return FBBleApi1.setHandup(handup)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveHandupString(context, handup, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveHandupString(context, handup, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveHrMonitor(final String hrMoniter) {
        // Same pattern as saveHandup: true on acknowledgement, false on failure.
        return FBBleApi1.setHrMonitor(hrMoniter)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveHeartRateMonitingString(context, hrMoniter, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveHeartRateMonitingString(context, hrMoniter, false);
                    }
                });
    }

    @Override
    public Observable<Boolean> saveLongSit(final String longsit) {
        // On failure the toast shows before the false save, because doOnError actions run in the
        // order they are chained.
        return FBBleApi1.setSitAlarm(longsit)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.shortShow(context,""+throwable);
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DBUserApi.saveLongSitString(context, longsit, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DBUserApi.saveLongSitString(context, longsit, false);

                    }
                });

    }


    @Override
    public Observable<Boolean> saveAlarm(final String alarm1, final String alarm2) {
        // Each alarm is sent only when non-null; a null alarm passes through just(true) instead.
        // After both, the strings are saved with the flag false and the save result is emitted. A
        // failed send ends the chain before the save.
        return Observable.just(alarm1)
                .concatMap(new Func1<String, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(String s) {
                        return s != null ?
                                FBBleApi1.setAlarmClock1(s) :
                                Observable.just(true);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        return alarm2 != null ?
                                FBBleApi1.setAlarmClock2(alarm2) :
                                Observable.just(true);
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        return Observable.just(DBUserApi.saveAlarmString(context, alarm1, alarm2, false));
                    }
                });
    }

    @Override
    public Observable<Boolean> getStaticHeartRate() {
        // The measured rate is saved, then the end-measurement command is sent on success or
        // failure. That call is subscribed on its own with SubscriberErrorCatch, so its outcome
        // does not reach this observable.
        return FBBleApi1.getStaticHeartRateBegin()
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return DBHeartRateApi.saveStaticHeartRate(context, integer);
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        FBBleApi1.getStaticHeartRateEnd().subscribe(new SubscriberErrorCatch());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        FBBleApi1.getStaticHeartRateEnd().subscribe(new SubscriberErrorCatch());
                    }
                });
    }

    @Override
    public Observable<Boolean> pushMsg(String type, String text, String time, String snsType) {

        // The band's reply text is dropped, and every reply is reported as true.
        return FBBleApi1.pushMsg(type,text,time,snsType).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> pushMsgRequest(String param) {

        // Sends the first push request and reports any reply as true.
        return FBBleApi1.requestPushMsg1().map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> musicFlag(boolean pushmusic) {
        return FBBleApi1.musicFlag(pushmusic ? 1 : 0);
    }

    @Override
    public Observable<Boolean> pushByte(byte[] data) {
        return FBBleApi1.sendByteData("pushByte",data);
    }


    @Override
    public Observable<Boolean> setCameraFlat(int flag) {

        return FBBleApi1.setcCameraFlag(flag);
    }

    @Override
    public Observable<Object> synMusicFlag(int flag) {

        return FBBleApi1.syncMusicFlag(flag);
    }

    @Override
    public Observable<Object> setAntLostFlag(boolean b) {
        // The boolean goes to the band as 1 for true and 0 for false, as in musicFlag, setTWhours
        // and findPhoneFlag.
        return FBBleApi1.setAntLostFlag(b?1:0);
    }

    @Override
    public Observable<Object> setTWhours(boolean b) {
        Log.i("setTWhours",""+b);
        return FBBleApi1.setTWhour(b?1:0);
    }

    @Override
    public Observable<Object> findPhoneFlag(boolean b) {
        return FBBleApi1.findPhoneFlag(b?1:0);
    }

    /**
     * 依次测试全部蓝牙命令
     */
    @Override
    public Observable<Boolean> testAllBleCmd(final String mac) {

        // Self-test with a 30-second connect timeout; each command is sent only after the previous
        // one replies, and the trailing numbers count the steps. The first delay holds the chain
        // for 30 s after the run start and stop; the second holds it for 10 s after step reporting
        // is switched on and off. A battery read finishes the test.
        return connectToMac(mac,30*1000, false)
                .concatMap(TestAllBleCmd35Func.create())  //2
                .concatMap(TestAllBleCmd36Func.create())  //3
                .concatMap(TestAllBleCmd37Func.create()) //4
                .concatMap(TestAllBleCmd38Func.create())//5
                .concatMap(BleServerB52TestAllBleCmdLambda39Func.lambdaFactory$())//6
                .concatMap(BleServerB52TestAllBleCmdLambda40Func.lambdaFactory$())//7
                .concatMap(BleServerB52TestAllBleCmdLambda41Func.lambdaFactory$())//8
                .concatMap(BleServerB52TestAllBleCmdLambda42Func.lambdaFactory$())//9
                .concatMap(BleServerB52TestAllBleCmdLambda43Func.lambdaFactory$())//10
                .concatMap(BleServerB52TestAllBleCmdLambda44Func.lambdaFactory$())//11
                //12 等待30s
                .delay(30 * 1000, TimeUnit.MILLISECONDS)
                .concatMap(BleServerB52TestAllBleCmdLambda45Func.lambdaFactory$())//13
                .concatMap(BleServerB52TestAllBleCmdLambda46Func.lambdaFactory$())//14
                .concatMap(BleServerB52TestAllBleCmdLambda47Func.lambdaFactory$())//15
                .concatMap(BleServerB52TestAllBleCmdLambda48Func.lambdaFactory$())//16
                .concatMap(BleServerB52TestAllBleCmdLambda49Func.lambdaFactory$())//17
                //18 等待10s
                .delay(10 * 1000, TimeUnit.MILLISECONDS)
                .concatMap(BleServerB52TestAllBleCmdLambda50Func.lambdaFactory$())//19
                .map(BleServerB52TestAllBleCmdLambda51Func.lambdaFactory$());
    }

    /**
     * Posts to the handler stored by the last syncData, so it must not run before syncData has set
     * one.
     */
    void next(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Clears the main device's pending OTA mark (willReset).
     */
    void removeOTAFlag() {
        // Does nothing when there is no main device or no mark; otherwise sets willReset to null
        // and writes the row back.
        BtDev btDev = DBDeviceApi.getMainDevice(context);
        if (btDev != null && btDev.getWillReset() != null) {
            btDev.setWillReset(null);
            DBDeviceApi.updateDevice(context, btDev);
        }
    }

    // Bodies of the steps of the chains above (BleServerB52<Method>Lambda<N> and <Method><N> classes).

    static Observable<Boolean> turnonNotify1(Observable<Boolean> b2, Boolean x) {
        // Ignores the upstream value and returns a prebuilt observable; that is what makes
        // turnonNotify purely sequential.
        return b2;
    }

    static Observable<Boolean> turnonNotify2(Observable<Boolean> b3, Boolean x) {
        return b3;
    }

    static Observable<Boolean> _lambda$turnonNotify$3(Observable<Boolean> b4, Boolean x) {
        return b4;
    }

    static Observable<String> _lambda$bindToCurrentDevice$4(Boolean x) {
        // Enable is sent only after this serial read replies, and the next step ignores the serial
        // text.
        return FBBleApi1.getSn();
    }

    static Observable<Boolean> _lambda$bindToCurrentDevice$5(String x) {
        return FBBleApi1.enable();
    }

    void _lambda$bindToCurrentDevice$6(Boolean x) {
        // Stores the device under this instance's productname and productmac.
        DBDeviceApi.addDevice(context, productname, productmac);
    }

    void _lambda$bindToCurrentDevice$7(Boolean x) {
        BleManager.instance(context).setAutoConnect(true, productmac);
    }

    Observable<Boolean> _lambda$bindToCurrentDevice$8(Boolean x) {
        // The main device goes straight to getBtVer, whose setters need it to be non-null.
        return getBtVer(DBDeviceApi.getMainDevice(context));
    }

    static Observable<Boolean> bindToCurrentDevice10(User user, Boolean x) {
        return FBBleApi1.setHeight(user.getHeight());
    }

    static Observable<Boolean> bindToCurrentDevice11(DecimalFormat df, User user, Boolean x) {
        // Weight is sent as text, such as "065", while bindToCurrentDevice10 sends the height
        // unformatted.
        return FBBleApi1.setWeight(df.format(user.getWeight()));
    }

    static Observable<Boolean> bindToCurrentDevice12(User user, Boolean x) {
        // The sex code is text that must parse as an int: "1" sends 1, and a non-numeric code ends
        // the chain with NumberFormatException.
        return FBBleApi1.setSex(Integer.parseInt(user.getSex().getCode()));
    }

    static Observable<Boolean> bindToCurrentDevice13(Boolean x) {
        // Local time formatted with timeFormat9; the time zone from getTimeDev follows as a
        // separate command.
        return FBBleApi1.setTime(TimeUtil2.getLocalString(SystemContant.timeFormat9, new Date()));
    }

    static Observable<Boolean> bindToCurrentDevice14(Boolean x) {
        return FBBleApi1.setTimeZone(TimeUtil2.getTimeDev());
    }

    Observable<Boolean> connectToMac15(Boolean x) {
        return checkService(FBBleApi1.UUID_SERVER);
    }

    Observable<Boolean> connectToMac16(Boolean x) {
        return turnonNotify();
    }

    void connectToMac17(Boolean x) {
        // Set after notifications are on but before the language is sent.
        preparedOK = true;
    }

    Observable<Boolean> connectToMac18(Boolean x) {
        return FBBleApi1.setLan(SystemUtil.getLanguage(context));
    }

    Observable<Boolean> connectToMacWithoutScan19(Boolean x) {
        return checkService(FBBleApi1.UUID_SERVER);
    }

    Observable<Boolean> connectToMacWithoutScan20(Boolean x) {
        return turnonNotify();
    }

    void connectToMacWithoutScan21(Boolean x) {
        preparedOK = true;
    }

    Observable<Boolean> connectToMacWithoutScan22(Boolean x) {
        return FBBleApi1.setLan(SystemUtil.getLanguage(context));
    }

    static Observable<String> bindWithMac23(Boolean x) {
        return FBBleApi1.getSn();
    }

    static Observable<Boolean> bindWithMac24(String x) {
        return FBBleApi1.enable();
    }

    void bindWithMac25(String mac, Boolean x) {
        // Uses the mac passed to bindWithMac, while the auto-connect step that follows uses
        // productmac.
        DBDeviceApi.addDevice(context, productname, mac);
    }

    void bindWithMac26(Boolean x) {
        BleManager.instance(context).setAutoConnect(true, productmac);
    }

    void bindWithMac27(Throwable err) {
        // Runs for any upstream error, so a half-finished reconnect leaves no open link.
        BleManager.instance(context).disconnectConnection();
    }

    Observable<Boolean> syncSetting28(Boolean x) {
        return FBBleApi1.setLan(SystemUtil.getLanguage(context));
    }

    static Observable<Boolean> syncSetting29(DecimalFormat df, User user, Boolean x) {
        // Worked example: a height of 170 formats to "170" and parses back to 170.
        return FBBleApi1.setHeight(Integer.parseInt(df.format(user.getHeight())));
    }

    static Observable<Boolean> syncSetting30(DecimalFormat df, User user, Boolean x) {
        return FBBleApi1.setWeight(df.format(user.getWeight()));
    }

    static Observable<Boolean> syncSetting31(User user, Boolean x) {
        return FBBleApi1.setSex(Integer.parseInt(user.getSex().getCode()));
    }

    static Boolean getBtVer32(FBDBTools.BtDevVersion ignored) {
        return true;
    }

    static Boolean beginToRun33(String i) {
        return true;
    }

    static Integer stopRun34(String s) {
        // Reply "0" gives 0 and "12" gives 12; anything non-numeric throws.
        return Integer.valueOf(s);
    }

    static Observable<Boolean> testAllBleCmd35(Boolean aBoolean) {
        return FBBleApi1.bind();
    }

    static Observable<String> testAllBleCmd36(Boolean aBoolean) {
        return FBBleApi1.getSn();
    }

    static Observable<String> testAllBleCmd37(String s) {
        return FBBleApi1.getVer();
    }

    static Observable<Boolean> testAllBleCmd38(String s) {
        return FBBleApi1.enable();
    }

    static Observable<Boolean> _lambda$testAllBleCmd$39(Boolean aBoolean) {
        // Formats the current time with timeFormat9 directly, whereas bindToCurrentDevice13 goes
        // through TimeUtil2.getLocalString.
        return FBBleApi1.setTime(SystemContant.timeFormat9.format(new Date()));
    }

    static Observable<BleTools.MonitorData> _lambda$testAllBleCmd$40(Boolean aBoolean) {
        return FBBleApi1.syncData();
    }

    static Observable<Integer> _lambda$testAllBleCmd$41(BleTools.MonitorData monitorData) {
        return FBBleApi1.getStaticHeartRateBegin();
    }

    static Observable<Boolean> _lambda$testAllBleCmd$42(Integer integer) {
        return FBBleApi1.getStaticHeartRateEnd();
    }

    static Observable<String> _lambda$testAllBleCmd$43(Boolean aBoolean) {
        return FBBleApi1.setRunParam(1);
    }

    static Observable<String> _lambda$testAllBleCmd$44(String s) {
        // Ends the test run; its reply then waits out the 30-second delay before the alarm steps.
        return FBBleApi1.setRunParam(0);
    }

    static Observable<Boolean> _lambda$testAllBleCmd$45(String s) {
        // Fixed test values; both alarms get the same string.
        return FBBleApi1.setAlarmClock1("0,20,11111110,0700");
    }

    static Observable<Boolean> _lambda$testAllBleCmd$46(Boolean aBoolean) {
        return FBBleApi1.setAlarmClock2("0,20,11111110,0700");
    }

    static Observable<Boolean> _lambda$testAllBleCmd$47(Boolean aBoolean) {
        return FBBleApi1.setSitAlarm("030,0800,1700,0");
    }

    static Observable<Boolean> _lambda$testAllBleCmd$48(Boolean aBoolean) {
        return FBBleApi1.enableStepReport(1);
    }

    static Observable<Boolean> _lambda$testAllBleCmd$49(Boolean aBoolean) {
        // Turns step reporting off again; the 10-second delay follows this step.
        return FBBleApi1.enableStepReport(0);
    }

    static Observable<Integer> _lambda$testAllBleCmd$50(Boolean aBoolean) {
        return FBBleApi1.getBattery();
    }

    static Boolean _lambda$testAllBleCmd$51(Integer integer) {
        // Any battery value counts as a pass, so the test emits true once every step has replied.
        return true;
    }
}
