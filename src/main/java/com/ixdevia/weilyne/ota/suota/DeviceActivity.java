/*
 * Finds one BLE device, connects to it over GATT and starts a firmware update with a file, taking
 * the MAC and file path from the "device_mac" and "filepath" intent extras. It scans for LE
 * advertisements, parses a MAC out of each scan record and matches it against selectMac, then
 * connects through DeviceConnectTask, which stores the resulting gatt in BluetoothGattSingleton.
 * Once the gatt exists, the public initMainScreen queues device-information reads, loads the file,
 * sets memory type and GPIO parameters on the SuotaManager, and broadcasts step 1. From then on,
 * "BluetoothGattUpdate" broadcasts drive bluetoothManager.processStep, "ProgressUpdate" moves the
 * progress bar and "ConnectionState" closes the gatt on disconnect.
 */
package com.ixdevia.weilyne.ota.suota;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.ota.suota.async.DeviceConnectTask;
import com.ixdevia.weilyne.ota.suota.bluetooth.BluetoothGattSingleton;
import com.ixdevia.weilyne.ota.suota.bluetooth.BluetoothManager;
import com.ixdevia.weilyne.ota.suota.bluetooth.SuotaManager;
import com.ixdevia.weilyne.ota.suota.data.File;
import com.ixdevia.weilyne.ota.suota.data.Statics;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Hex;

public class DeviceActivity extends SuotaActivity implements View.OnClickListener {
    static final String TAG = "DeviceActivity";

    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Set by startDeviceScan and cleared by stopDeviceScan, so stopLeScan runs once per scan even
     * though both a match and the 50 s timer call stopDeviceScan.
     */
    private boolean isScanning = false;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Keyed by device address, so only the first advertisement from each device in a scan is
     * parsed; cleared whenever a scan restarts.
     */
    private HashMap<String, BluetoothDevice> scannedDevices;
    /**
     * doConnect connects to element 0; the list is filled by matching LE results and by the
     * classic-discovery receiver mReceiver.
     */
    private ArrayList<BluetoothDevice> bluetoothDeviceList;
    private Handler handler;
    private String selectfilepath;
    /**
     * Compared case-insensitively with the MAC parsed from each scan record; set from the
     * "device_mac" extra.
     */
    private String selectMac = null;
    public BluetoothManager bluetoothManager;
    BroadcastReceiver bluetoothGattReceiver;
    BroadcastReceiver progressUpdateReceiver;
    BroadcastReceiver connectionStateReceiver;
    ProgressDialog dialog;
    DeviceConnectTask connectTask;

    /**
     * Kept in step with the manager and saved in preferences under key 101 when the manager type
     * is 2, else under key 100.
     */
    int memoryType;

    public ProgressBar progressBar;
    public TextView progressTips;


    /**
     * When the adapter is off, the user is asked to enable it and no scan starts here; when it is
     * on, scanning begins at once.
     */
    private void initialize() {
        scannedDevices = new HashMap<String, BluetoothDevice>();// android_mac
        bluetoothDeviceList = new ArrayList<BluetoothDevice>();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth not supported.");
            super.showAlertDialog("Error", "Bluetooth is not supported on this device");
        }
        handler = new Handler();
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            startDeviceScan();
        }
    }

    /**
     * Each call resets both collections, so a rescan after a failed connect starts from an empty
     * candidate list.
     */
    private void startDeviceScan() {
        isScanning = true;
        bluetoothDeviceList.clear();
        scannedDevices.clear();
        Log.d(TAG, "Start scanning");
        setProgressBarIndeterminateVisibility(true);

        // The LE scan starts 3 s later, on the main thread, after onCreate has returned, so
        // selectMac is already set when results arrive.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        }, 3000);

        // If a match has already stopped the scan, isScanning is false and this delayed stop does
        // nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopDeviceScan();
            }
        }, 50000);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        registerReceiver(mReceiver, filter);
    }

    private void stopDeviceScan() {
        if (isScanning) {

            isScanning = false;
            Log.d(TAG, "Stop scanning");
            setProgressBarIndeterminateVisibility(false);
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // LE scan callbacks arrive off the main thread; posting to the UI thread keeps all
            // reads and writes of the list and map on one thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!scannedDevices.containsKey(device.getAddress())) {
                        String targetMac = getTargetString(bytesToHexString(scanRecord));
                        LogUtil.i("find device:"+device.getName()+"   mac :"+ selectMac+"real mac  = "+targetMac);
                        // For example, a record whose parsed MAC is "aa:bb:cc:dd:ee:ff" matches a
                        // selectMac of "AA:BB:CC:DD:EE:FF"; a null parse (no marker) never
                        // matches.
                        if (targetMac != null && targetMac.toLowerCase().equals(selectMac.toLowerCase())){
                            bluetoothDeviceList.add(device);
                            stopDeviceScan();
                            doConnect();
                        }
                        // The address is recorded whether or not it matched, so a non-matching
                        // device is not parsed again during this scan.
                        scannedDevices.put(device.getAddress(), device);
                    }
                }
            });
        }
    };

    /**
     * Hands the first candidate to the manager and starts the connect task, then after 20 s checks
     * whether a gatt was published; if none was, it asks to enable Bluetooth or rescans. With no
     * candidates, it only shows a toast.
     */
    private void doConnect() {
        if (bluetoothDeviceList.size() > 0) {
            log("conneting..." + bluetoothDeviceList.get(0).getAddress());
            bluetoothManager.setDevice(bluetoothDeviceList.get(0));
            connectTask = new DeviceConnectTask(this, bluetoothManager.getDevice()) {
                @Override
                protected void onProgressUpdate(BluetoothGatt... gatt) {
                    // AsyncTask runs onProgressUpdate on the UI thread; publishing the gatt here
                    // is what later code, including the 20 s check and initMainScreen, reads
                    // through the singleton.
                    BluetoothGattSingleton.setGatt(gatt[0]);
                }
            };
            connectTask.execute();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (BluetoothGattSingleton.getGatt() == null) {// 连接不上
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        } else {
                            startDeviceScan();
                        }
                    }
                }
            }, 20000);
        } else {
            ToastUtil.shortShow(DeviceActivity.this, getString(R.string.alarm_device_not_find));
        }
    }

    /**
     * instance and bluetoothManager are set before initialize, because initialize may start the
     * scan whose results lead to doConnect, which uses bluetoothManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        bluetoothManager = new SuotaManager(this);
        setContentView(R.layout.activity_ota);
        initialize();
        String strmac = getIntent().getStringExtra("device_mac");
        String filepath = getIntent().getStringExtra("filepath");
        selectMac = strmac;
        selectfilepath = filepath;
        BleManager.instance(this).diableAutoConnet();

        if (Statics.fileDirectoriesCreated(this)) {

        }
        Statics.setFileDirectoriesCreated(this);
        bluetoothGattReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // Every step broadcast goes to the manager's state machine, including the step 1
                // broadcast that startUpdate sends from this activity.
                bluetoothManager.processStep(intent);
            }
        };

        progressUpdateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // The extra key "progess" must match the sender exactly; a missing value reads as
                // 0, and the bar's maximum is set to 100 below.
                int progress = intent.getIntExtra("progess", 0);
                progressBar.setProgress(progress);
            }
        };

        connectionStateReceiver = new BluetoothGattReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // A broadcast without a "state" extra is treated as a disconnect and closes the
                // gatt.
                int connectionState = intent.getIntExtra("state", BluetoothProfile.STATE_DISCONNECTED);
                connectionStateChanged(connectionState);
            }
        };

        registerReceiver(bluetoothGattReceiver, new IntentFilter("BluetoothGattUpdate"));
        registerReceiver(progressUpdateReceiver, new IntentFilter("ProgressUpdate"));
        registerReceiver(connectionStateReceiver, new IntentFilter("ConnectionState"));

        progressBar= (ProgressBar) findViewById(R.id.progress_bar);
        progressTips= (TextView) findViewById(R.id.tv_file_name);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressTips.setText("connecting...");
    }

    /**
     * Returns the activity most recently created, or null before any onCreate.
     */
    public static DeviceActivity getInstance() {
        return instance;
    }

    static DeviceActivity instance;

    /**
     * Each unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, for example mReceiver when no scan ever started; the catches keep onDestroy
     * running to super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "ondestroy");
        mBluetoothAdapter.cancelDiscovery();
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(bluetoothGattReceiver);
            unregisterReceiver(progressUpdateReceiver);
            unregisterReceiver(connectionStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Back presses are ignored until the manager reports the update finished.
     */
    @Override
    public void onBackPressed() {
        if (bluetoothManager.isFinished()) {
            super.onBackPressed();
        }
    }

    /**
     * Classic-discovery results are appended without the address check the LE path uses.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                bluetoothDeviceList.add(device);
                Log.d(TAG, "Found device: " + device.getName() + " " + device.getAddress());
            }
        }
    };

    /**
     * Needs a gatt in BluetoothGattSingleton with services already discovered, since
     * initMainScreenItems reads its services.
     */
    public void initMainScreen() {
        initMainScreenItems();
        progressTips.setText("begin to upgrading...");
        beginToOTA();
    }

    /**
     * Order matters: the file name and file are given to the manager, then parameters are set, and
     * only then does startUpdate set the block size on that file and broadcast step 1.
     */
    private void beginToOTA() {
        progressTips.setText("prepare...");
        String filename = selectfilepath;
        bluetoothManager.setFileName(filename);

        try {
            bluetoothManager.setFile(File.getByFileName(filename));
            initParameterSettings();
        } catch (IOException e) {
            e.printStackTrace();
            // Without its file the update cannot start: the screen says so and closes.
            ToastUtil.shortShow(this, getString(R.string.ota_status_failed));
            finish();
            return;
        }
        startUpdate();

    }

    /**
     * Queues the four device-information string characteristics found on any service and remembers
     * the memory-info characteristic, then readNextCharacteristic starts reading the queue.
     */
    private void initMainScreenItems() {
        Log.d(TAG, "initMainScreenItems");
        List<BluetoothGattService> services = BluetoothGattSingleton.getGatt().getServices();

        for (BluetoothGattService service : services) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) {
                    bluetoothManager.characteristicsQueue.add(characteristic);
                } else if (characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
                    BluetoothGattSingleton.setSpotaMemInfoCharacteristic(characteristic);
                }
            }

        }
        bluetoothManager.readNextCharacteristic();
    }

    public void setItemValue(int index, String value) {
        if (index < 0) {
            return;
        }

        if (index >= 0) {
            Log.d("test", value);
        }
    }

    /**
     * A saved memory type greater than 0 is reused; otherwise 3 is used, and setMemoryType saves
     * whichever value results.
     */
    private void initParameterSettings() {
        int previousMemoryType = 0;
        if (bluetoothManager.type == 2) {
            previousMemoryType = Integer.parseInt(Statics.getPreviousInput(this, 101));
        } else {
            previousMemoryType = Integer.parseInt(Statics.getPreviousInput(this, 100));
        }
        if (previousMemoryType > 0) {
            setMemoryType(previousMemoryType);
        } else {
            setMemoryType(3);
        }

        // GPIO pins and image bank: 1 MISO, 2 MOSI, 3 CS, 4 SCK, 5 SCL, 6 SDA, 7 image bank
        doInitParam("P0_5", 1);
        doInitParam("P0_6", 2);
        doInitParam("P0_3", 3);
        doInitParam("P0_0", 4);
        doInitParam("P0_2", 5);
        doInitParam("P0_3", 6);
        doInitParam("1", 7);


    }

    /**
     * Converts the pin text with Statics.gpioStringToInt, saves the text under the given id, then
     * routes the value to the matching manager setter; an id outside 1 to 7 is only saved.
     */
    private void doInitParam(String strValue, int id) {
        String stringValue=strValue;
        int value = Statics.gpioStringToInt(stringValue);
        Statics.setPreviousInput(this, id, stringValue);
        switch (id) {
            case 1:
                bluetoothManager.setMISO_GPIO(value);
                break;
            case 2:
                bluetoothManager.setMOSI_GPIO(value);
                break;
            case 3:
                bluetoothManager.setCS_GPIO(value);
                break;
            case 4:
                bluetoothManager.setSCK_GPIO(value);
                break;
            case 5:
                bluetoothManager.setSCL_GPIO(value);
                break;
            case 6:
                bluetoothManager.setSDA_GPIO(value);
                break;
            case 7:
                bluetoothManager.setImageBank(value);
                break;
            default:
                break;
        }
    }

    /**
     * The manager type 1 gets a block size of 240, and any other type gets 1; the step 1 broadcast
     * reaches bluetoothGattReceiver and so processStep.
     */
    private void startUpdate() {
        Intent intent;
        int fileBlockSize = 1;
        if (bluetoothManager.type == 1) {
            fileBlockSize = Integer.parseInt("240");
        }
        bluetoothManager.getFile().setFileBlockSize(fileBlockSize);
        intent = new Intent();
        intent.setAction("BluetoothGattUpdate");
        intent.putExtra("step", 1);
        sendBroadcast(intent);
        progressTips.setText("upgrading...");
    }

    /**
     * Stores the type in this field, in the manager and in preferences, so the next run of
     * initParameterSettings restores it.
     */
    private void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
        bluetoothManager.setMemoryType(memoryType);

        if (bluetoothManager.type == 2) {
            Statics.setPreviousInput(this, 101, String.valueOf(memoryType));
        } else {
            Statics.setPreviousInput(this, 100, String.valueOf(memoryType));
        }

        switch (memoryType) {
            case 3:

                if (bluetoothManager.type == 2) {
                } else {
                }
                break;
            case 4:
                if (bluetoothManager.type == 2) {
                } else {
                }
                break;
        }
    }

    /**
     * Only a disconnect acts here: it closes the gatt held by the singleton, if any.
     */
    private void connectionStateChanged(int connectionState) {
        if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {

            if (BluetoothGattSingleton.getGatt() != null) {
                BluetoothGattSingleton.getGatt().close();
            }

        }
    }

    public void logMemInfoValue(int value) {
        String s = "Patch Memory Info:\n";

        int numberOfPatches = value >> 16 & 0xff;
        int numberOfBytes = value & 0xff;
        int sizeOfPatches = (int) Math.ceil(numberOfBytes / 4.0);

        s += "\tNumber of patches = "
                + numberOfPatches
                + "\n"
                + "\tSize of patches = "
                + sizeOfPatches
                + " words ("
                + numberOfBytes
                + " bytes)";
    }

    public void log(String text) {
        LogUtil.i(text);
    }

    /**
     * Always reports result code 100 to the caller, whatever code is passed in.
     */
    public void success(int code) {
        setResult(100);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Every finish, including success and the file-load failure, posts a
     * "broadcast_connect_manutal" broadcast one second later through the activity's handler.
     */
    @Override
    public void finish() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent("broadcast_connect_manutal"));
            }
        }, 1000);
        super.finish();
    }

    /**
     * Each byte is masked to 0 to 255 and padded to two lowercase hex digits, so {0x0A, (byte)
     * 0xF3} gives "0af3"; a null or empty array gives null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Extracts the MAC address that follows the "09ff" marker in a scan record hex string.
     *
     * @param targetHexString scan record as lowercase hex
     * @return the MAC address as xx:xx:xx:xx:xx:xx, or null if the marker is missing
     */
    protected String getTargetString(String targetHexString) {
        String macString = null;
        if (targetHexString == null) {
            return null;
        }
        String checkString = "09FF".toLowerCase();
        int index1 = targetHexString.indexOf(checkString);
        // The length check keeps both substring bounds inside the string. Offsets 8 to 20 skip the
        // 4-character marker and the next 4 hex digits, then take 12 digits:
        // "09ff1234aabbccddeeff" gives "aa:bb:cc:dd:ee:ff".
        if (index1 != -1 && targetHexString.length() >= index1 + 20) {// found
            String macStringOriginal = targetHexString.substring(index1 + 8, index1 + 20);
            macString = "" + macStringOriginal.charAt(0) + macStringOriginal.charAt(1) + ":"
                    + macStringOriginal.charAt(2) + macStringOriginal.charAt(3) + ":"
                    + macStringOriginal.charAt(4) + macStringOriginal.charAt(5) + ":"
                    + macStringOriginal.charAt(6) + macStringOriginal.charAt(7) + ":"
                    + macStringOriginal.charAt(8) + macStringOriginal.charAt(9) + ":"
                    + macStringOriginal.charAt(10) + macStringOriginal.charAt(11);
        }
        return macString;
    }

    public static int checkModel(byte[] scanRecord) {
        String checkString = "09FF";
        int index;
        int length = scanRecord.length;
        String data = new String(Hex.encodeHex(scanRecord));
        index = data.indexOf(checkString);
        if (index != -1) {// found
            index += 4;//长度+type
            String defyStr = (StringUtil.subString(data, index - 2, 2));
            return Integer.parseInt(defyStr);
        }
        return 0;

    }


}
