/*
 * Runs the app's main screen: a pager of sport, sleep and heart-rate cards above a list of today's
 * entries, plus pull-to-refresh that connects to the stored main Bluetooth device and syncs it.
 * onCreate wires the views, pager and listeners, starts the phone, SMS, music and sound services,
 * subscribes two receivers to one broadcast filter, and pushes settings, MAC and a version check
 * to the server in sequence. A refresh chains connectToDevice, syncDeviceInfo, uploadLocalData,
 * downloadHistroyData and syncDeviceData, each reporting through refreshableView's message and
 * progress. The main device's product decides how many pages refreshViewPager shows, and
 * refreshListView rebuilds the list for the current page into mList, which gotoListItem reads by
 * click position.
 */
package com.ixdevia.weilyne.lenoveUI.main;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.StartActivity;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.OtherContant;
import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.Sport.SportContentActivity;
import com.ixdevia.weilyne.lenoveUI.Sport.runrecord.SportRecordActivity;
import com.ixdevia.weilyne.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.ixdevia.weilyne.lenoveUI.heartRate.HeartRateHistoryActivity;
import com.ixdevia.weilyne.lenoveUI.main.adapter.HeartRateAdapter;
import com.ixdevia.weilyne.lenoveUI.main.adapter.MyPagerAdapter;
import com.ixdevia.weilyne.lenoveUI.main.adapter.SleepAdapter;
import com.ixdevia.weilyne.lenoveUI.main.adapter.SportAdapter;
import com.ixdevia.weilyne.lenoveUI.main.fragment.HeartRateFragment;
import com.ixdevia.weilyne.lenoveUI.main.fragment.SleepFragment;
import com.ixdevia.weilyne.lenoveUI.main.fragment.SportFragment;
import com.ixdevia.weilyne.lenoveUI.main.widget.DrawlerLayout;
import com.ixdevia.weilyne.lenoveUI.main.widget.RefreshableView;
import com.ixdevia.weilyne.lenoveUI.main.widget.ViewPagerCanScroll;
import com.ixdevia.weilyne.lenoveUI.product521.BindActivity;
import com.ixdevia.weilyne.lenoveUI.setting.SettingActivity;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepContentActivity;
import com.ixdevia.weilyne.lenoveUI.sleep.SleepHistoryActivity;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.LoginInfoServer;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.database.servers.VersionServer;
import com.ixdevia.weilyne.models.googlefit.Googlefit;
import com.ixdevia.weilyne.ota.nodic.DfuActivity;
import com.ixdevia.weilyne.ota.suota.DeviceActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.DBHeartRateApi;
import com.ixdevia.weilyne.servers.DBSleepApi;
import com.ixdevia.weilyne.servers.DBSportApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelDataManager;
import com.ixdevia.weilyne.servers.ModelSettingManager;
import com.ixdevia.weilyne.servers.MusicServer;
import com.ixdevia.weilyne.servers.SmsContentObserver;
import com.ixdevia.weilyne.servers.SmsServer;
import com.ixdevia.weilyne.servers.SoundPoolServer;
import com.ixdevia.weilyne.servers.TelephonyServer;
import com.ixdevia.weilyne.utils.LocaleUtil;
import com.ixdevia.weilyne.utils.StringFormatUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent;
import com.jakewharton.rxbinding.widget.RxAdapterView;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Values for ListItem.type, which gotoListItem dispatches on. Header rows are built without
     * setting type, so they keep the default 0 and count as ITEM_TITLE, which does nothing when
     * clicked.
     */
    public static final int ITEM_TITLE = 0;
    public static final int ITEM_BAND = 1;
    public static final int ITEM_TIME_SPORT = 2;
    public static final int ITEM_TIME_SLEEP = 3;
    public static final int ITEM_TIME_HEART = 4;
    /**
     * Stays null until onResume assigns the shared BleServer instance. syncDeviceInfo,
     * syncDeviceData and the upgrade dialog use this field rather than a local, so they rely on
     * onResume having run first.
     */
    BleServer bleServer = null;
    RefreshableView refreshableView;
    ListView bottomListView;
    ViewPagerCanScroll mViewPager;
    RelativeLayout ll_point;
    TextView tvTitle;
    /**
     * Set by the "action_tip" broadcast. The next onResume opens TipActivity once and clears the
     * flag.
     */
    boolean isFirstBind = false;
    SportFragment sportFragment;
    private FragmentPagerAdapter adapter;
    /**
     * True until the first onResume's delayed task has chosen the page count, so later resumes do
     * not rebuild the pager.
     */
    private boolean isfirst = true;
    /**
     * The list currently bound to bottomListView. gotoListItem indexes it by click position, so it
     * must always be swapped together with the adapter, as refreshListView does.
     */
    private List<ListItem> mList;
    private List<ListItem> mListSport;
    private List<ListItem> mListSleep;
    private List<ListItem> mListHeart;
    private DrawlerLayout drawlerLayout;
    private SleepFragment sleepFragment;
    private HeartRateFragment heartFragment;
    /**
     * The heart-rate fragment calls this when a measurement finishes, and the heart page (index 2)
     * list is rebuilt, with the success flag passed as the refresh flag.
     */
    HeartRateFragment.UpdateListener updateListander = new HeartRateFragment.UpdateListener() {
        @Override
        public void measured(boolean success) {
            refreshListView(2, success);
        }
    };
    private RelativeLayout.LayoutParams params;
    private ImageView pointY;
    /**
     * Spacing between page dots in dp. initPoint places grey dot i at dip2px(20) * i, and
     * onPageScrolled moves the yellow dot by the same step, so at position 1 with offset 0.5 it
     * sits at 1.5 steps, 30 dp.
     */
    private int point_dis_dp = 20;

    /**
     * Main-thread handler that is also given to the SMS observer and to bleServer.syncData. A
     * progress message carries its value in arg1, and a refresh message starts refreshableView's
     * manual refresh. Returning false lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == OtherContant.handler_cmd_progress) {
                refreshableView.updateProgressState(msg.arg1);
            } else if (msg.what == OtherContant.handler_cmd_refrush) {
                refreshableView.refreshManual();
            }
            return false;
        }
    });
    /**
     * True while autoConnectScanCallback is scanning. scanLeDevice keeps it in step, and
     * autoConnectHandler toggles scanning by it.
     */
    private boolean scanState = false;

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogUtil.i("name:" + device.getName() + "sp:" + device.getBluetoothClass().getMajorDeviceClass());
            if (device.getName() == null) {
                return;
            }
            if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.WEARABLE) {
                BtDev mainDevice = DBDeviceApi.getMainDevice(MainActivity.this);
                // Colons are stripped from both addresses and matched by suffix, so
                // "AA:BB:CC:DD:EE:FF" and a stored "AABBCCDDEEFF" are treated as the same device.
                if (mainDevice != null && !StringUtil.isBlank(device.getAddress())
                        && device.getAddress().replace(":", "").endsWith(mainDevice.getMac().replace(":", ""))) {
                    scanLeDevice(false);
                    bleServer.connectMac(device.getAddress());
                }
            }
        }
    };
    // Auto-connect scans report to this fuller callback, which connects and syncs the stored main
    // device; mLeScanCallback above is kept but not registered.
    private BluetoothAdapter.LeScanCallback autoConnectScanCallback = new AutoConnectScanCallback(this);
    /**
     * True while the timer-driven reconnect is active. A manual refresh in the inline listener and
     * autoConnectStop clear it.
     */
    boolean autoConnecting = false;
    private SmsContentObserver mSmsContentObserver;
    private MusicServer musicServer;
    private SmsServer smsServer;
    private TelephonyServer telephonyServer;
    private SoundPoolServer soundPoolServer;
    private Subscription subscription;
    private Subscription notifySubscription;
    // for auto connect
    Timer mProxyTimer;
    TimerTask mAutoConnectTask;
    BluetoothManager mBluetoothManager;
    /**
     * The timer posts this message code on its own thread, and autoConnectHandler receives it on
     * the main thread.
     */
    private final int AUTO_CONNECT_MSG = 120;
    /**
     * Created during construction on the main thread, so each timer tick flips scanning there.
     * With a 10 s period, the result is roughly 10 s of scanning followed by 10 s of pause.
     */
    private Handler autoConnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AUTO_CONNECT_MSG) {
                scanLeDevice(!scanState);
            }
        }
    };
    /**
     * True while the auto-connect Timer is scheduled. autoConnectStart and autoConnectStop check
     * it before starting or cancelling.
     */
    public boolean autoConnectStart = false;
    private boolean TWhours;
	/**
	 * The first back press sets this, and a delayed task clears it 1.5 s later. A second press
	 * while it is set leaves the app.
	 */
	private boolean exit = false;
    /**
     * Built lazily by settingGoogleFit, only when Play services are available and the user enabled
     * Google Fit. Otherwise it stays null and is passed as null to uploadGooglefitData.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Reads the system "time_12_24" setting. Only the value "24" gives true; a null setting or
     * "12" gives false.
     */
    public boolean isTWhours() {
        String strTimeFormat = Settings.System.getString(getContentResolver(), "time_12_24");
        return strTimeFormat != null && strTimeFormat.equals("24");
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initViewPager and setListener, because both use the views it
        // looks up.
        super.onCreate(savedInstanceState);
        initView();
        initViewPager();
        setListener();
        isTWhours();

        // Creates the BleManager singleton with this context before anything below asks it for the
        // adapter or the Bluetooth state.
        BleManager.instance(this);
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        soundPoolServer = new SoundPoolServer(this);
        soundPoolServer.start();
        telephonyServer = new TelephonyServer(this);
        telephonyServer.monitorIncomingTelegram();

        musicServer = new MusicServer(this);
        musicServer.startServer();

        // The observer watches the SMS provider and its descendant URIs, and reports through
        // handler.
        mSmsContentObserver = new SmsContentObserver(this, handler);
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms"), true, mSmsContentObserver);
        // One filter is shared by both subscriptions below; each receiver ignores the actions it
        // does not handle.
        IntentFilter intentFilter = new IntentFilter(
                "broadcast_notify_message");
        intentFilter
                .addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("broadcast_notify_connect_state");
        intentFilter.addAction("broadcast_connect_manutal");
        intentFilter.addAction("ACTION_AIM");
        intentFilter.addAction("ACTION_UNIT");
        intentFilter.addAction("action_tip");
        intentFilter.addAction("ACTION_GOOGLEFIT_CHANGED");
        intentFilter.addAction("broadcast_action_bluetoothAdapter_off");
        // Two receivers share these actions. The inline one below acts on Bluetooth on/off, manual
        // refresh, aim/unit, the tip flag and Google Fit; BandBroadcastHandler handles the band's
        // messages (NT+BEEP), its connect state, Bluetooth off and the sport card's aim and unit.
        subscription = RxBroadcast.fromBroadcast(this, intentFilter)
                .map(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        String action = intent.getAction();
                        // Bluetooth turning off stops the timer and any scan. Turning on restarts
                        // auto-connect only when a main device is stored.
                        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                            if (state == BluetoothAdapter.STATE_OFF) {
                                autoConnectStop();
                            } else if (state == BluetoothAdapter.STATE_ON && isBand()) {
                                autoConnectStart();
                            }
                        } else if ("broadcast_connect_manutal".equals(action)) {
                            handler.sendEmptyMessage(OtherContant.handler_cmd_refrush);
                        } else if ("ACTION_AIM".equals(action) || "ACTION_UNIT".equals(action)) {
                            // A change of goal or unit rebuilds the list for whichever page is
                            // showing.
                            refreshListView(mViewPager.getCurrentItem(), true);
                        } else if ("action_tip".equals(action)) {
                            isFirstBind = true;
                        } else if ("ACTION_GOOGLEFIT_CHANGED".equals(action)) {
                            settingGoogleFit();
                        }
                        return true;
                    }
                }).doOnError(MainActivityOnCreateLambda0Action.lambdaFactory$(this))
                .retry().subscribe();
        // Uses the same filter with its own retry, so a failure in BandBroadcastHandler does not
        // affect the receiver above and the reverse holds too.
        notifySubscription = RxBroadcast.fromBroadcast(this, intentFilter)
                .map(new BandBroadcastHandler(this))
                .retry().subscribe();

        User user = DBUserApi.getLoginUser(this);
        // The three server calls run in order: upload settings, then commit the MAC, then fetch
        // the latest version for the user's id. toList gathers the results, and
        // SubscriberErrorCatch receives any error.
        Observable.just(true)
                .flatMap(MainActivityOnCreateLambda1Func.lambdaFactory$(this))
                .flatMap(MainActivityOnCreateLambda2Func.lambdaFactory$(this))
                .flatMap(MainActivityOnCreateLambda3Func.lambdaFactory$(this, user))
                .toList()
                .subscribe(new SubscriberErrorCatch());
        // When a device is bound, or on first login so that history can download, a refresh starts
        // automatically after 2 s.
        if (isBand() || new LoginInfoServer(this).isFirstLogin()) {
            handler.sendEmptyMessageDelayed(OtherContant.handler_cmd_refrush, 2000);
        }

        this.checkGps();
    }

    /**
     * Error handler for the first broadcast receiver; it shows the throwable's text as a long
     * toast.
     */
    final void _lambda$onCreate$0(Throwable throwable) {
        ToastUtil.longShow(this, throwable + "");
    }

    /**
     * First step of the startup chain; it uploads the stored settings.
     */
    final Observable<?> _lambda$onCreate$1(Boolean b) {
        return ModelSettingManager.uploadSettings(this);
    }

    /**
     * Second step; it commits the MAC with both arguments null.
     */
    final Observable<?> _lambda$onCreate$2(Boolean b) {
        return ModelSettingManager.commitMac(this, null, null);
    }

    /**
     * Third step; it asks the server for the latest version for the logged-in user's id.
     */
    final Observable<?> _lambda$onCreate$3(User user, Boolean b) {
        return ModelSettingManager.fetchLatestVersion(this, user.getId(), null);
    }


    /**
     * Shows the GPS and Bluetooth permission message as a toast when the GPS provider is off, but
     * only on API 23 and later. Nothing else is requested, and earlier versions show nothing.
     */
    private void checkGps() {
        LocationManager locationManager;
        String serviceName = Context.LOCATION_SERVICE;
        locationManager = (LocationManager) this.getSystemService(serviceName);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ToastUtil.longShow(this, this.getString(R.string.request_pression_Gps_and_Ble));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isInch_time12 = this.isTWhours();
        SharedPreferences sharedPre_time = this.getSharedPreferences("config",
                this.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre_time.edit();
        editor.putBoolean("checkbox_inch_time", isInch_time12);
        Log.i("inch_time12/24", isInch_time12 + "");
        editor.commit();

        if (mViewPager != null) {
            refreshListView(mViewPager.getCurrentItem(), true);
        }
        bleServer=BleServer.getBleInstance(this);
        if (isfirst) {
            // The page count is chosen only on the first resume, one second later.
            handler.postDelayed(MainActivityOnResumeLambda4Action.lambdaFactory$(this), 1000);
        }
        if (isFirstBind) {
            Intent intent = new Intent(this, TipActivity.class);
            this.startActivity(intent);
            isFirstBind = false;
        }
    }

    /**
     * Picks the page count from the main device's product. No device, or a product without sleep,
     * gives 1 page (sport only, with the unbound title). A product without heart rate gives 2
     * pages. Any other product gives all 3.
     */
    final void _lambda$onResume$4() {
        int count = 1;
        BtDev btDev = DBDeviceApi.getMainDevice(this);
        if (btDev == null || Producter.hasNoSleep(btDev.getProductorname())) {
            count = 1;
            tvTitle.setText(getString(R.string.product_unband));
        } else if (!Producter.hasHeartRate(btDev.getProductorname())) {
            count = 2;                 tvTitle.setText(getString(R.string.sport_today_main));
        } else {
            count = 3;                  tvTitle.setText(getString(R.string.sport_today_main));
        }
        refreshViewPager(count);
        isfirst = false;
    }

    private void initView() {
        bottomListView = (ListView) this.findViewById(R.id.list_view);
        refreshableView = (RefreshableView) this
                .findViewById(R.id.refreshable_view);
        mViewPager = (ViewPagerCanScroll) this.findViewById(R.id.main_viewpager);
        ll_point = (RelativeLayout) this.findViewById(R.id.ll_point);
        drawlerLayout = (DrawlerLayout) findViewById(R.id.drawler);
        tvTitle = (TextView) findViewById(R.id.tvtvtvtv);
    }

    /**
     * Subscribes the detail and settings buttons, the pull-to-refresh and the list clicks. The
     * pull-to-refresh gets the lambda below that runs AutoConnectTask.
     */
    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_sport_detail)).subscribe(MainActivitySetListenerLambda5Action.lambdaFactory$(this));


        RxView.clicks(findViewById(R.id.ib_setting)).subscribe(MainActivitySetListenerLambda6Action.lambdaFactory$(this));
        // The pull-to-refresh runs AutoConnectTask, the fuller refresh; this inline listener is kept
        // but not registered.
        RefreshableView.PullToRefreshListener inlineRefreshListener = new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        BtDev btDev = DBDeviceApi.getMainDevice(MainActivity.this);
                        if (btDev != null) {
                            // Only with Bluetooth enabled: this path stops the auto-connect state
                            // and any scan before connecting, so the scan callback does not start
                            // a second connection.
                            if (BleManager.instance(MainActivity.this).isBlueToothEnable()) {
                                autoConnecting = false;
                                if (scanState) {
                                    scanLeDevice(false);
                                }
                                User user = DBUserApi.getLoginUser(MainActivity.this);
                                // Connect, device info, upload, history download and device data
                                // run strictly in turn through concatMap. An error at any step
                                // skips the rest and reaches doOnError.
                                connectToDevice(btDev)
                                        .concatMap(b -> syncDeviceInfo(btDev))
                                        .concatMap(o -> uploadLocalData(user))
                                        .concatMap(o -> downloadHistroyData(user))
                                        .concatMap(o -> syncDeviceData(btDev))
                                        .doOnError(new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                LogUtil.i("err" + throwable);
                                                refreshableView.updateStateMessage(getString(R.string.getdata_error));
                                                refreshableView.updateProgressState(0);
                                            }
                                        })
                                        .subscribe(BleServer.getBtConnectSubscriber(MainActivity.this));
                            } else {
                                // With Bluetooth disabled, this branch shows the timeout message,
                                // starts a scan if none is running and ends the refresh as an error.
                                refreshableView.updateStateMessage(getString(R.string.connect_ytimeout));
                                if (!scanState)
                                    scanLeDevice(true);
                                refreshableView.finishRefreshingWithError();
                            }
                        } else {
                            refreshableView.updateStateMessage(getString(R.string.mac_no_link));
                            refreshableView.finishRefreshingWithError();
                        }
                    }
                });
            }
        };
        refreshableView.setOnRefreshListener(MainActivitySetListenerLambda7Action.lambdaFactory$(this), 0);

        RxAdapterView.itemClickEvents(bottomListView).map(MainActivitySetListenerLambda8Func.lambdaFactory$()).subscribe(MainActivitySetListenerLambda9Action.lambdaFactory$(this));
    }

    /**
     * Opens the history that matches the current page: 1 opens sleep, 2 opens heart rate, and any
     * other page opens sport.
     */
    final void _lambda$setListener$5(Void aVoid) {
        if (mViewPager.getCurrentItem() == 1) {
            gotoSleepHistory();
        } else if (mViewPager.getCurrentItem() == 2) {
            gotoHeartRateHistory();
        } else {
            gotoSportHistory();
        }
    }

    final void _lambda$setListener$6(Void aVoid) {
        gotoSetting();
    }

    final void _lambda$setListener$7() {
        runOnUiThread(new AutoConnectTask(this));
    }

    /**
     * Turns a list click into its position, which gotoListItem uses as an index into mList.
     */
    static Integer _lambda$setListener$8(AdapterViewItemClickEvent v) {
        return v.position();
    }

    final void _lambda$setListener$9(Integer i) {
        gotoListItem(i);
    }

    /**
     * Gives an empty Observable when there is no device or its MAC is blank; it completes without
     * emitting, so steps chained after it with concatMap never run. While a connection is in
     * progress it emits false and does not connect again. Otherwise it shows "connecting", resets
     * progress, enables auto-connect for the MAC, then connects with arguments 100000 and false,
     * and delivers results on the main thread.
     */
    public Observable<Boolean> connectToDevice(BtDev btDev) {
        if (btDev == null || StringUtil.isBlank(btDev.getMac())) {
            return Observable.empty();
        }
        BleServer bleServer = BleServer.getBleInstance(this);
        if (bleServer.isConnecting()) {
            return Observable.just(false);
        }

        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MainActivityConnectToDeviceLambda10Action.lambdaFactory$(this))
                .doOnNext(MainActivityConnectToDeviceLambda11Action.lambdaFactory$(this))
                .concatMap(MainActivityConnectToDeviceLambda12Func.lambdaFactory$(bleServer, btDev))
                .concatMap(MainActivityConnectToDeviceLambda13Func.lambdaFactory$(bleServer, btDev))
                .observeOn(AndroidSchedulers.mainThread());
    }

    final void _lambda$connectToDevice$10(Boolean v) {
        refreshableView.updateStateMessage(this.getString(R.string.connecting));
    }

    final void _lambda$connectToDevice$11(Boolean v) {
        refreshableView.updateProgressState(0);
    }

    static Observable<Boolean> _lambda$connectToDevice$12(BleServer bleServer, BtDev btDev, Boolean v) {
        return bleServer.setAutoConnect(true, btDev.getMac());
    }

    static Observable<Boolean> _lambda$connectToDevice$13(BleServer bleServer, BtDev btDev, Boolean v) {
        return bleServer.connectToMac(btDev.getMac(), 100000, false);
    }

    /**
     * Follows the same rules as connectToDevice, but the last step calls connectToMacWithoutScan
     * instead of connectToMac.
     */
    final Observable<Boolean> autoConnectDevice(BtDev btDev) {
        if (btDev == null || StringUtil.isBlank(btDev.getMac())) {
            return Observable.empty();
        }
        BleServer bleServer = BleServer.getBleInstance(this);
        if (bleServer.isConnecting()) {
            return Observable.just(false);
        }

        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MainActivityAutoConnectDeviceLambda14Action.lambdaFactory$(this))
                .doOnNext(MainActivityAutoConnectDeviceLambda15Action.lambdaFactory$(this))
                .concatMap(MainActivityAutoConnectDeviceLambda16Func.lambdaFactory$(bleServer, btDev))
                .concatMap(MainActivityAutoConnectDeviceLambda17Func.lambdaFactory$(bleServer, btDev))
                .observeOn(AndroidSchedulers.mainThread());
    }

    final void _lambda$autoConnectDevice$14(Boolean v) {
        refreshableView.updateStateMessage(this.getString(R.string.connecting));
    }

    final void _lambda$autoConnectDevice$15(Boolean v) {
        refreshableView.updateProgressState(0);
    }

    static Observable<Boolean> _lambda$autoConnectDevice$16(BleServer bleServer, BtDev btDev, Boolean v) {
        return bleServer.setAutoConnect(true, btDev.getMac());
    }

    static Observable<Boolean> _lambda$autoConnectDevice$17(BleServer bleServer, BtDev btDev, Boolean v) {
        return bleServer.connectToMacWithoutScan(btDev.getMac(), 100000, false);
    }

	/**
	 * Returns early if Play services are unavailable or Google Fit is not enabled. Otherwise it
	 * builds the history-write client once; later calls do nothing. enableAutoManage binds the
	 * client's connection to this activity's lifecycle.
	 */
	private void settingGoogleFit() {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(this);
		if (result != ConnectionResult.SUCCESS) {
			return;
		}
		// 判断用户是否授权,没有授权取消存数据
		if (!Googlefit.isGoogleFitEnable(this)) {
			return;
		}
		if (mGoogleApiClient == null){
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle bundle) {
                            LogUtil.i("google fit onConnected");
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            LogUtil.i("google fit onConnectionSuspended");
                        }
                    })
                    .enableAutoManage(this, 0, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            LogUtil.i("Google Play services connection failed. Cause: " +
                                    connectionResult.toString());
                        }
                    })
                    .build();
        }
	}

    /**
     * Reads the firmware version, syncs settings, then writes the sport goal, setting progress to
     * 3, 6 and then 10 after each step. The chain emits its one item only at the end, so the 20 s
     * timeout covers the whole sequence, and on timeout or any error the progress is reset to 0.
     */
    public Observable<Boolean> syncDeviceInfo(BtDev dev) {
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MainActivitySyncDeviceInfoLambda18Action.lambdaFactory$(this))
                .concatMap(MainActivitySyncDeviceInfoLambda19Func.lambdaFactory$(this, dev))
                .doOnNext(MainActivitySyncDeviceInfoLambda20Action.lambdaFactory$(this))
                .concatMap(MainActivitySyncDeviceInfoLambda21Func.lambdaFactory$(this))
                .doOnNext(MainActivitySyncDeviceInfoLambda22Action.lambdaFactory$(this))
                .concatMap(MainActivitySyncDeviceInfoLambda23Func.lambdaFactory$(this))
                .doOnNext(MainActivitySyncDeviceInfoLambda24Action.lambdaFactory$(this))
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(20, TimeUnit.SECONDS, Observable.error(new Throwable("sync timeout!")))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable err) {
                        refreshableView.updateProgressState(0);
                    }
                });
    }

    final void _lambda$syncDeviceInfo$18(Boolean v) {
        refreshableView.updateStateMessage(this.getString(R.string.syncing));
    }

    /**
     * Uses the bleServer field, so this needs onResume to have assigned it.
     */
    final Observable<Boolean> _lambda$syncDeviceInfo$19(BtDev dev, Boolean v) {
        return bleServer.getBtVer(dev);
    }

    final void _lambda$syncDeviceInfo$20(Boolean v) {
        refreshableView.updateProgressState(3);
    }

    final Observable<Boolean> _lambda$syncDeviceInfo$21(Boolean v) {
        return bleServer.syncSetting();
    }

    final void _lambda$syncDeviceInfo$22(Boolean v) {
        refreshableView.updateProgressState(6);
    }

    final Observable<Boolean> _lambda$syncDeviceInfo$23(Boolean v) {
        return bleServer.setSportAim();
    }

    final void _lambda$syncDeviceInfo$24(Boolean v) {
        refreshableView.updateProgressState(10);
    }

    final Observable<Boolean> uploadLocalData(User user) {
        // 上传数据到网络
        // Deferred until the Google Fit write below is done and back on the main thread, which the
        // HTTP client needs: both mark the sport rows they read by saving the whole row, so the
        // server upload reads the rows only after Fit marked them.
        Observable<Boolean> o1 = Observable.defer(() -> ModelDataManager.uploadLocalData(this, user));
        // 上传数据到googlefit
        try {
            SportServer sportServer = new SportServer(this);
            List<Sport> sports = sportServer.getGoogleFitSport(user);
            if (sports.size() != 0) {
                settingGoogleFit();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Created immediately with the client as it is now, which may still be null.
        Observable<Boolean> o2 = ModelDataManager.uploadGooglefitData(this, mGoogleApiClient, user);
        // concat runs the Fit upload to completion before subscribing to the deferred server
        // upload. reduce then collapses every emission into a single true.
        return Observable.concat(o2.observeOn(AndroidSchedulers.mainThread()), o1)
                .reduce((b1, b2) -> true)//discard previous data
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * After the first login it simply emits true. On first login it downloads everything from one
     * month back (a -1 offset on Calendar.MONTH) up to now, forwarding progress. Once the download
     * completes it clears the first-login flag, rebuilds the current list and refreshes the sleep
     * card.
     */
    final Observable<Boolean> downloadHistroyData(User user) {
        if (!new LoginInfoServer(this).isFirstLogin()) {
            return Observable.just(true);
        }

        Date start = TimeUtil1.getDateForOffset(new Date(), Calendar.MONTH, -1);
        Date end = new Date();
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MainActivityDownloadHistroyDataLambda25Action.lambdaFactory$(this))
                .concatMap(MainActivityDownloadHistroyDataLambda26Func.lambdaFactory$(this, user, start, end))
                .doOnNext(MainActivityDownloadHistroyDataLambda27Action.lambdaFactory$(this))
                .toList()
                .map(MainActivityDownloadHistroyDataLambda28Func.lambdaFactory$()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MainActivityDownloadHistroyDataLambda29Action.lambdaFactory$(this))
                .doOnNext(MainActivityDownloadHistroyDataLambda30Action.lambdaFactory$(this))
                .doOnNext(MainActivityDownloadHistroyDataLambda31Action.lambdaFactory$(this));
    }

    final void _lambda$downloadHistroyData$25(Boolean v) {
        refreshableView.updateStateMessage(this.getString(R.string.downloading));
    }

    final Observable<Integer> _lambda$downloadHistroyData$26(User user, Date start, Date end, Boolean v) {
        return ModelDataManager.downloadAllHistory(this, user, start, end);
    }

    final void _lambda$downloadHistroyData$27(Integer progress) {
        refreshableView.updateProgressState(progress);
    }

    static Boolean _lambda$downloadHistroyData$28(List v) {
        return true;
    }

    final void _lambda$downloadHistroyData$29(Boolean v) {
        new LoginInfoServer(this).setIsFirstLogin(false);
    }

    final void _lambda$downloadHistroyData$30(Boolean v) {
        refreshListView(mViewPager.getCurrentItem(), true);
    }

    final void _lambda$downloadHistroyData$31(Boolean v) {
        updateSleep();
    }

    /**
     * Runs the device data sync with handler, forwarding each progress value. When the sync
     * completes it records the sync time, updates today's steps and the heart card, and then
     * rebuilds the list. Because the only item after toList comes at the end, the 20 s timeout
     * bounds the whole sync, and any error resets the progress.
     */
    final Observable<Boolean> syncDeviceData(BtDev dev) {
        return Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MainActivitySyncDeviceDataLambda32Action.lambdaFactory$(this))
                .concatMap(MainActivitySyncDeviceDataLambda33Func.lambdaFactory$(this))
                .doOnNext(MainActivitySyncDeviceDataLambda34Action.lambdaFactory$(this))
                .toList().doOnNext(MainActivitySyncDeviceDataLambda35Action.lambdaFactory$(this))
                .doOnNext(MainActivitySyncDeviceDataLambda36Action.lambdaFactory$(this)) //update step before refreshList
                .doOnNext(MainActivitySyncDeviceDataLambda37Action.lambdaFactory$(this)) //update heart rate before refreshList
                .doOnNext(MainActivitySyncDeviceDataLambda38Action.lambdaFactory$(this))
                .map(MainActivitySyncDeviceDataLambda39Func.lambdaFactory$())   //consume
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(20, TimeUnit.SECONDS, Observable.error(new Throwable("sync timeout!")))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable err) {
                        refreshableView.updateProgressState(0);

                    }
                });
    }

    final void _lambda$syncDeviceData$32(Boolean v) {
        refreshableView.updateStateMessage(this.getString(R.string.syncing));
    }

    final Observable<Integer> _lambda$syncDeviceData$33(Boolean v) {
        // Uses the bleServer field, so onResume must have run first.
        return bleServer.syncData(handler);
    }

    final void _lambda$syncDeviceData$34(Integer progress) {
        refreshableView.updateProgressState(progress);
    }

    final void _lambda$syncDeviceData$35(List v) {
        DBUserApi.setSyncTime(this, new Date());
    }

    final void _lambda$syncDeviceData$36(List v) {
        updateStep(DBSportApi.getTodayStep(this));
    }

    final void _lambda$syncDeviceData$37(List v) {
        updateHeart();
    }

    final void _lambda$syncDeviceData$38(List v) {
        refreshListView(mViewPager.getCurrentItem(), true);
    }

    static Boolean _lambda$syncDeviceData$39(List v) {
        return true;
    }

    private void gotoSleepHistory() {
        Intent i1 = new Intent(this, SleepHistoryActivity.class);
        this.startActivity(i1);
    }

    private void gotoSportHistory() {
        Intent i1 = new Intent(this, SportHistoryActivity.class);
        this.startActivity(i1);
    }

    private void gotoHeartRateHistory() {
        Intent i1 = new Intent(this, HeartRateHistoryActivity.class);
        this.startActivity(i1);
    }

    private void gotoSetting() {
        Intent i1 = new Intent(this, SettingActivity.class);
        this.startActivity(i1);
    }

    /**
     * Moves the yellow dot by dip2px(20) times (position + offset); halfway from page 0 to page 1
     * gives half a step. params is the yellow dot's layout params from initPoint, which also
     * registers this listener, so params is always set by the time a scroll arrives.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        int leftMar = (int) (DensityUtil.dip2px(this, point_dis_dp) * (position + positionOffset));
        params.leftMargin = leftMar;
        pointY.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tvTitle.setText(getString(R.string.sport_today_main));
                break;
            case 1:
                tvTitle.setText(R.string.sleeping);
                break;
            case 2:
                tvTitle.setText(R.string.title_heart_rate);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The list is rebuilt only once a swipe settles, not on every scroll step.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            refreshListView(mViewPager.getCurrentItem(), false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (autoConnectStart) {
            autoConnectStop();
        }
        LogUtil.i("MainActivity is onDestroy");
        if (bleServer != null) {
            bleServer.disConnect();
        }
        if (telephonyServer != null) {
            telephonyServer.stop();
        }
        if (soundPoolServer != null) {
            soundPoolServer.stop();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (notifySubscription != null) {
            notifySubscription.unsubscribe();
        }
        if (musicServer != null) {
            musicServer.stopServer();
        }
        getContentResolver().unregisterContentObserver(mSmsContentObserver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int count = 1;
        BtDev btDev = DBDeviceApi.getMainDevice(MainActivity.this);
        if (btDev == null || Producter.hasNoSleep(btDev.getProductorname())) {
            count = 1;
            tvTitle.setText(getString(R.string.shose_unband));
        } else if (!Producter.hasHeartRate(btDev.getProductorname())) {
            count = 2;
            tvTitle.setText(getString(R.string.sport_today_main));
        } else {
            count = 3;
            tvTitle.setText(getString(R.string.sport_today_main));
        }
        refreshViewPager(count);
    }

    /**
     * Each case rebuilds that page's list, points mList at it and binds a fresh adapter, so click
     * positions match the visible rows. Page 1 also refreshes the sleep fragment. Values other
     * than 0, 1 or 2 are ignored.
     */
    public void refreshListView(int currentItem, boolean isRefash) {
        switch (currentItem) {
            case 0:
                updateSportList(isRefash);
                mList = mListSport;
                SportAdapter sportAdapter = new SportAdapter(this, mList);
                bottomListView.setAdapter(sportAdapter);
                break;
            case 1:
                sleepFragment.update(this, 0);
                updateSleepList(isRefash);
                mList = mListSleep;
                SleepAdapter sleepAdapter = new SleepAdapter(this, mList);
                bottomListView.setAdapter(sleepAdapter);
                break;
            case 2:
                updateHeartRateList(isRefash);
                if (mList != null) {
                    mList.clear();
                }
                mList = mListHeart;

                HeartRateAdapter adapter = new HeartRateAdapter(this, mList);
                // Clearing the adapter first makes the ListView drop its old rows before the heart
                // adapter is bound.
                bottomListView.setAdapter(null);
                bottomListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    /**
     * Loads today's readings from midnight up to now, passing 10 as the count argument. Each
     * reading becomes an ITEM_TIME_HEART row. The header row at index 0 is added only when the
     * query returns a list; with null, mListHeart stays empty.
     */
    private void updateHeartRateList(boolean isRefash) {
        mListHeart = new ArrayList<ListItem>();
        mListHeart.clear();
        Date startDate = TimeUtil1.getDateStart(new Date());
        Date endDate = new Date();
        List<HeartRate> list = DBHeartRateApi.getCountHeartRate(MainActivity.this,
                startDate, endDate, 10);
        if (list != null) {

            for (int i = 0; i < list.size(); i++) {
                HeartRate item = list.get(i);
                HeartRateItem t = new HeartRateItem();
                t.startTime = item.getTime();
                t.endTime = null;
                t.rate = String.valueOf(item.getValue());
                t.type = ITEM_TIME_HEART;
                mListHeart.add(t);
            }
            SportItem item = new SportItem();
            item.startTime = new Date();
            mListHeart.add(0, item);
        }


    }

    /**
     * The header row is always placed at index 0, even when there are no sleeps.
     */
    private void updateSleepList(boolean isRefash) {
        mListSleep = new ArrayList<ListItem>();
        // One row for each sleep that ended today, newest first; gotoSleepContent opens it by the
        // id in tag.
        List<Sleep> sleeps = DBSleepApi.getAllSleep(MainActivity.this, new Date());
        if (sleeps != null) {
            for (Sleep sleep : sleeps) {
                SleepItem t = new SleepItem();
                t.tag = sleep.getId();
                t.startTime = sleep.getStartTime();
                t.endTime = sleep.getEndTime();
                t.duration = StringFormatUtil.formatTimeToHourMinute(MainActivity.this, sleep.getTotalDuration());
                t.deepDuration = StringFormatUtil.formatTimeToHourMinute(MainActivity.this, sleep.getDeepDuration());
                t.type = ITEM_TIME_SLEEP;
                mListSleep.add(t);
            }
        }
        SportItem item = new SportItem();
        item.startTime = new Date();
        mListSleep.add(0, item);
    }

    /**
     * Builds band segments (mode 0) and GPS runs (mode 1) for today and sorts them newest first.
     * It then inserts a bind-device prompt (ITEM_BAND) when no device is stored, and last the
     * header row, giving the order header, optional prompt, entries.
     */
    private void updateSportList(boolean isRefash) {
        mListSport = new ArrayList<ListItem>();
        Date startTime = TimeUtil1.getDateStart(new Date());
        List<Sport> arraylist = DBSportApi.getSportList(MainActivity.this,
                startTime, new Date());
        List<DBSportApi.SportItem> l = DBSportApi.sliptSport(this, arraylist);
        int duration = 0;
        // If today's query returns nothing, no band segment rows are added.
        if (arraylist != null && arraylist.size() > 0) {
            for (int i = 0; i < l.size(); i++) {
                SportItem t = new SportItem();
                DBSportApi.SportItem item = l.get(i);
                t.startTime = item.startTime;
                t.endTime = item.endTime;
                // Duration is in whole minutes. For example, 08:00 to 08:45 is 2,700,000 ms, which
                // divided by 60000 gives 45.
                duration = (int) ((item.endTime.getTime() - item.startTime.getTime()) / 60000);
                t.duration = getString(R.string.main_holder_activity)
                        + StringFormatUtil.formatTimeToHourMinute(MainActivity.this, duration);
                t.step = String.valueOf(item.step);
                t.heat = StringFormatUtil.formatCalorieToString(MainActivity.this, item.calorie);
                t.dis = StringFormatUtil.formatDistanceToString(MainActivity.this, item.distance);
                t.type = ITEM_TIME_SPORT;
                t.mode = 0;
                mListSport.add(t);
            }

        }
        // Today's GPS runs are mode 1 rows; gotoRealSport1 opens the run by the id in tag.
        List<SportReal> runs = DBSportApi.getRunSport(MainActivity.this, startTime, new Date());
        if (runs != null) {
            for (SportReal run : runs) {
                SportItem t = new SportItem();
                t.tag = run.getId();
                t.startTime = run.getStartTime();
                t.endTime = run.getEndTime();
                duration = (int) ((run.getEndTime().getTime() - run.getStartTime().getTime()) / 60000);
                t.duration = getString(R.string.main_holder_activity)
                        + StringFormatUtil.formatTimeToHourMinute(MainActivity.this, duration);
                t.step = String.valueOf(run.getStepCount());
                t.heartrate = String.valueOf(run.getAvgHeart());
                t.type = ITEM_TIME_SPORT;
                t.mode = 1;
                mListSport.add(t);
            }
        }
        // The comparator casts both items to SportItem; every row added before the sort is a
        // SportItem.
        Collections.sort(mListSport, new Comparator<ListItem>() {  //主动降序
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                SportItem lItem = (SportItem) lhs;
                SportItem rItem = (SportItem) rhs;
                return rItem.startTime.compareTo(lItem.startTime);
            }
        });

        if (!isBand()) {
            SportItem item2 = new SportItem();
            item2.type = ITEM_BAND;
            item2.startTime = new Date();
            mListSport.add(0, item2);
        }
        SportItem item1 = new SportItem();
        item1.startTime = new Date();
        mListSport.add(0, item1);
    }

    /**
     * Fragments are added as sport, sleep and heart, matching page indexes 0, 1 and 2. An
     * offscreen limit of 3 keeps all of them alive.
     */
    private void initViewPager() {
        List<Fragment> fragment_list = new ArrayList<Fragment>();
        sportFragment = new SportFragment();
        sleepFragment = new SleepFragment();
        heartFragment = new HeartRateFragment();
        heartFragment.setListender(updateListander);
        fragment_list.add(sportFragment);
        fragment_list.add(sleepFragment);
        fragment_list.add(heartFragment);
        adapter = new MyPagerAdapter(this.getSupportFragmentManager(), 3, fragment_list);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(3);
    }

    /**
     * Replaces the adapter with one sized to count and redraws the dots. It then pushes today's
     * step count to the fragments on the visible pages: sport for 1 page, sport and sleep for 2,
     * and all three for 3.
     */
    private void refreshViewPager(int count) {
        adapter = new MyPagerAdapter(this.getSupportFragmentManager(), count);
        mViewPager.setAdapter(adapter);
        mViewPager.invalidate();
        initPoint(count);
        drawlerLayout.getAlphaView();
        int step = DBSportApi.getStepOfDay(this, new Date());
        if (count == 1) {
            sportFragment.update(this, step);
        } else if (count == 2) {
            sportFragment.update(this, step);
            sleepFragment.update(this, step);
        } else {
            sportFragment.update(this, step);
            sleepFragment.update(this, step);
            heartFragment.update(this, step);
        }
    }

    /**
     * Lays out num grey dots at 20 dp steps, then adds the yellow dot last so it is drawn on top.
     * Its params are stored for onPageScrolled.
     */
    private void initPoint(int num) {
        ll_point.removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.point_g);
            //防止报错
            ll_point.addView(point);
            // getLayoutParams returns the RelativeLayout params that addView gave the view; before
            // addView it would be null.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
            int leftMar = DensityUtil.dip2px(this, point_dis_dp) * i;
            params.leftMargin = leftMar;
            point.setLayoutParams(params);
        }

        pointY = new ImageView(this);
        pointY.setImageResource(R.drawable.point_y);
        ll_point.addView(pointY);
        params = (RelativeLayout.LayoutParams) pointY.getLayoutParams();
        mViewPager.setOnPageChangeListener(this);

    }

    public void updateStep(int step) {
        sportFragment.update(this, step);
    }

    public void updateSleep() {
        sleepFragment.update(this, 0);
    }

    public void updateHeart() {
        heartFragment.update(this, 0);
    }

    /**
     * True when a main device is stored in the database, whether or not it is connected.
     */
    public boolean isBand() {
        BtDev dev = DBDeviceApi.getMainDevice(this);
        return dev != null;
    }

    /**
     * Looks up the version record for the device's product with "02" and shows a fixed 300 by 250
     * dp dialog. The message is shown in Chinese or English according to the locale. Cancel only
     * dismisses. Done prepares the band for OTA and then opens the update screen.
     */
    final void showUpgradeDialog(BtDev dev) {
        // 弹出自定义dialog
        GainEvent gainEvent = null;
        try {
            VersionServer versionServer = new VersionServer(this);
            gainEvent = versionServer.getVersion(dev.getProductor(), "02");
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        final GainEvent finalEvent = gainEvent;
        AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.layout_dialog_updata, null);
            Window window = ad.getWindow();
            window.setContentView(layout);
            //设置宽高
            window.setLayout(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 250));


            ListView listView = (ListView) layout.findViewById(R.id.list_view);
            //手动更新
            RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.rl_done);
            rl_cancel.setOnClickListener(MainActivityShowUpgradeDialogLambda40Action.lambdaFactory$(ad));
            rl_done.setOnClickListener(MainActivityShowUpgradeDialogLambda43Action.lambdaFactory$(this, ad, dev, finalEvent));
            List<String> explain = new ArrayList<String>();
            if (LocaleUtil.isChinese(this)) {
                String msg = gainEvent.getCnMsg();
                explain.add(msg);
            } else {
                String msg = gainEvent.getEnMsg();
                explain.add(msg);
            }
            LogUtil.i(explain.get(0));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.layout_upgrade_textview);
            adapter.add(explain.get(0));
            listView.setAdapter(adapter);

        }
    }

    static void _lambda$showUpgradeDialog$40(AlertDialog ad, View view) {
        ad.dismiss();
    }

    final void _lambda$null$41(BtDev dev, GainEvent finalEvent, Boolean v) {
        gotoOTA(dev, finalEvent);
    }

    final void _lambda$null$42(BtDev dev, GainEvent finalEvent, Throwable e) {
        gotoOTA(dev, finalEvent);
    }

    /**
     * gotoOTA runs whether prepareOTA emits or fails, so the update screen opens in both cases.
     */
    final void _lambda$showUpgradeDialog$43(AlertDialog ad, BtDev dev, GainEvent finalEvent, View view) {
        ad.dismiss();
        // 直接升级
        bleServer.prepareOTA(dev)
                .doOnNext(MainActivityShowUpgradeDialogLambda41Action.lambdaFactory$(this, dev, finalEvent))
                .doOnError(MainActivityShowUpgradeDialogLambda42Action.lambdaFactory$(this, dev, finalEvent))
                .subscribe(new SubscriberErrorCatch());
    }

    /**
     * B52-set products go to DfuActivity and B10-set products go to DeviceActivity; any other
     * product opens nothing. The name and MAC extras come from the stored main device, not from
     * dev, and the file path comes from the version record.
     */
    private void gotoOTA(BtDev dev, GainEvent gainEvent) {
        if (Producter.isB52Set(dev.getProductorname())) {
            Intent intent = new Intent(this, DfuActivity.class);
            intent.putExtra("device_name", DBDeviceApi.getMainDevice(this).getProductorname());
            intent.putExtra("device_mac", DBDeviceApi.getMainDevice(this).getMac());
            intent.putExtra("filepath", gainEvent.getDatapath());
            this.startActivity(intent);
        } else if (Producter.isB10Set(dev.getProductorname())) {
            Intent intent = new Intent(this, DeviceActivity.class);
            intent.putExtra("device_name", DBDeviceApi.getMainDevice(this).getProductorname());
            intent.putExtra("device_mac", DBDeviceApi.getMainDevice(this).getMac());
            intent.putExtra("filepath", gainEvent.getDatapath());
            this.startActivity(intent);
        }
    }

    /**
     * s indexes mList, header rows included. Band rows open device binding, sport rows open by
     * mode, and sleep rows open the sleep detail. Header and heart rows do nothing.
     */
    private void gotoListItem(Integer s) {
        ListItem item = mList.get(s);
        if (item.type == ITEM_BAND) {
            gotoMyDeviceList();
        } else if (item.type == ITEM_TIME_SPORT) {
            if (item.mode == 0) {
                gotoSportContent(false, (SportItem) item);
            } else if (item.mode == 1) {
                gotoRealSport1((SportItem) item);

            }
        } else if (item.type == ITEM_TIME_SLEEP) {
            gotoSleepContent(false, (SleepItem) item);
        } else if (item.type == ITEM_TITLE) {
        }

    }

    private void gotoRealSport1(SportItem item) {
        Intent iSportContentActivity = new Intent(this, SportRecordActivity.class);
        // tag holds the SportReal id set in updateSportList.
        iSportContentActivity.putExtra("KEY_REALSPORT_ID", (Integer) item.tag);
        this.startActivity(iSportContentActivity);
    }

    private void gotoSleepContent(boolean isAllDay, SleepItem item) {
        Intent iSleepContentActivity = new Intent(this,
                SleepContentActivity.class);
        // tag holds the Sleep id set in updateSleepList.
        iSleepContentActivity.putExtra("sleep_id", (Integer) item.tag);
        this.startActivity(iSleepContentActivity);
    }

    /**
     * With a null item, the whole of today from start to end is used; otherwise the row's own
     * start and end times are used.
     */
    private void gotoSportContent(boolean isAllDay, SportItem item) {
        Intent ISportContentActivity = new Intent(this,
                SportContentActivity.class);
        ISportContentActivity.putExtra("KEY_IS_ALL_DAY_SPORT", isAllDay);
        ISportContentActivity.putExtra("KEY_SUMMART_START", (item == null) ? TimeUtil1.getDateStart(new Date()) : item.startTime);
        ISportContentActivity.putExtra("KEY_SUMMART_END", (item == null) ? TimeUtil1.getDateEnd(new Date()) : item.endTime);
        this.startActivity(ISportContentActivity);
    }

    private void gotoMyDeviceList() {
        Intent iBindActivity = new Intent(this, BindActivity.class);
        iBindActivity.putExtra(BindActivity.FROM_WHERE, 1);
        this.startActivity(iBindActivity);
    }

    /**
     * type holds one of the ITEM_ constants. mode only matters for sport rows: 0 is a band segment
     * and 1 is a GPS run.
     */
    public static class ListItem {
        public int type;
        public int mode;
    }

    public static class HeartRateItem extends ListItem {
        public Date startTime;
        public Date endTime;
        public String rate;
    }

    public static class SportItem extends ListItem {
        public Object tag;
        public Date startTime;
        public Date endTime;
        public String duration;
        public String step;
        public String heat;
        public String dis;
        public String speed;
        public String heartrate;
    }

    public static class SleepItem extends ListItem {
        public Object tag;
        public Date startTime;
        public Date endTime;
        public String duration;
        public String deepDuration;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result for request code 1000 ends the running refresh as an error.
        if (requestCode == 1000 && resultCode == RESULT_CANCELED) {
            refreshableView.finishRefreshingWithError();
        }
    }

    /**
     * A null adapter only shows a toast. Start and stop both use autoConnectScanCallback, because
     * stopLeScan must get the same callback that started the scan.
     */
    private void scanLeDevice(boolean enable) {
        BluetoothAdapter mBluetoothAdapter = BleManager.instance(this).getBluetoothAdapter();

        if (mBluetoothAdapter == null) {
            ToastUtil.longShow(this, getString(R.string.shoes_btNotOpen));
            return;
        } else if (enable) {
            refreshableView.updateStateMessage(this.getString(R.string.connecting));
            BleManager.instance(this).getBluetoothAdapter().startLeScan(autoConnectScanCallback);
            scanState = true;
        } else {
            BleManager.instance(this).getBluetoothAdapter().stopLeScan(autoConnectScanCallback);
            scanState = false;
        }

    }

    /**
     * Does nothing unless Bluetooth is enabled. Any running timer is stopped first, so only one is
     * ever scheduled. A refresh starts after 500 ms, and the scan toggle fires after 1 s and then
     * every 10 s.
     */
    final void autoConnectStart() {
        Log.d("wxf_auto_connect", "自动重连接开始");
        if (BleManager.instance(this).isBlueToothEnable()) {
            if (autoConnectStart) {
                autoConnectStop();
            }
            if (!autoConnectStart) {
                autoConnecting = true;
                handler.sendEmptyMessageDelayed(OtherContant.handler_cmd_refrush, 500);
                // schedule a task every 10 seconds.
                mProxyTimer = new Timer();
                mAutoConnectTask = new TimerTask() {
                    public void run() {
                        autoConnectHandler.sendEmptyMessage(AUTO_CONNECT_MSG);
                    }
                };
                mProxyTimer.schedule(mAutoConnectTask, 1000, 10000);
                autoConnectStart = true;
            }
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why autoConnectStart always creates a new
     * one. Any scan in progress is stopped as well.
     */
    final void autoConnectStop() {
        if (mProxyTimer != null) {
            mProxyTimer.cancel();
        }
        if (autoConnectStart) {
            autoConnectStart = false;
        }
        autoConnecting = false;
        if(scanState){
            scanLeDevice(false);
        }
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	if(exit){
            		StartActivity.quit_flag = true;
            		finish();
            	}else{
            		exit = true;
            		ToastUtil.shortShow(this,getString(R.string.toast_exit));
            		handler.postDelayed(MainActivityOnKeyDownLambda44Action.lambdaFactory$(this),1500);
            	}
               break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * Runs 1.5 s after the first back press, so a later press starts the double-press check again.
     */
    final void _lambda$onKeyDown$44() {
        exit = false;
    }
}
