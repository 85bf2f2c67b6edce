/*
 * Scans for supported Bluetooth bands, lists them, and binds the one the user taps, or sends a
 * device already in OTA mode to a firmware update screen. onCreate builds the views and starts a
 * 30-second scan, or asks to enable Bluetooth. Each later switch of Bluetooth to enabled starts a
 * 25-second scan, and pull-to-refresh clears the list and rescans. Every scan result goes through
 * addNewDevice into mProducts, which MyListAdapter draws and which list click positions index
 * into. Tapping a normal item opens a modal dialog that connects, binds and on success opens
 * MainActivity, all under a 30-second timeout; tapping a mode 1 item offers a firmware update
 * instead.
 */
package com.ixdevia.weilyne.lenoveUI.product521;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleDevice;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.constant.SubscriberErrorCatch;
import com.ixdevia.weilyne.lenoveUI.main.BaseActivity;
import com.ixdevia.weilyne.lenoveUI.main.MainActivity;
import com.ixdevia.weilyne.lenoveUI.main.widget.RefreshableView;
import com.ixdevia.weilyne.models.database.entity.GainEvent;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.VersionServer;
import com.ixdevia.weilyne.ota.nodic.DfuActivity;
import com.ixdevia.weilyne.ota.suota.DeviceActivity;
import com.ixdevia.weilyne.servers.BleServer;
import com.ixdevia.weilyne.servers.DBDeviceApi;
import com.ixdevia.weilyne.servers.DBUserApi;
import com.ixdevia.weilyne.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.litesuits.bluetooth.utils.BluetoothUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class BindActivity extends BaseActivity{
    private RefreshableView refreshable_view;
    BluetoothManager mBluetoothManager;
    private ListView mListView;
    /**
     * Scanned devices in display order; the adapter, addNewDevice, the click handlers and the
     * dismiss listener all read or reset this one list, and it is touched only from main-thread
     * callbacks.
     */
    private List<ProductItem> mProducts;
    private MyListAdapter myListAdapter;
    /**
     * These four views live in the bind dialog's layout, so they are null until showConnectDialog
     * has shown and inflated that dialog.
     */
    private TextView text_tip_title;
    private TextView text_tip_content;
    private ImageView iv_animation;
    private ImageView imageView_refresh;
    private ImageView image_icon;
    /** 携带的数据，判断从用户页面还是个人信息页面进来的 */
    private int fromUserInfo;
    /** from the user info fragment **/
    public static String FROM_WHERE="from_where_data";
    /**
     * Action of the broadcast sent from complate() once a bind succeeds.
     */
    public static final String ACTION_TIP = "action_tip" ;

    @Override
    public void setView() {
        setContentView(R.layout.activity_band);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Defaults to 0 when the launching Intent carries no extra under FROM_WHERE.
        fromUserInfo = getIntent().getIntExtra(FROM_WHERE,0);
        initView();
        startBind();
        setListener();
        //监听蓝牙打开事件
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The Observable emits each ACTION_STATE_CHANGED broadcast while it is subscribed.
        Observable<Intent> bluetoothStateObservable = RxBroadcast.fromBroadcast(this, intentFilter);
            bluetoothStateObservable.map(new Func1<Intent, Void>() {
                @Override
                public Void call(Intent intent) {
                    // The action is checked again for safety; the state extra is only logged, and
                    // whether to scan is decided by asking BleManager if Bluetooth is on now, so a
                    // broadcast for turning off starts nothing.
                    if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        LogUtil.i(intent.getAction() + "state = " + intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1));
                        if (BleManager.instance(BindActivity.this).isBlueToothEnable()){
                           // Each enable event starts a fresh 25-second scan; results are
                           // deduplicated by MAC in addNewDevice, and scan errors are swallowed by
                           // the empty handler.
                           BleManager.instance(BindActivity.this).scanForSupportDevice(25000L, Producter.getSupportDevice(),null,true)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(bleDevice -> addNewDevice(bleDevice),throwable -> {});
                        }
                    }
                    return null;
                }
            }).subscribe();

        checkGps();
    }
    private void checkGps() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The toast appears only on API 23 or later and only when the GPS provider is off; nothing
        // is blocked, the scan still runs.
        if (!manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) && Build.VERSION.SDK_INT >= 23) {
            ToastUtil.longShow(this,getString(R.string.request_pression_Gps_and_Ble));
        }
    }

    private void initView(){
        refreshable_view = (RefreshableView)findViewById(R.id.refreshable_view);
        // The 0.25 value is passed as is to the custom refresh view.
        refreshable_view.setSpeed(0.25f);
        mListView = (ListView) findViewById(R.id.list_view);
        iv_animation = (ImageView) findViewById(R.id.iv_animation);
        startAnimation();
        // Created here so the list exists before startBind and any scan callback can add to it.
        mProducts = new ArrayList<>();
    }

    private void startAnimation() {

        // With false, each child animation keeps its own default interpolator instead of sharing
        // one from the set.
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation aa = new AlphaAnimation(0.3f,1f);
        aa.setDuration(2000);
        aa.setRepeatCount(Animation.INFINITE);

        // Slides the image horizontally from its own position to six times its own width, while
        // the alpha animation fades it from 30% to full opacity; both repeat every 2 seconds
        // without end.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,6,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);
        ta.setDuration(2000);
        ta.setRepeatCount(Animation.INFINITE);

        set.addAnimation(aa);
        set.addAnimation(ta);
        iv_animation.startAnimation(set);
    }

    //刷新更换图片
    private void setBandImage(String productorname, ImageView iv){
        if (productorname!=null){
            // Keeps at most the first four characters, so a name like "B521xyz" is matched as
            // "b521" and text after the fourth character never affects the image; names shorter
            // than four characters are kept whole.
            productorname=productorname.length()<4?productorname.substring(0,productorname.length()):productorname.substring(0,4);
            // Matching ignores case; any name that matches none of the branches falls back to the
            // same image as the first branch, and a null name leaves the image view unchanged.
            if (productorname.toLowerCase().contains("b521")||productorname.toLowerCase().contains("r23")){
                iv.setImageResource(R.drawable.b521_1);
            }else if (productorname.toLowerCase().contains("b522")){
                iv.setImageResource(R.drawable.b502_1);
            }else if (productorname.toLowerCase().contains("b502")){
                iv.setImageResource(R.drawable.b502_1);
            }else if (productorname.toLowerCase().contains("b103")){
                iv.setImageResource(R.drawable.b103_1);
            }else {
                iv.setImageResource(R.drawable.b521_1);
            }
        }
    };

    private void startBind(){
        myListAdapter = new MyListAdapter();
        mListView.setAdapter(myListAdapter);
        //Ask to turn bluetooth on if it is off, otherwise start scanning
        if (!mBluetoothManager.getAdapter().isEnabled()) {
            BluetoothUtil.enableBluetooth(this, 1000);
            }else{
            // The first scan runs 30 seconds, and each result is added to the list on the main
            // thread.
            BleManager.instance(BindActivity.this).scanForSupportDevice(30*1000L,Producter.getSupportDevice(),null,true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(bleDevice -> addNewDevice(bleDevice))
                    .subscribe(new SubscriberErrorCatch());
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds the pending 30-second timeout for the bind dialog; each success and error path removes
     * mTimeOutRun from it.
     */
    private Handler mTimeOutHandler  = new Handler();
        private void showConnectDialog(int position) {
            // The dialog is created fresh on each tap, so the isShowing check below is always
            // false and the layout is always inflated.
            final Dialog ad = new AlertDialog.Builder(this).create();
            ad.setCanceledOnTouchOutside(false);
            ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Empties the list after the dialog is dismissed, which happens on the timeout
                // path through ad.dismiss(); the success and error paths call hide(), which does
                // not run this listener.
                mProducts.clear();
                myListAdapter.notifyDataSetChanged();
            }
            });
            DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                        int keyCode, KeyEvent event) {
                    // Only the first back press is consumed, so the user cannot close the dialog
                    // while binding; repeated key events return false and pass through.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            return true;
                        }else {
                            return false;
                        }
                }
            };
            ad.setOnKeyListener(keylistener);
            if(!ad.isShowing()) {
                // The dialog must be shown before its window takes the custom content view; the
                // window is then sized to 320 by 200 dp.
                ad.show();
                View layout = LayoutInflater.from(this).inflate(R.layout.layout_bind_dialog, null);
                ad.getWindow().setContentView(layout);
                ad.getWindow().setLayout(DensityUtil.dip2px(this, 320), DensityUtil.dip2px(this, 200));
                // Stored in fields because connected() changes these views later from the Rx
                // chain.
                imageView_refresh = (ImageView) layout.findViewById(R.id.imageView_refresh);
                image_icon = (ImageView) layout.findViewById(R.id.iv_bind_icon);
                text_tip_title = (TextView) layout.findViewById(R.id.bind_tip_title);
                text_tip_content= (TextView) layout.findViewById(R.id.bind_tip_content);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.matta_0);
                animation.setInterpolator(new LinearInterpolator());
                imageView_refresh.startAnimation(animation);
        }
            // The position comes from the list click, so it indexes the current contents of
            // mProducts.
            ProductItem p = mProducts.get(position);
            BleServer bleServer = BleServer.getBleInstance(this, p.name);
            LogUtil.i("begin to connect " + p.mac);
            // Connects to the MAC directly with a 10-second limit, then runs the bind step with
            // its own 10-second limit; the outer 30-second timer bounds the whole attempt.
            bindSubscription = bleServer.connectToMacWithoutScan(p.mac, 10000L, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(a->
                        connected()
                    )
                    .concatMap((a -> bleServer.bindToCurrentDevice(10000L)))
                    .doOnNext((a)->
                                    mTimeOutHandler.removeCallbacks(mTimeOutRun)
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(a-> ad.hide())
                    .doOnError(a->mTimeOutHandler.removeCallbacks(mTimeOutRun))
                    .doOnError(e-> ToastUtil.longShow(this,e.getMessage()))
                    .onErrorResumeNext((a)-> Observable.just(DBDeviceApi.getMainDevice(this) != null))
                    .doOnNext(a->ad.hide())
                    .filter(a->a)
                    .doOnNext(a->complate())
                    .concatMap(a-> ModelSettingManager.commitMac(this,null,null))
                    .subscribe(new SubscriberErrorCatch());
            // Built after the subscription starts; if it fires first, it unsubscribes any running
            // connect or bind chain, dismisses the dialog, which clears the list, and shows a
            // timeout toast.
            mTimeOutRun = new Runnable() {
                @Override
                public void run() {
                    if (bindSubscription != null && !bindSubscription.isUnsubscribed()) {
                        bindSubscription.unsubscribe();
                    }
                    ad.dismiss();
                    ToastUtil.longShow(BindActivity.this,getResources().getString(R.string.ixdevia_time_out));

                }
            };
            mTimeOutHandler.postDelayed(mTimeOutRun, 30 * 1000);
    }

    private  Runnable mTimeOutRun = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //block the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here, so the activity can only be left through the
            // ib_back button or by opening another screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class ProductItem {
        public String name;
        public String mac;
        public String rssi;
        /**
         * A mode of 1 marks a device already in OTA mode; a click on such an item opens the update
         * prompt instead of binding.
         */
        public Integer mode;
    }

    final void addNewDevice(BleDevice device) {
        // Devices are deduplicated by MAC address: the first entry seen is kept, and later results
        // for the same MAC do not update its name or signal strength.
        for (ProductItem p : mProducts) {
            if (p.mac.equals(device.getDevice().getAddress())) {
                return;
            }
        }

        ProductItem p = new ProductItem();
        p.name = device.getName();
        p.mode = device.getMode();
        p.mac = device.getDevice().getAddress();
        // Stored as text because the list row shows it as "mac-rssi".
        p.rssi = String.valueOf(device.getRssi());
        mProducts.add(p);
        myListAdapter.notifyDataSetChanged();
    }

    private Subscription bindSubscription;
    //bind OK
    private void connected(){
        // Stops the spinner animation that showConnectDialog started before hiding it.
        imageView_refresh.clearAnimation();
        imageView_refresh.setVisibility(View.GONE);
        image_icon.setVisibility(View.VISIBLE);
        text_tip_title.setText(R.string.bind_tips_title2);
        text_tip_content.setText(R.string.bind_tips_content2);
    }

    private void complate(){
        LogUtil.i("bind onCompleted ");
        //send broadcast to close the bind tip
        Intent intent1 = new Intent(ACTION_TIP);
        // The broadcast goes out before MainActivity starts, and this activity is not finished
        // here.
        sendBroadcast(intent1);//dismiss the bind tip
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * adaperlistview
     */
    private class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just list positions, so they change when the list is cleared and
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse the Holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(BindActivity.this, R.layout.bind_item, null);
                holder = new Holder();
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv);
                holder.tv_mac = (TextView) convertView.findViewById(R.id.bind_item_content);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ProductItem p = mProducts.get(position);
            holder.tv_name.setText(p.name);
            holder.tv_mac.setText(p.mac + "-" + p.rssi);
            // Row images depend only on the device name; see setBandImage.
            setBandImage(p.name,holder.iv_pic);
            return convertView;
        }

        class Holder {
            ImageView iv_pic;
            TextView tv_name, tv_mac;

        }
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> {
            finish();
        });

        // 下拉刷新
        refreshable_view.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // The list and adapter must change on the main thread, so the refresh work is
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("!BleManager.instance(BindActivity.this).isBlueToothEnable() = " + (!BleManager.instance(BindActivity.this).isBlueToothEnable()) + "");
                        // When Bluetooth is off, the indicator stops at once and the list is left
                        // as it was; the scan then follows from the state-change listener once
                        // Bluetooth turns on.
                        if (!mBluetoothManager.getAdapter().isEnabled()) {
                            //Check bluetooth whether turned
                            BluetoothUtil.enableBluetooth(BindActivity.this, 1000);
                            refreshable_view.finishRefreshing();
                        }else {
                            // Clearing before the scan means the refreshed list shows only devices
                            // found again by this scan.
                            mProducts.clear();
                            myListAdapter.notifyDataSetChanged();
                            BleManager.instance(BindActivity.this)
                                    .scanForSupportDevice(25 * 1000L, Producter.getSupportDevice(),null,true)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext(new Action1<BleDevice>() {
                                        @Override
                                        public void call(BleDevice bleDevice) {
                                            addNewDevice(bleDevice);
                                            // The refresh indicator stops when the first device
                                            // arrives, when the scan ends or on error.
                                            refreshable_view.finishRefreshing();
                                           }
                                    })
                                    .doOnCompleted(() -> refreshable_view.finishRefreshing())
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            refreshable_view.finishRefreshing();
                                            }
                                    })
                                    .subscribe(new SubscriberErrorCatch());
                        }
                        }
                });
            }
        }, 1);

        //列表中的每一项的点击事件
        RxAdapterView.itemClickEvents(mListView)
                .map(event -> event.position())
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        ProductItem p = mProducts.get(integer);
                           // Compares an Integer to 1, which unboxes p.mode; any mode other than 1
                           // goes to the normal connect-and-bind dialog.
                           if (p.mode==1){
                               //show ota dialog to force to ota
                               forceToOTA(integer);
                           }else {
                               //here start bind product
                               // 合并连接和绑定
                               showConnectDialog(integer);
                           }
                    }
                })
                .subscribe(new SubscriberErrorCatch());
    }

    private void forceToOTA(Integer position){
        // The item is captured when the prompt opens, so the positive button uses that device even
        // if the list changes meanwhile.
        final ProductItem p = mProducts.get(position);
            AlertDialog.Builder builder  = new AlertDialog.Builder(this);
            // Choosing "no" only closes the prompt; the device stays in the list and is not bound.
            builder.setTitle("Firmware update").setMessage("Do you want to upgrade a device already in OTA mode?").setNegativeButton("no", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    //进入手动升级
                    gotoOTA(p.name,p.mac);
                }
            }).create().show();
    }

    private void gotoOTA(String productName,String productMac){
        // Without a product name, nothing happens, because the manufacturer lookup and the update
        // screen choice both rely on the name.
        if (productName!=null){
            try {
                final User user = DBUserApi.getLoginUser(this);
                final VersionServer versionServer = new VersionServer(this);
                // Reads the stored firmware record for this product's manufacturer with type "02";
                // a missing record triggers a network fetch below before the path is read.
                final GainEvent event = versionServer.getVersion(Producter.deviceTypeToManufacturer(productName),"02");
                Observable.just(true).concatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        // Both branches emit once, so the map below always runs once, either after
                        // the fetch or at once when a record is already stored.
                        if (event == null){
                            //获取最新的版本数据
                            return ModelSettingManager.fetchLatestVersion(BindActivity.this,user.getId(),Producter.deviceTypeToManufacturer(productName));
                        }else{
                            return Observable.just(true);
                        }
                    }
                }).map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        String datapath = null;
                        try {
                            // The record is read again, not reused from above, because the fetch
                            // may have just stored it; a SQLException leaves the path null.
                            GainEvent event = versionServer.getVersion(Producter.deviceTypeToManufacturer(productName), "02");
                            datapath = event.getDatapath();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return datapath;
                    }
                }).doOnNext(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        // A null path, from a missing record or a failed read, ends with a short
                        // failure toast and opens no screen.
                        if (path==null){
                            ToastUtil.shortShow(BindActivity.this,"sorry , upgrade failed");
                            return;
                        }
                        // Names that match neither product set open no screen and show no message.
                        if (Producter.isB52Set(productName)){
                            Intent intent = new Intent(BindActivity.this, DfuActivity.class);
                                   intent.putExtra("device_name", productName);
                                   // DfuActivity gets the device's own MAC and a flag that the
                                   // device is already in update mode.
                                   intent.putExtra("device_mode", true);
                                   intent.putExtra("device_mac", productMac);
                                   intent.putExtra("filepath", path);
                                   startActivity(intent);
                        }else  if (Producter.isB10Set(productName)){
                            // Only a MAC of 17 characters is used for the other updater; any other
                            // length opens nothing.
                            if (productMac.length()==17){
                                final String real_address=getRealAddress(productMac);//最后一位减一得到升级地址
                                Intent intent = new Intent(BindActivity.this,DeviceActivity.class);
                                intent.putExtra("device_name", productName);
                                // DeviceActivity gets the adjusted address from getRealAddress,
                                // not the scanned MAC.
                                intent.putExtra("device_mac", real_address);
                                intent.putExtra("filepath", path);
                                startActivity(intent);
                            }
                        }
                    }
                }).subscribe(new SubscriberErrorCatch());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将当前地址处理成真正的升级地址
     */
    private String getRealAddress(String address){
        String temp_address="";
        if (address.length()!=17){
            // An address of any length other than 17 gives an empty string.
            return temp_address;
        }else{
            // The address is 17 characters, as in "AA:BB:CC:DD:EE:F1". Only the last byte is
            // decremented, as a hex number wrapping within the byte, so "...:F1" becomes "...:F0",
            // "...:10" becomes "...:0F" and "...:00" becomes "...:FF".
            temp_address=address.substring(0,15)+String.format("%02X",(Integer.parseInt(address.substring(15),16)-1)&0xFF);//最后一位减一
        }
        return temp_address;
    }

}
