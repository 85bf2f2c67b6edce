/*
 * Runs as an Android bound service that owns one LiteBluetooth instance and exposes its scan,
 * connect, disconnect, notify-enable and RSSI operations as RxJava Observables to clients that
 * bind through LocalBinder. onCreate registers a gatt callback that lives as long as the service,
 * plus an adapter on/off receiver. Connection success, reconnect requests and adapter-off are
 * reported to the app as broadcasts carrying an int state. Connect flows go from a scan (or a
 * direct address lookup) through a MAC filter to connectToDevice, then wait in connectObservable
 * for service discovery. Shared state ties the paths together: the auto-reconnect switch and
 * address, the one-shot is_OTA_Disconnct flag, the current scanCallback and the current
 * connectCallback.
 */
package com.ixdevia.weilyne.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.litesuits.bluetooth.LiteBleGattCallback;
import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.conn.BleRssiCallback;
import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.BleException;
import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.scan.PeriodScanCallback;

import dolphin.tools.util.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class BleService extends Service{

    /**
     * Returned by onBind. Its getService hands out this instance itself, so bound clients in the
     * same process call the public methods directly.
     */
    private final IBinder mBinder = new LocalBinder(); 
    /**
     * The drawable id doubles as the id of the ongoing notification that sendNotification posts
     * and onDestroy cancels.
     */
    private static final int ONGOING_NOTIFICATION_ID = R.drawable.login_logo;
    private final String TAG = BleService.class.getName();
    
    
    /**
     * Set to this in onCreate and used for broadcasts and string resources. Like liteBluetooth, it
     * is null until onCreate has run, so every method here assumes the service has been created.
     */
    private Context                mContext ;
    private LiteBluetooth          liteBluetooth;
    /**
     * Built over the same LiteBluetooth instance. The service itself only calls the static
     * BleOrderQueue.clearBleCmd to drop queued commands.
     */
    private BleOrderQueue          orderQueue;
    private boolean                reconnectMode;

    /**
     * Holds the callback of the most recent scan started by scanNewDivice. Calling onScanTimeout
     * on it completes that scan's Observable, which is why the stop paths call it before
     * liteBluetooth.stopScan. It is null until the first scan.
     */
    PeriodScanCallback scanCallback;
    /**
     * Bound to the thread that creates the service. A message with what 1000 carries a gatt
     * callback in obj. connectObservable posts one a second after each per-attempt callback has
     * delivered its result, so that callback is then dropped from LiteBluetooth.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1000)
            {
                // Guards against a message arriving when no LiteBluetooth instance exists.
                if(liteBluetooth!=null)
                {
                    liteBluetooth.removeGattCallback((BluetoothGattCallback)msg.obj);
                }
            }
        }
    };
    @Override
    public void onCreate() {

        mContext = this;
        // LiteBluetooth must exist before BleOrderQueue, which is given it next, and before the
        // callback registration below.
        liteBluetooth = new LiteBluetooth(mContext);
        orderQueue = new BleOrderQueue(mContext,liteBluetooth);
        LogUtil.i("liteBluetooth.addGattCallback 1111 " );
        // Registered once and never removed by onDestroy or the handler. Every successful
        // connection, from any connect path, therefore clears the OTA flag and broadcasts state 3.
        liteBluetooth.addGattCallback(new LiteBleGattCallback(){
            @Override
            public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                LogUtil.i("connect to name " + bluetoothGatt.getDevice().getName() +
                        " mac = " + bluetoothGatt.getDevice().getAddress());
                is_OTA_Disconnct = false;
                broadCastConnectionState("broadcast_notify_connect_state",3);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
                LogUtil.i("onServicesDiscovered yes");
            }

            @Override
            public void onConnectFailure(BleException e) {
                Log.d("wxf_auto_connect","连接断开");
                // A disconnect flagged by OTAdisconnect or diableAutoConnet skips auto-reconnect
                // here and in the connect callback; the next connection clears the flag so that
                // later drops reconnect again.
                if( !(is_OTA_Disconnct)) {
                    // This path checks only the switch and the adapter, not AutoConnectAddress.
                    // autoConnectStart repeats the adapter check.
                    if (AutoConnectState && isBluetoothAdapterOn) {
                        autoConnectStart();
                    }
                }

            }
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                LogUtil.i("onConnectionStateChange + " + newState);
            }
        });

        BluetoothManager mBluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        // Seeds the adapter flag from the current state. From then on, only the receiver
        // registered below updates it.
        isBluetoothAdapterOn = mBluetoothManager.getAdapter().isEnabled();
        Log.d("wxf_auto_connect","注册蓝牙开关监听");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBluetoothStateListener,filter);
        Log.d("wxf_auto_connect","注册蓝牙开关监听");
        sendNotification();
        
    }

    /**
     * Sends an implicit broadcast whose action selects the event and whose int extra
     * "broadcast_notify_connect_state_data" carries the state. For example, a connect success
     * sends action "broadcast_notify_connect_state" with 3, a reconnect request sends the same
     * action with 0, and adapter-off sends "broadcast_action_bluetoothAdapter_off" with 0.
     */
    private void broadCastConnectionState(String action,int newstate){
        Intent intent = new Intent(action);
        intent.putExtra("broadcast_notify_connect_state_data", newstate);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate. Unregistering a receiver that was never
        // registered throws, so the two calls must stay paired.
        unregisterReceiver(mBluetoothStateListener);
        Log.d("wxf_auto_connect","service onDestroy");
        NotificationManager mNM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id as sendNotification, so this removes exactly the ongoing notification
        // posted at creation.
        mNM.cancel(ONGOING_NOTIFICATION_ID);
        LogUtil.e("BleService onDestroy");
        super.onDestroy();

    }


    //自动重连接开关
    private boolean AutoConnectState = false;
    /**
     * The bonded device address. When it is null, the adapter-on receiver and connectObservable's
     * failure path will not request a reconnect, even if the switch is on.
     */
    private String  AutoConnectAddress = null;
    /**
     * True only after STATE_ON and false only after STATE_OFF. The turning-on and turning-off
     * states leave it unchanged.
     */
    private boolean isBluetoothAdapterOn = false;

    /**
     * Only stores the switch and address; nothing connects here. Passing false and null, as
     * disconnectConnection does, stops every reconnect request below.
     */
    public void setAutoConnect(boolean state,String bond_mac){
        Log.d("wxf_auto_connect","BleManager   setAutoConnect productname = "+bond_mac + ",mService = "+this);
        AutoConnectState = state;
        AutoConnectAddress = bond_mac;
    }

    /**
     * Does not connect by itself. It broadcasts state 0 on the connect-state action, so a receiver
     * elsewhere in the app must start the actual reconnect. It does nothing while the adapter is
     * off.
     */
    private void autoConnectStart(){
        if (isBluetoothAdapterOn) {
            broadCastConnectionState("broadcast_notify_connect_state",0);
            Log.d("wxf_auto_connect", "自动重连接广播发出");
        }
    }
    /**
     * 判断app蓝牙总开关是否打开
     * BluetoothAdapter.STATE_OFF   BluetoothAdapter.STATE_TURNING_OFF
     * BluetoothAdapter.STATE_ON    BluetoothAdapter.STATE_TURNING_ON
     *
     */

    BroadcastReceiver mBluetoothStateListener = new BroadcastReceiver() {
        // STATE_ON marks the adapter on and asks for a reconnect if one is enabled with an
        // address. STATE_OFF marks it off and broadcasts the adapter-off action. Every other state
        // is ignored.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                 // If the extra is missing, -1 is used, which matches no case.
                 int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (bluetoothState) {
                    case BluetoothAdapter.STATE_ON:
                    Log.d("wxf_auto_connect","蓝牙打开  AutoConnectState = "+AutoConnectState+",AutoConnectAddress = "+AutoConnectAddress);
                    isBluetoothAdapterOn = true;
                    if (AutoConnectState && AutoConnectAddress != null) {
                        autoConnectStart();
                    }
                    break;
                    case BluetoothAdapter.STATE_OFF:{
                        Log.d("wxf_auto_connect","蓝牙关闭");
                        isBluetoothAdapterOn = false;
                        broadCastConnectionState("broadcast_action_bluetoothAdapter_off", 0);
                    }
                    default:
                        break;
                }
            }
        }
    };


        /**
         * The binder type handed to clients. Its single method returns the enclosing service.
         */
        public class LocalBinder extends Binder{
            public BleService getService(){
                return BleService.this;
            }
        }
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    /**
     * Returns the cached flag kept by the receiver rather than querying the adapter.
     */
    public boolean isBlueToothEnable(){
        return isBluetoothAdapterOn;
    }
    /**
     * True when the current gatt's discovered services include uuidServer. The result is
     * meaningful only after service discovery has finished.
     */
    public boolean checkUUID(UUID uuidServer){
        return liteBluetooth.getBluetoothGatt().getService(uuidServer)!=null;
    }
    public void setReconnectMode(boolean enable){
        LogUtil.i("setReconnectMode" + enable);
        this.reconnectMode =enable;
    }
    public void  enableBlueTooth(Activity activity)
    {
        liteBluetooth.enableBluetoothIfDisabled(activity, 1000);
    }
    public BluetoothDevice getConnectDevice()
    {
        // Returns null when there is no LiteBluetooth instance or no gatt, instead of throwing.
        return	 liteBluetooth!=null&&liteBluetooth.getBluetoothGatt()!=null?
                liteBluetooth.getBluetoothGatt().getDevice():null;
    }
    public BluetoothGatt getBluetoothGatt()
     {
         return	 liteBluetooth!=null&&liteBluetooth.getBluetoothGatt()!=null?
            liteBluetooth.getBluetoothGatt():null;
     }

    public boolean isConnected(){
        // A link that is up but has not finished service discovery still counts as not connected.
        return liteBluetooth.isServiceDiscoered()&&liteBluetooth.getBluetoothGatt()!=null;
    }
    public BluetoothAdapter getBluetoothAdapter(){return liteBluetooth.getBluetoothAdapter();}
    public boolean isConnecting(){
        return liteBluetooth.isConnecting();
    }
    /**
     * Tears down in a fixed order. It ends any scan, turns auto-reconnect off, fails the pending
     * connect callback, closes the gatt and drops queued commands. Exceptions from the close and
     * the clear are swallowed, so it always returns true.
     */
    public boolean disconnectConnection(){
        //scan stop
        if(liteBluetooth.isInScanning()){
            // onScanTimeout completes the scan Observable, so chains waiting on it finish.
            // stopScan then halts the radio scan.
            scanCallback.onScanTimeout();
            liteBluetooth.stopScan(scanCallback);
        }
        // A disconnect by the user turns off auto-reconnect and clears its address first, so the
        // connect callback's failure below starts no reconnect.
        setAutoConnect(false,null);
        //connecting or connection
        if(liteBluetooth.isConnectingOrConnected())
        {
            // Calls the current attempt's failure callback directly. Because auto-connect was just
            // switched off, that callback only logs and requests no reconnect.
            if(connectCallback!=null)
                connectCallback.onConnectFailure(new OtherException("disconnect by user"));
            try {
                LogUtil.i("getConnectionState1 =  " + liteBluetooth.getConnectionState());
                // Closing, rather than only disconnecting, releases the gatt. Any exception is
                // ignored so that clearing the command queue still runs.
                liteBluetooth.closeBluetoothGatt();
                LogUtil.i("getConnectionState2 =  " + liteBluetooth.getConnectionState());
            }catch (Exception e){
            }
        }

        //clear all orders
        try {
            BleOrderQueue.clearBleCmd();
        }catch (Exception e){}

        return true;

    }
    //断开连接，且此次断开不触发自动重连
    private boolean is_OTA_Disconnct = false;
    /**
     * Differs from disconnectConnection in two ways: it keeps the auto-reconnect settings, and it
     * calls disconnect on the gatt instead of closing it. The flag set first makes the failure
     * callbacks from this disconnect skip the reconnect request. The next onConnectSuccess clears
     * the flag.
     */
    public boolean OTAdisconnect(){

        //scan stop
        if(liteBluetooth.isInScanning()){
            scanCallback.onScanTimeout();
            liteBluetooth.stopScan(scanCallback);
        }
        // Set before the synthetic failure call and the gatt disconnect, so both of them already
        // see it.
        is_OTA_Disconnct = true;

        //connecting or connection
        if(liteBluetooth.isConnectingOrConnected())
        {
            if(connectCallback!=null)
                connectCallback.onConnectFailure(new OtherException("disconnect by user"));
            try {
                liteBluetooth.getBluetoothGatt().disconnect();

            }catch (Exception e){
            }
        }

        //clear all orders
        try {
            BleOrderQueue.clearBleCmd();
        }catch (Exception e){}

        return true;

    }
    //下一次断开连接时不触发自动重连
    public boolean diableAutoConnet(){
        // Only sets the one-shot flag. It stays set until a later connection succeeds.
        is_OTA_Disconnct = true;
        return true;
    }

    /**
     * Collects the whole scan with toList, which waits until the scan completes. It then sorts by
     * RSSI, strongest first, and connects to the first device with a 10000 ms connect timeout. For
     * example, devices at -80, -55 and -70 are sorted to -55, -70, -80, and the -55 device is
     * connected. An empty result becomes an error.
     */
    public Observable<BluetoothDevice> connnectToBestDevice(final long scantime ,String[] filtername,String[] filterMac){
        Observable<BleDevice> scan = scanForSupportDevice(scantime,filtername,filterMac,true);
        return scan.toList().concatMap(new Func1<List<BleDevice>, Observable<BleDevice>>() {
            @Override
            public Observable<BleDevice> call(List<BleDevice> bleDevices) {
                //order by rssi desc, find the most close
                LogUtil.i("found device size ="+bleDevices.size());
                if(bleDevices!=null&&bleDevices.size()>0)
                {
                    Collections.sort(bleDevices, new Comparator<BleDevice>() {
                        @Override
                        public int compare(BleDevice lhs, BleDevice rhs) {
                            Integer integer1 = lhs.getRssi();
                            Integer integer2 = rhs.getRssi();
                            // Comparing rhs to lhs reverses natural order, so the least negative,
                            // strongest signal comes first.
                            return integer2.compareTo(integer1);
                        }
                    });
                    BleDevice bestDevice = bleDevices.get(0);
                    BluetoothDevice deviceTmp = bestDevice.getDevice();
                    LogUtil.i("the best device is name" + deviceTmp.getName() + " mac = "+deviceTmp.getAddress()
                            +"rssi = "+ bestDevice.getRssi());
                }
                else
                {
                    return     Observable.error(new Throwable("can not find even one device"));
                }
                return   Observable.just(bleDevices.get(0));
            }
        }).concatMap(new Func1<BleDevice, Observable<? extends BluetoothDevice>>() {
            @Override
            public Observable<? extends BluetoothDevice> call(BleDevice o) {
                BluetoothDevice device = o.getDevice();
                return connectToDevice(10000, device);
            }
        });
    }





    /**
     * Does not disconnect by itself. It registers a callback that emits true once the connection
     * state becomes STATE_DISCONNECTED, so it must be subscribed before the disconnect is
     * triggered. A TimeoutException ends it after a fixed 5000 ms without that event.
     */
    public Observable<Boolean> disconnectObservable(long timeout)
    {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                liteBluetooth.addGattCallback(new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        super.onConnectionStateChange(gatt, status, newState);
                        if(newState == BluetoothGatt.STATE_DISCONNECTED)
                        {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).timeout(5000, TimeUnit.MILLISECONDS);
    }
    /**
     * Starts no connection. It waits for the next service discovery or connect failure from
     * whatever connection LiteBluetooth is running, by adding a fresh callback on each
     * subscription. retry(3) resubscribes up to three more times after a failure. The timeout sits
     * outside the retries, so all attempts share one window of timeout ms, after which the
     * time_out error is emitted. Any final error closes the gatt.
     */
    public Observable<BluetoothDevice> connectObservable(long timeout)
    {
        return Observable.create(new Observable.OnSubscribe<BluetoothDevice>() {
            @Override
            public void call(final Subscriber<? super BluetoothDevice> subscriber) {

                liteBluetooth.addGattCallback(new LiteBleGattCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {

                        // Emits the device as soon as discovery is reported, whatever the status.
                        // Only the reminder reset below depends on GATT_SUCCESS.
                        subscriber.onNext(bluetoothGatt.getDevice());
                        subscriber.onCompleted();
                        // Removes this callback a second later through the handler, so callbacks
                        // from finished attempts do not pile up in LiteBluetooth.
                        handler.sendMessageDelayed(
                                handler.obtainMessage(1000, this),1000
                                );
                        if(status == BluetoothGatt.GATT_SUCCESS)
                        {
                            // A successful discovery on a device whose name passes
                            // Producter.isB10Set overwrites the stored smart reminder with the
                            // reset value.
                            if(Producter.isB10Set(bluetoothGatt.getDevice().getName()))
                            {
                                ResetReminder();
                            }
                        }
                    }
                    @Override
                    public void onConnectFailure(BleException e)
                    {
                        // 自动重连接
                        if(AutoConnectState&&AutoConnectAddress!=null){
                            autoConnectStart();
                        }

                        // This error is what retry(3) sees. After the retries are used up,
                        // doOnError closes the gatt.
                        subscriber.onError(new Throwable(mContext.getString(R.string.ixdevia_connect_fail)));
                        subscriber.onCompleted();


                        handler.sendMessageDelayed(
                                handler.obtainMessage(1000, this),1000
                        );
                    }
                });
            }
        }).retry(3)
                .timeout(timeout, TimeUnit.MILLISECONDS,Observable.error(new Throwable(mContext.getString(R.string.ixdevia_time_out))))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        liteBluetooth.closeBluetoothGatt();
                    }
                });
    }
    /**
     * Stores nine zeros joined by dashes, "0-0-0-0-0-0-0-0-0", as the Other.Type.smart entry
     * through DBUserApi.
     */
    private void ResetReminder(){
        String end_smartString=0 + "-"+0 +"-"+0 +"-"+0 +"-"+0 +"-"+0 +"-"+0 +"-"+0 +"-"+0;
        DBUserApi.setOtherInfo(mContext, Other.Type.smart, end_smartString);
    }
    /**
     * The callback of the latest attempt started by connectToDevice. Each new attempt removes the
     * previous one from LiteBluetooth and replaces it. The disconnect paths call its
     * onConnectFailure directly.
     */
    LiteBleGattCallback connectCallback = null;
    /**
     * After the early-return check, it scans, keeps the first results whose address equals mac,
     * stops the scan, and connects on the main thread with a 100000 ms wait for discovery. Once a
     * device is emitted, it completes the scan Observable and clears queued commands, so no
     * commands left over from an earlier link run on the new one.
     */
    public Observable<BluetoothDevice>  connectToMac(long timeout, final String mac,boolean forceScan)
    {
        LogUtil.i("begin to connect "+mac+"getBluetoothGatt = "+liteBluetooth.getBluetoothGatt()+" state = "+liteBluetooth.getConnectionState());
        try {
            // If the library is already connecting, or has a connected gatt, the code only waits
            // for discovery through connectObservable and starts no new scan or connect. Any other
            // state closes the old gatt first.
            if(liteBluetooth.getConnectionState()==LiteBluetooth.STATE_CONNECTING)
            {
                return connectObservable(timeout);
            }
            else if(liteBluetooth.getBluetoothGatt()!=null&&liteBluetooth.getConnectionState()==LiteBluetooth.STATE_CONNECTED)
            {
                return connectObservable(timeout);
            }
            else
            {
                // Closing any leftover gatt before the scan makes sure the new connect starts from
                // a released state.
                liteBluetooth.closeBluetoothGatt();
            }
        }catch (Exception e){
            LogUtil.i("connectToMac e = " + e);
        }
        BluetoothDevice device = liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);
        LogUtil.i("begin to connect device 2...... :"+mac);
        return scanNewDivice(timeout,forceScan)
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice bleDevice) {
                        return bleDevice!=null;
                    }
                })

                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice o) {
                        BluetoothDevice device  = o.getDevice();
                        // String.equals is case-sensitive, so mac must match the address form
                        // Android reports exactly.
                        return device.getAddress().equals(mac);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<BleDevice, Observable<BluetoothDevice>>() {
                    @Override
                    public Observable<BluetoothDevice> call(BleDevice o) {

                        liteBluetooth.stopScan( scanCallback);
                        LogUtil.i("find this mac :" + mac);
                        BluetoothDevice device = liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);
                        // Looks the device up again by mac instead of using the scanned object.
                        // Both refer to the same address.
                        return connectToDevice(100000, device);
                    }
                })

                .doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice device) {
                        // Completes the scan Observable that feeds this chain, so the chain can
                        // finish after the connection is made.
                        scanCallback.onScanTimeout();
                    }
                }).doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice device) {

                        BleOrderQueue.clearBleCmd();
                    }
                });
    }

    /**
     * Has the same early return as connectToMac. Instead of scanning, it emits a BleDevice built
     * directly from the adapter for mac, then connects and waits up to 100000 ms for discovery.
     */
    public Observable<BluetoothDevice>  connectToMacWithoutScan(long timeout, final String mac,boolean forceScan)
    {
        LogUtil.i("begin to connect "+mac+"getBluetoothGatt = "+liteBluetooth.getBluetoothGatt()+" state = "+liteBluetooth.getConnectionState());
        try {
            if(liteBluetooth.getConnectionState()==LiteBluetooth.STATE_CONNECTING)
            {
                return connectObservable(timeout);
            }
            else if(liteBluetooth.getBluetoothGatt()!=null&&liteBluetooth.getConnectionState()==LiteBluetooth.STATE_CONNECTED)
            {
                return connectObservable(timeout);
            }
            else
            {
                liteBluetooth.closeBluetoothGatt();
            }
        }catch (Exception e){
            LogUtil.i("connectToMacWithoutScan e = " + e);
        }
        return noScanNewDivice(timeout,mac,forceScan)
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice bleDevice) {
                        return bleDevice!=null;
                    }
                })

                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice o) {
                        BluetoothDevice device  = o.getDevice();
                        return device.getAddress().equals(mac);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<BleDevice, Observable<BluetoothDevice>>() {
                    @Override
                    public Observable<BluetoothDevice> call(BleDevice o) {

                        liteBluetooth.stopScan(scanCallback);
                        LogUtil.i("find this mac :" + mac);
                        BluetoothDevice device = o.getDevice();
                        return connectToDevice(100000, device);
                    }
                })

                .doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice device) {
                        // No scan may have run in this service yet.
                        if(scanCallback!=null)
                            scanCallback.onScanTimeout();
                    }
                }).doOnNext(new Action1<BluetoothDevice>() {
                    @Override
                    public void call(BluetoothDevice device) {
                        BleOrderQueue.clearBleCmd();
                    }
                });
    }
    /**
     * Completes the latest scan Observable and stops scanning. It does nothing before the first
     * scan.
     */
    public void stopScan(){
        if(scanCallback!=null) {
            scanCallback.onScanTimeout();
            liteBluetooth.stopScan(scanCallback);
        }

    }

    //no scan new divice by mac width timeout
    Observable<BleDevice> noScanNewDivice(long timeout, String mac,final boolean forceScan)
    {
        // Stops a running scan first, completing its Observable, so no scan competes with the
        // direct connect.
        return Observable.create(new Observable.OnSubscribe<BleDevice>() {
            @Override
            public void call(final Subscriber<? super BleDevice> subscriber) {
                if(liteBluetooth.isInScanning())
                {
                    scanCallback.onScanTimeout();
                    liteBluetooth.stopScan(scanCallback);
                }
                // The adapter returns a device object for any valid address without contacting it.
                // This emits even when the device is out of range, and only the connection attempt
                // shows whether it is reachable.
                BluetoothDevice device = liteBluetooth.getBluetoothAdapter().getRemoteDevice(mac);
                if(device!=null) {
                    // Carries no RSSI or scan record, unlike the BleDevice objects built from scan
                    // results.
                    BleDevice newDevice = new BleDevice();
                    newDevice.setDevice(device);
                    newDevice.setName(device.getName());
                    subscriber.onNext(newDevice);
                }
            }
        });
    }
    //scan new divice width timeout
    Observable<BleDevice> scanNewDivice(long timeout ,final boolean forceScan)
    {
        // Stops any running scan first so that only one scanCallback is live. The new callback is
        // stored in the field before startLeScan runs. Each onLeScan report becomes one BleDevice.
        // The Observable completes when onScanTimeout is called, either by the scan's own period
        // of timeout ms or by a stop path here.
        return Observable.create(new Observable.OnSubscribe<BleDevice>() {
            @Override
            public void call(final Subscriber<? super BleDevice> subscriber) {
                if(liteBluetooth.isInScanning())
                {
                    scanCallback.onScanTimeout();
                    liteBluetooth.stopScan(scanCallback);
                }

                LogUtil.i("begin to scanNewDivice");
                liteBluetooth.startLeScan(scanCallback = new PeriodScanCallback(timeout) {
                    @Override
                    public void onScanTimeout() {
                        LogUtil.i("onScanTimeout");

                        subscriber.onCompleted();
                    }

                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        LogUtil.i("onLeScan name = " + device.getName() + " MAC = " + device.getAddress() + " Rssi=" + rssi);
                        if (device != null) {
                            BleDevice newDevice = new BleDevice();
                            newDevice.setDevice(device);
                            newDevice.setRssi(rssi);
                            newDevice.setRecord(scanRecord);
                            newDevice.setName(device.getName());
                            subscriber.onNext(newDevice);
                        }
                    }
                });
            }
        }).timeout(1000+timeout,TimeUnit.MILLISECONDS,Observable.
                error(new Throwable("can not find divice")));
    }
    //scan device  who is  the support divice list
    public Observable<BleDevice> scanForSupportDevice(long timeout,final String[] filterNames,final String[] existMacs,boolean forceScan)
    {
        // Runs four steps in order: it keeps devices whose name is in filterNames, drops addresses
        // listed in existMacs, reads the mode from the scan record, then logs. A null filterNames
        // accepts every name, and a null existMacs excludes nothing.
        return scanNewDivice(timeout,forceScan)
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice object) {
                        String name = object.getName();
                        if(name==null)
                        {
                            // The parser returns "unknown" when the record has no name entry. Such
                            // a device then passes the name filter only if filterNames contains
                            // "unknown".
                            name = parseBroasdcastRecordForName(object.getRecord());
                            object.setName(name);
                            LogUtil.i("read name from broadcast " +name);
                        }
                        Boolean boolItem=false;
                        if(filterNames == null)
                        {
                            boolItem = true;
                        }
                        else if(name!=null)
                        {
                            boolItem = false;
                            // Names must match exactly. With filterNames {"X1","X2"}, for example,
                            // an advertised "X2" is kept and "x2" is dropped.
                            for(int i=0;i<filterNames.length;i++) {
                                if(name.equals(filterNames[i])){
                                    boolItem = true;
                                    break;
                                }
                            }
                        }
                        return boolItem;
                    }
                })
                .filter(new Func1<BleDevice, Boolean>() {
                    @Override
                    public Boolean call(BleDevice object) {
                        // Excludes devices the caller already knows, so a rescan lists only new
                        // ones.
                        if(existMacs !=null) {
                            BluetoothDevice device = object.getDevice();
                            for(int i=0;i<existMacs.length;i++) {
                                if (device.getAddress().equals(existMacs[i])) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                })
                .doOnNext(new Action1<BleDevice>() {
                    @Override
                    public void call(BleDevice bleDevice) {
                        // The parser gives a decimal string of a signed byte, which is parsed back
                        // to an int. A data byte 0x05 gives mode 5, and a byte above 0x7F comes
                        // out negative.
                        bleDevice.setMode( Integer.parseInt(  parseBroasdcastRecordForMode(bleDevice.getRecord() )));
                    }
                })
                .doOnNext(new Action1<BleDevice>() {
                    @Override
                    public void call(BleDevice object) {
                        BluetoothDevice device = object.getDevice();
                        LogUtil.i("found device : name = " + device.getName() + " mac = " + device.getAddress()+" mode = "+object.getMode());
                    }
                });
    }

    /**
     * Walks the advertising record as a sequence of [length][type][length-1 data bytes] entries.
     * Each entry's length counts its type byte and data, so the next entry starts at pos+length+1.
     * For example, with [2,1,6,4,9,'A','B','C',0], pos 0 has type 1 and moves to pos 3. There type
     * 9 matches, and the 3 bytes from index 5 give "ABC".
     */
    private String parseBroasdcastRecordForName(byte[] records)
    {
        String result = "unknown";
        int pos = 0;
        LogUtil.i("begin to find device name + records.size = " + records.length);
        while ((pos + 1) < records.length)
        {
            int length = records[pos];
            // A zero length, as in trailing padding, or an entry that would run past the array
            // ends the walk. A length byte of 128 or more reads as negative and also ends it.
            if (length <= 0 || pos + length >= records.length)
            {
                break;
            }
            int type =  records[pos+1];
            if (type == 9)
            {
                // Decodes with the platform default charset.
                result = new String(records, pos+2, length-1);
                break;
            }
            pos += length + 1;
        }
        LogUtil.i("end to find device name + result = " + result);
        return result;
    }
    /**
     * Walks the same entry layout as the name parser, but returns the first data byte of the entry
     * with type 10, or "0" when there is none. For example, [2,10,4] gives "4". The check length
     * >= 2 ensures that a data byte follows the type byte.
     */
    private String parseBroasdcastRecordForMode(byte[] records)
    {
        String result = "0";
        int pos = 0;
        LogUtil.i("begin to find device name + records.size = " + records.length);
        while ((pos + 1) < records.length)
        {
            int length = records[pos];
            if (length <= 0 || pos + length >= records.length)
            {
                break;
            }
            int type =  records[pos+1];
            if (type == 10 && length >= 2)
            {
                result = String.valueOf( records[pos+2]);
                break;
            }
            pos += length + 1;
        }
        LogUtil.i("end to find device name + result = " + result);
        return result;
    }
    //connect to ble device width timeout
    private Observable<BluetoothDevice>  connectToDevice(long timeout,final BluetoothDevice device)
    {

        // Runs when the Observable is built, not when it is subscribed, and detaches the previous
        // attempt's callback before a new one is created.
        liteBluetooth.removeGattCallback(connectCallback);
        // fromCallable delays the connect call until subscription. concatMap then waits for
        // discovery through connectObservable with this method's timeout.
        return Observable.fromCallable(new Func0<Boolean>() {
            @Override
            public Boolean call() {

                LogUtil.i("connectToDevice come");
                final Long time = System.currentTimeMillis();
                liteBluetooth.connect(device, false, connectCallback =  new LiteBleGattCallback(){
                    @Override
                    public void onConnectSuccess(BluetoothGatt bluetoothGatt, int status) {
                       LogUtil.e("connect use time = "+(System.currentTimeMillis()-time));
                        LogUtil.i("connect onConnectSuccess  mac = " + bluetoothGatt.getDevice().getAddress());
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {

                    }
                    @Override
                    public void onConnectFailure(BleException e) {
                        // Requests a reconnect only when no OTA or one-shot disconnect is flagged
                        // and auto-connect is on with an address.
                        if(!is_OTA_Disconnct&&AutoConnectState&&AutoConnectAddress!=null){
                            autoConnectStart();
                        }
                        LogUtil.i("connect onConnectSuccess  fail = " + e.toString());
                    }
                });
                return true;
            }
        }).concatMap(new Func1<Boolean, Observable<BluetoothDevice>>() {
            @Override
            public Observable<BluetoothDevice> call(Boolean result) {
                return (connectObservable(timeout));
            }
        });
    }
    /**
     * enable a ble characteristic notification  for read data  by service uuid and characteristic uuid
     * @param   serverUuid   the ble server uuid
     * @param   characteristicUuidRead  the characteristic uuid for read
     * @param   descriptorUuid  not used
     * @return  emits whether the notification was enabled
     */
    public Observable<Boolean>     enableCharacteristicNotify(final String serverUuid ,final String characteristicUuidRead ,
                                                               final String descriptorUuid)
    {
          return Observable.create(new Observable.OnSubscribe<Boolean>() {
              @Override
              public void call(final Subscriber<? super Boolean> subscriber) {
                    // Only after services are discovered. Otherwise it errors without touching the
                    // connector.
                    if(liteBluetooth.isServiceDiscoered()) {
                        LogUtil.i("enableNotify 1  server =" + serverUuid + " charRead=" + characteristicUuidRead);
                        LiteBleConnector connector = liteBluetooth.newBleConnector();
                        connector.withUUIDString(serverUuid, characteristicUuidRead, null);
                        // Emits the boolean the connector returns. subscribeOn makes this call run
                        // on the main thread.
                        boolean result = connector.enableCharacteristicNotification(null);
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                        LogUtil.i("enableNotify 2  server =" + serverUuid + " charRead=" + characteristicUuidRead);
                    }
                    else  {
                        subscriber.onError(new Throwable("enable Notification failed"));
                    }
              }
          }).subscribeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Reads the RSSI of the current connection through a new connector and emits it once. A
     * failure becomes a "read rssi error".
     */
    public Observable<Integer> readRssi(final String mac)
    {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                    liteBluetooth.newBleConnector().readRemoteRssi(new BleRssiCallback() {
                        @Override
                        public void onSuccess(int rssi) {
                            subscriber.onNext(rssi);
                            subscriber.onCompleted();
                        }
                        @Override
                        public void onFailure(BleException e) {
                            subscriber.onError(new Throwable("read rssi error"));
                        }
                    });
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void sendNotification() {
        Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.desk_logo);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,notificationIntent,0);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = new Notification.Builder(this)
                        .setContentInfo(this.getString(R.string.notify_msg))
                        .setContentTitle(this.getString(R.string.app_name))
                        .setOngoing(true)
                        .setLargeIcon(mBitmap)
                        .setSmallIcon(R.drawable.ssdk_oks_classic_yixinmoments, 0)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent)
                        .build();
        // Posted with notify, so it only shows in the notification area; the service is not moved
        // to the foreground.
        manager.notify(ONGOING_NOTIFICATION_ID,notification);

    }
    
}
