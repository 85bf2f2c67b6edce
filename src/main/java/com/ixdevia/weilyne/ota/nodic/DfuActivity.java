package com.ixdevia.weilyne.ota.nodic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.bluetooth.BleApi;
import com.ixdevia.weilyne.bluetooth.BleManager;
import com.ixdevia.weilyne.bluetooth.BleOrderQueue;
import com.ixdevia.weilyne.constant.OtherContant;
import com.ixdevia.weilyne.ota.nodic.mainfest.Manifest;
import com.ixdevia.weilyne.ota.nodic.mainfest.ManifestFile;
import com.ixdevia.weilyne.ota.nodic.scanner.LeBootloaderScanner;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Firmware update of a B52-family band through its DFU bootloader, over the app's BLE layer.
 * Extras: "device_name", "device_mode" (true when the band at "device_mac" is already in update
 * mode; otherwise it was just reset into it and its bootloader is looked for at that address or
 * the next one), "device_mac", "filepath" (a DFU package .zip with manifest.json, or a plain
 * application image).
 * <p>
 * Transfer: notifications on the control point on; START (image type application) with the
 * image sizes on the packet characteristic; the init packet between INIT start and INIT
 * complete when the package has one; a receipt every PACKETS_PER_RECEIPT packets; RECEIVE, then
 * the image in 20-byte packets; VALIDATE; ACTIVATE AND RESET. Each answered request expects
 * [0x10, request, 0x01] on the control point.
 */
public class DfuActivity extends Activity {
    static final String TAG = "DfuActivity";

    public static final UUID DFU_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    public static final UUID DFU_CONTROL_POINT_UUID = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    public static final UUID DFU_PACKET_UUID = UUID.fromString("00001532-1212-efde-1523-785feabcd123");

    private static final byte OP_START_DFU = 0x01;
    private static final byte OP_INIT_DFU_PARAMS = 0x02;
    private static final byte OP_RECEIVE_FIRMWARE_IMAGE = 0x03;
    private static final byte OP_VALIDATE = 0x04;
    private static final byte OP_ACTIVATE_AND_RESET = 0x05;
    private static final byte OP_PACKET_RECEIPT_NOTIF_REQ = 0x08;
    private static final byte OP_RESPONSE = 0x10;
    private static final byte OP_PACKET_RECEIPT = 0x11;
    private static final byte IMAGE_TYPE_APPLICATION = 0x04;
    private static final byte STATUS_SUCCESS = 0x01;

    /**
     * partSize in sendImage is PACKET_SIZE * PACKETS_PER_RECEIPT = 200 bytes.
     */
    private static final int PACKET_SIZE = 20;
    /**
     * Written as the low byte of a little-endian 16-bit count (10 gives 0x0A 0x00); a value above
     * 127 no longer compiles into that byte array.
     */
    private static final int PACKETS_PER_RECEIPT = 10;
    private static final long CONNECT_TIMEOUT = 30000L;

    private ProgressBar progressBar;
    private TextView progressTips;
    private Handler handler = new Handler();
    private Subscription dfuSubscription;
    /**
     * Set by success and by failed; back only works after that.
     */
    private boolean finished = false;

    private byte[] image;
    private byte[] initPacket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ota);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressTips = (TextView) findViewById(R.id.tv_file_name);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressTips.setText("connecting...");

        String name = getIntent().getStringExtra("device_name");
        boolean inUpdateMode = getIntent().getBooleanExtra("device_mode", false);
        String mac = getIntent().getStringExtra("device_mac");
        String filepath = getIntent().getStringExtra("filepath");
        LogUtil.i("dfu " + name + " mac = " + mac + " file = " + filepath + " mode = " + inUpdateMode);

        // Loading the file and the bootloader search both block, so they run on the io scheduler;
        // a null address ends the update through failed.
        dfuSubscription = Observable.fromCallable(() -> {
            loadFirmware(filepath);
            return inUpdateMode ? mac : new LeBootloaderScanner().searchFor(mac);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(address -> address == null
                        ? Observable.<Boolean>error(new Throwable("update device not found"))
                        : BleManager.instance(this).connectToMacWithoutScan(CONNECT_TIMEOUT, address, true).first()
                        .concatMap(device -> BleManager.instance(this).enableCharacteristicNotify(
                                DFU_SERVICE_UUID.toString(), DFU_CONTROL_POINT_UUID.toString(), null)))
                .doOnNext(ok -> progressTips.setText("upgrading..."))
                .concatMap(ok -> startDfu())
                .concatMap(ok -> initDfu())
                .concatMap(ok -> write(DFU_CONTROL_POINT_UUID, new byte[]{OP_PACKET_RECEIPT_NOTIF_REQ, PACKETS_PER_RECEIPT, 0}))
                .concatMap(ok -> write(DFU_CONTROL_POINT_UUID, new byte[]{OP_RECEIVE_FIRMWARE_IMAGE}))
                .concatMap(ok -> sendImage())
                .concatMap(ok -> request(DFU_CONTROL_POINT_UUID, new byte[]{OP_VALIDATE}, OP_VALIDATE))
                .concatMap(ok -> write(DFU_CONTROL_POINT_UUID, new byte[]{OP_ACTIVATE_AND_RESET}))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> success(), this::failed);
    }

    /**
     * Reads the application image and, from a package, its init packet.
     */
    private void loadFirmware(String filepath) throws IOException {
        // The whole file is held in memory.
        byte[] data = FileUtils.readFileToByteArray(new File(filepath));
        // a zip package starts with "PK\3\4"
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            Map<String, byte[]> entries = new HashMap<>();
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // toByteArray stops at the end of the current entry, since ZipInputStream
                    // reports end of stream there; a repeated name keeps the last entry.
                    entries.put(entry.getName(), IOUtils.toByteArray(zip));
                }
            } finally {
                zip.close();
            }
            ManifestFile manifestFile = JSON.parseObject(new String(entries.get("manifest.json"), "UTF-8"),
                    ManifestFile.class, Feature.SupportNonPublicField);
            Manifest.FileInfo application = manifestFile.getManifest().getApplicationInfo();
            image = entries.get(application.getBinFileName());
            // A package without a dat file is sent with no init step.
            initPacket = application.getDatFileName() == null ? null : entries.get(application.getDatFileName());
        } else {
            image = data;
            initPacket = null;
        }
        // Also catches a bin name from the manifest that is missing in the zip.
        if (image == null) {
            throw new IOException("no application image in " + filepath);
        }
    }

    /**
     * Writes without waiting for an answer.
     */
    private Observable<Boolean> write(UUID characteristic, byte[] value) {
        // No answer is awaited, so the timeout is as long as an int allows.
        return BleApi.sendMsg(DFU_SERVICE_UUID, characteristic, DFU_CONTROL_POINT_UUID, "dfu write", value, Integer.MAX_VALUE)
                .map(b -> true);
    }

    /**
     * Writes and waits for the control point's answer to the request; a status other than success
     * is an error.
     */
    private Observable<Boolean> request(UUID characteristic, byte[] value, byte requestOp) {
        // Only the response to this request counts, so packet receipts and other notifications are
        // skipped; the queued order is dropped once that answer has come.
        return BleApi.sendMsg(DFU_SERVICE_UUID, characteristic, DFU_CONTROL_POINT_UUID, "dfu request " + requestOp, value,
                OtherContant.default_timeout)
                .first(answer -> answer.length >= 3 && answer[0] == OP_RESPONSE && answer[1] == requestOp)
                .doOnNext(answer -> BleOrderQueue.deleteCurrent())
                .concatMap(answer -> answer[2] == STATUS_SUCCESS ? Observable.just(true)
                        : Observable.<Boolean>error(new Throwable("dfu request " + requestOp + " failed, status " + answer[2])));
    }

    private Observable<Boolean> startDfu() {
        // softdevice, bootloader and application sizes, little-endian
        byte[] sizes = new byte[12];
        // Softdevice and bootloader sizes stay 0; for a 100000-byte image (0x186A0) bytes 8..11
        // are A0 86 01 00.
        for (int i = 0; i < 4; i++) {
            sizes[8 + i] = (byte) (image.length >> (8 * i));
        }
        // START goes to the control point unanswered; the answer to START is awaited on the sizes
        // write that follows it on the packet characteristic.
        return write(DFU_CONTROL_POINT_UUID, new byte[]{OP_START_DFU, IMAGE_TYPE_APPLICATION})
                .concatMap(ok -> request(DFU_PACKET_UUID, sizes, OP_START_DFU));
    }

    private Observable<Boolean> initDfu() {
        // Plain images have no init packet, so INIT start and complete are skipped.
        if (initPacket == null) {
            return Observable.just(true);
        }
        // Order matters: INIT start [0x02, 0], the init packet, then INIT complete [0x02, 1],
        // whose answer carries the status.
        return write(DFU_CONTROL_POINT_UUID, new byte[]{OP_INIT_DFU_PARAMS, 0})
                .concatMap(ok -> write(DFU_PACKET_UUID, initPacket))
                .concatMap(ok -> request(DFU_CONTROL_POINT_UUID, new byte[]{OP_INIT_DFU_PARAMS, 1}, OP_INIT_DFU_PARAMS));
    }

    /**
     * Sends the image a receipt interval at a time; each part waits for its receipt, the last for
     * the answer to RECEIVE.
     */
    private Observable<Boolean> sendImage() {
        int partSize = PACKET_SIZE * PACKETS_PER_RECEIPT;
        // Rounds up: a 1000-byte image gives 5 parts, and 1001 bytes gives 6 with a 1-byte last
        // part; an empty image gives none, and last() then fails with NoSuchElementException.
        int parts = (image.length + partSize - 1) / partSize;
        return Observable.range(0, parts)
                .concatMap(i -> {
                    byte[] part = Arrays.copyOfRange(image, i * partSize, Math.min((i + 1) * partSize, image.length));
                    Observable<Boolean> sent;
                    // After the final part the answer to RECEIVE is awaited instead of a receipt.
                    if (i == parts - 1) {
                        sent = request(DFU_PACKET_UUID, part, OP_RECEIVE_FIRMWARE_IMAGE);
                    } else {
                        sent = BleApi.sendMsg(DFU_SERVICE_UUID, DFU_PACKET_UUID, DFU_CONTROL_POINT_UUID, "dfu image " + i, part,
                                OtherContant.default_timeout)
                                .first(answer -> answer.length >= 1 && answer[0] == OP_PACKET_RECEIPT)
                                .doOnNext(answer -> BleOrderQueue.deleteCurrent())
                                .map(answer -> true);
                    }
                    // With 5 parts, progress steps through 20, 40, 60, 80, 100.
                    return sent.doOnNext(ok -> progressBar.setProgress((i + 1) * 100 / parts));
                })
                .last();
    }

    private void success() {
        finished = true;
        progressBar.setProgress(100);
        progressTips.setText("upgrade success");
        setResult(100);
        finish();
    }

    private void failed(Throwable e) {
        // The screen stays open after a failure; finished lets back close it.
        finished = true;
        LogUtil.e("dfu failed : " + e);
        progressTips.setText("upgrade failed");
        ToastUtil.shortShow(this, "upgrade failed: " + e.getMessage());
        BleManager.instance(this).OTAdisconnect();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the update runs.
        if (finished) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // As after a SUOTA update: a second later the main screen connects to the band again.
        handler.postDelayed(() -> sendBroadcast(new Intent(OtherContant.broadcast_connect_manutal)), 1000);
        // onDestroy does not remove the posted broadcast, so it still goes out after the activity
        // is gone.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (dfuSubscription != null && !dfuSubscription.isUnsubscribed()) {
            // Stops the remaining writes if the screen is destroyed mid-transfer.
            dfuSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
