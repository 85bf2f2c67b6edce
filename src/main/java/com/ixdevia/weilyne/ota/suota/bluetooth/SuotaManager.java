/*
 * Works as a state machine driven by BluetoothManager.processStep. startStep issues the GATT
 * request of a step, and onGattEvent checks each answer against the current step and calls
 * startStep for the next, so requests go out one at a time. The step field is the shared state,
 * and blockIndex, chunkIndex and blockChunks track the transfer inside step 5. Every request goes
 * through the GATT in BluetoothGattSingleton and its SPOTA service, so no step can start before
 * service discovery. Setting finished, in step 8 or in fail, stops processStep from passing
 * further events here.
 */
package com.ixdevia.weilyne.ota.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import com.ixdevia.weilyne.ota.suota.DeviceActivity;
import com.ixdevia.weilyne.ota.suota.data.File;
import com.ixdevia.weilyne.ota.suota.data.Statics;

import dolphin.tools.util.ToastUtil;

/**
 * SUOTA update, step by step:
 * 1 turn status notifications on; 2 write the memory device (type in the high byte, image bank
 * in the low byte), answered by status IMG_STARTED; 3 write the GPIO map; 4 write the block
 * length; 5 send each block in 20-byte writes, each block answered by status CMP_OK (the length
 * is written again before a shorter last block); 6 write the end-of-transfer signal, answered by
 * CMP_OK; 7 read the memory info; 8 write the reboot signal and report success.
 * Any other status, a failed write or a lost connection ends the update as failed and drops the
 * link.
 */
public class SuotaManager extends BluetoothManager {
    public static final int TYPE = 1;

    /**
     * Selects the four-pin map in step 3; every other memory type sends the two-pin SCL/SDA map.
     */
    private static final int MEMORY_TYPE_EXTERNAL_SPI = 3;
    private static final int END_SIGNAL = 0xfe000000;
    private static final int REBOOT_SIGNAL = 0xfd000000;
    private static final int STATUS_CMP_OK = 0x02;
    private static final int STATUS_IMG_STARTED = 0x10;

    /**
     * onGattEvent reads each event by this, and step 5 sets it to 4 for the last-block length
     * write.
     */
    private int step;
    private int blockIndex;
    private int chunkIndex;
    private byte[][] blockChunks;
    /**
     * Makes the extra length write for a shorter last block happen only once, so the step 4 answer
     * resumes sending data.
     */
    private boolean lastBlockLengthSent;

    public SuotaManager(DeviceActivity activity) {
        super(activity);
        type = TYPE;
    }

    private BluetoothGattCharacteristic getCharacteristic(java.util.UUID uuid) {
        return BluetoothGattSingleton.getGatt().getService(Statics.SPOTA_SERVICE_UUID).getCharacteristic(uuid);
    }

    /**
     * Android packs the value little-endian into the format's width, so memory type 3 with image
     * bank 1 goes out as 0x03000001, bytes 01 00 00 03.
     */
    private void writeInt(java.util.UUID uuid, int value, int format) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
        characteristic.setValue(value, format, 0);
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    @Override
    protected void startStep(int newStep) {
        step = newStep;
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        File file = getFile();
        switch (step) {
            case 1:
                activity.log("begin to send " + fileName);
                blockIndex = 0;
                lastBlockLengthSent = false;
                BluetoothGattCharacteristic status = getCharacteristic(Statics.SPOTA_SERV_STATUS_UUID);
                // This only enables delivery on the phone's side; the descriptor write tells the
                // device to send notifications.
                gatt.setCharacteristicNotification(status, true);
                BluetoothGattDescriptor descriptor = status.getDescriptor(Statics.SPOTA_DESCRIPTOR_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                break;
            case 2:
                writeInt(Statics.SPOTA_MEM_DEV_UUID, (memoryType << 24) | imageBank,
                        BluetoothGattCharacteristic.FORMAT_UINT32);
                break;
            case 3:
                int gpioMap;
                if (memoryType == MEMORY_TYPE_EXTERNAL_SPI) {
                    // For example MISO 0x05, MOSI 0x06, CS 0x03 and SCK 0x00 give 0x05060300.
                    gpioMap = (MISO_GPIO << 24) | (MOSI_GPIO << 16) | (CS_GPIO << 8) | SCK_GPIO;
                } else {
                    gpioMap = (SCL_GPIO << 8) | SDA_GPIO;
                }
                writeInt(Statics.SPOTA_GPIO_MAP_UUID, gpioMap, BluetoothGattCharacteristic.FORMAT_UINT32);
                break;
            case 4:
                writeInt(Statics.SPOTA_PATCH_LEN_UUID, file.getFileBlockSize(), BluetoothGattCharacteristic.FORMAT_UINT16);
                break;
            case 5:
                // Example: a 1000-byte image plus its checksum byte is 1001 bytes. With block size
                // 240 there are 5 blocks, and block 4 holds 41 bytes, so 41 is written as the new
                // length before that block goes out.
                boolean lastBlock = blockIndex == file.getNumberOfBlocks() - 1;
                if (lastBlock && !lastBlockLengthSent && file.getBlockSize(blockIndex) != file.getFileBlockSize()) {
                    // the shorter last block needs its own length first; the write's answer
                    // comes back to step 5
                    lastBlockLengthSent = true;
                    writeInt(Statics.SPOTA_PATCH_LEN_UUID, file.getBlockSize(blockIndex), BluetoothGattCharacteristic.FORMAT_UINT16);
                    step = 4;
                    break;
                }
                // A 240-byte block splits into 12 writes of 20, and the 41-byte last block into
                // 20, 20 and 1.
                blockChunks = file.getBlock(blockIndex);
                chunkIndex = 0;
                // Only the first write goes out here; each write answer in onGattEvent sends the
                // next one.
                sendNextChunk();
                break;
            case 6:
                writeInt(Statics.SPOTA_MEM_DEV_UUID, END_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32);
                break;
            case 7:
                BluetoothGattCharacteristic memInfo = BluetoothGattSingleton.getSpotaMemInfoCharacteristic();
                if (memInfo != null) {
                    // The read result comes back through processStep to onMemInfo, which moves on
                    // to step 8.
                    gatt.readCharacteristic(memInfo);
                } else {
                    // Without a stored memory-info characteristic the update goes straight to the
                    // reboot write.
                    startStep(8);
                }
                break;
            case 8:
                writeInt(Statics.SPOTA_MEM_DEV_UUID, REBOOT_SIGNAL, BluetoothGattCharacteristic.FORMAT_UINT32);
                // the device reboots on this write and may drop the link before answering it
                finished = true;
                activity.log("upgrade finished");
                activity.success(0);
                break;
            default:
                break;
        }
    }

    private void sendNextChunk() {
        BluetoothGattCharacteristic characteristic = getCharacteristic(Statics.SPOTA_PATCH_DATA_UUID);
        characteristic.setValue(blockChunks[chunkIndex]);
        chunkIndex++;
        BluetoothGattSingleton.getGatt().writeCharacteristic(characteristic);
    }

    @Override
    protected void onGattEvent(Intent intent) {
        if (intent.getBooleanExtra("disconnected", false)) {
            fail("connection lost");
            return;
        }
        // Notifications carry no "error" extra, so they count as success here.
        if (intent.getIntExtra("error", BluetoothGatt.GATT_SUCCESS) != BluetoothGatt.GATT_SUCCESS) {
            fail("write failed at step " + step);
            return;
        }
        // -1 marks an event that is not a status notification, such as a write answer.
        int status = intent.getIntExtra("status", -1);
        String written = intent.getStringExtra("characteristicWrite");
        switch (step) {
            case 1:
                if (intent.hasExtra("descriptorWrite")) {
                    startStep(2);
                }
                break;
            case 2:
                // The memory device write's own answer has no status and is ignored; only the
                // notification moves on.
                if (status == STATUS_IMG_STARTED) {
                    startStep(3);
                } else if (status != -1) {
                    fail("memory device refused, status " + status);
                }
                break;
            case 3:
            case 4:
                // Here the write answer moves on and any notification is a failure. When step 4
                // was entered from step 5, step + 1 leads back to step 5.
                if (status != -1) {
                    fail("unexpected status " + status + " at step " + step);
                } else if (written != null) {
                    startStep(step + 1);
                }
                break;
            case 5:
                if (status == STATUS_CMP_OK) {
                    blockIndex++;
                    Intent progress = new Intent("ProgressUpdate");
                    // With 5 blocks, the answer to the second block makes blockIndex 2 and
                    // progress 40.
                    progress.putExtra("progess", blockIndex * 100 / getFile().getNumberOfBlocks());
                    activity.sendBroadcast(progress);
                    if (blockIndex < getFile().getNumberOfBlocks()) {
                        startStep(5);
                    } else {
                        startStep(6);
                    }
                } else if (status != -1) {
                    fail("block " + blockIndex + " refused, status " + status);
                } else if (written != null && chunkIndex < blockChunks.length) {
                    sendNextChunk();
                }
                break;
            case 6:
                if (status == STATUS_CMP_OK) {
                    startStep(7);
                } else if (status != -1) {
                    fail("image refused, status " + status);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMemInfo(int value) {
        // Memory-info reads outside step 7 are logged by processStep but change nothing here.
        if (step == 7) {
            startStep(8);
        }
    }

    private void fail(String message) {
        // Set before disconnect, so the coming "disconnected" event does not fail the update a
        // second time.
        finished = true;
        activity.log("upgrade failed: " + message);
        activity.progressTips.setText("upgrade failed");
        ToastUtil.shortShow(activity, "upgrade failed: " + message);
        // the screen closes the GATT once the link is down
        BluetoothGattSingleton.getGatt().disconnect();
    }
}
