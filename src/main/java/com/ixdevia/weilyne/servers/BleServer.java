/*
 * Keeps one shared band-connection object for the app, choosing one of two concrete subclasses
 * from the product name, and turns the BleManager singleton's connect, disconnect and service
 * checks into RxJava Observables. The connect methods copy the reached device's name and address
 * into productname and productmac before emitting true. preparedOK is only ever cleared here, yet
 * isConnected and isConnecting both require it. Callers fetch the instance, connect, then issue
 * commands; releaseInstance clears the instance so the next lookup rebuilds it from the stored
 * main device.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.os.Handler;

import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.models.database.entity.BtDev;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public abstract class BleServer {
    protected String productmac;
    protected String productname;
    Context context;
    protected boolean preparedOK = false;
    protected boolean otaOrLogout = false;
    /**
     * Static and shared by every caller; each call to the two-argument getBleInstance replaces it.
     */
    static BleServer instance;

  public static BleServer getBleInstance(Context c)
    {
        // The main device is looked up only when no instance exists; if DBDeviceApi finds none,
        // null is returned.
        if(instance==null)
        {
            BtDev dev = DBDeviceApi.getMainDevice(c);
            if(null!=dev)
            {
                // The return value is ignored because the overload assigns instance itself.
                BleServer.getBleInstance(c,dev.getProductorname());
            }
        }
        return instance;
    }

    /**
     * A new object is built on every call, replacing any earlier instance.
     */
    public static BleServer getBleInstance(Context c, String productorname) {
        // A name for which Producter.isB10Set is true gets BleServerB10; every other name gets
        // BleServerB52.
        if(Producter.isB10Set(productorname)) {
            instance = new BleServerB10(c,productorname);
        }else{
            instance = new BleServerB52(c,productorname);
        }

        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    protected BleServer(Context context, String productorname){
        this.context = context;
        this.productname = productorname;
        preparedOK =false;
    }

    protected Observable<Boolean>
    checkService(UUID uuidServer) {
        // Emits true once if BleManager reports the service, otherwise an error, so a chain built
        // on this stops at that step.
        if(BleManager.instance(context).checkUUID(uuidServer)){
            return Observable.just(true);
        }else{
            return Observable.error(new Throwable("service not found!"));
        }
    }

    public boolean isConnected() {
        // A link that is up but not yet prepared reads as not connected.
        return BleManager.instance(context).isConnected() && preparedOK;
    }

    public boolean isConnecting() {
        // The same rule applies while connecting: the result is false unless preparedOK is also
        // set.
        return BleManager.instance(context).isConnecting() && preparedOK;
    }

    public void disConnect() {
        BleManager.instance(context).disconnectConnection();
        // preparedOK is cleared right after the request, so isConnected reads false at once,
        // before the link has dropped.
        preparedOK = false;
    }

    public void OTAdisconnect() {
        BleManager.instance(context).OTAdisconnect();
        preparedOK = false;
    }

    /**
     * @param enableBond 是否设置Bond
     * @param productMac 需要设置Bond的mac地址
     */
    public Observable<Boolean> setAutoConnect(boolean enableBond, String productMac){
        // Emits true whatever BleManager did with the request.
        BleManager.instance(context).setAutoConnect(enableBond, productMac);
        return Observable.just(true);
    }

    public Observable<Boolean> connectToMac(String bleMac, long scanTimeFor8OrTimeoutFor10,boolean enableBond) {
        LogUtil.i("connectToMac start ");
        // The timeout argument goes first here, so the order differs from this method's own
        // parameters; map turns the found device into true only after both fields are set.
        return BleManager.instance(context).connectToMac(scanTimeFor8OrTimeoutFor10,bleMac,enableBond)
                .doOnNext(v->productname=v.getName())               // 获取手环的蓝牙设备名
                .doOnNext(v->productmac=v.getAddress())             // 获取手环的蓝牙设备地址
                .map(v->true);
    }

    public Observable<Boolean> connectToMacWithoutScan(String bleMac, long scanTimeFor8OrTimeoutFor10,boolean enableBond) {
        LogUtil.i("connectToMacWithoutScan start ");

        return BleManager.instance(context).connectToMacWithoutScan(scanTimeFor8OrTimeoutFor10,bleMac,enableBond)
               .doOnNext(v->productname=v.getName())           // 获取手环的蓝牙设备名
               .doOnNext(v->productmac=v.getAddress())                    // 获取手环的蓝牙设备地址
               .map(v->true);
    }

    /**
     * Connects to a device a scan has just found, without scanning again; the outcome goes to
     * getBtConnectSubscriber.
     */
    public void connectMac(String mac) {
        // Passes 100000 as the scan or timeout value and false for bonding, so no bond is
        // requested.
        connectToMacWithoutScan(mac, 100000, false)
                .subscribe(getBtConnectSubscriber(context));
    }

    /**
     * End of a connect (and sync) chain: logs the outcome and shows a failure's message.
     */
    public static Subscriber<Boolean> getBtConnectSubscriber(final Context context) {
        return new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                LogUtil.i("bt connect completed");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("bt connect error " + e);
                // Prefixing "" makes a null message show as the text null instead of passing null
                // to the toast.
                ToastUtil.shortShow(context, "" + e.getMessage());
            }

            @Override
            public void onNext(Boolean connected) {
                LogUtil.i("bt connect " + connected);
            }
        };
    }

    /**
     * Each device command below is implemented by the subclass that getBleInstance chose for the
     * product name.
     */
    public abstract Observable<Boolean> bindToCurrentDevice(long timeoutFor8);

    public abstract Observable<Boolean> bindWithMac(String mac, long scanTimeFor8);

    public abstract Observable<Integer> syncData(Handler handler);

    public abstract Observable<Boolean> syncSetting();

    public abstract Observable<Boolean> getPace(Handler handler);

    public abstract Observable<Boolean> prepareOTA(BtDev btdev);

    public abstract Observable<Boolean> beginToRun();

    public abstract Observable<Integer> stopRun();

    public abstract Observable<Boolean> saveAlarm(String alarm1, String alarm2);

    public abstract Observable<Boolean> saveLongSit(String longSitOpen0closed1);

    public abstract Observable<Boolean> saveHandup(String handChecked);

    public abstract Observable<Boolean> saveHrMonitor(String hrMoniter);

    public abstract Observable<Boolean> pushMsg(String type, String text, String time, String snsType);

    public abstract Observable<Boolean> pushMsgRequest(String state);

    public abstract Observable<Boolean> pushByte(byte[] bytes);

    public abstract Observable<Integer> getPower();

    public abstract Observable<Boolean> setAlarm1(String alarm1);

    public abstract Observable<Boolean> setAlarm2(String alarm2);

    public abstract Observable<Boolean> getStaticHeartRate();

    public abstract Observable<Boolean> setSportAim();

    public abstract Observable<Boolean> testAllBleCmd(String mac);

    public abstract Observable<Boolean> getBtVer(BtDev btDev);

    public abstract Observable<Boolean> locatingBand();

    public abstract Observable<Boolean> smsIncoming();

    public abstract Observable<Boolean> setCameraFlat(int onOff0);

    public abstract Observable<Boolean> musicFlag(boolean musicOnOff);

    public abstract Observable<Object> synMusicFlag(int musicOnOffFlag);


    public abstract Observable<Object> findPhoneFlag(boolean findPhoneFlag);

    public abstract Observable<Object> setAntLostFlag(boolean setAntLostFlag);


    public abstract Observable<Object> setTWhours(boolean change12Or24);
}
