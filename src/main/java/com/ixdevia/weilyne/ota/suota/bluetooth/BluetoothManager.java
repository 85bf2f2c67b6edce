package com.ixdevia.weilyne.ota.suota.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;

import com.ixdevia.weilyne.ota.suota.DeviceActivity;
import com.ixdevia.weilyne.ota.suota.data.File;
import com.ixdevia.weilyne.ota.suota.data.Statics;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs a firmware update over the GATT held by BluetoothGattSingleton. The update screen queues
 * the device information characteristics, sets the file and parameters, and feeds every
 * "BluetoothGattUpdate" broadcast into processStep. Only one GATT request may be outstanding, so
 * a step that arrives while the queued characteristics are still being read waits until the
 * last read is back.
 */
public abstract class BluetoothManager {
    protected final DeviceActivity activity;

    /**
     * Drained one read at a time by readNextCharacteristic, so no two reads are ever outstanding.
     */
    public Queue<BluetoothGattCharacteristic> characteristicsQueue = new ArrayDeque<>();
    /** 1 for SUOTA; the screen picks block size and stored memory type by it */
    public int type;

    private BluetoothDevice device;
    protected String fileName;
    private File file;

    protected int memoryType;
    protected int MISO_GPIO;
    protected int MOSI_GPIO;
    protected int CS_GPIO;
    protected int SCK_GPIO;
    protected int SCL_GPIO;
    protected int SDA_GPIO;
    protected int imageBank;

    /**
     * Set once the update has ended, whether it succeeded or failed. After that, processStep drops
     * GATT events, so a late disconnect or write answer cannot fail it a second time.
     */
    protected boolean finished = false;

    /**
     * True from the moment a queued read is sent until the queue is empty.
     */
    private boolean reading = false;
    /**
     * Holds only one step. A second step arriving during the reads replaces the first.
     */
    private Intent pendingStep = null;

    public BluetoothManager(DeviceActivity activity) {
        this.activity = activity;
    }

    /**
     * A read result goes to the screen (or, for the memory info, to onMemInfo); a "step" starts
     * that step once no read is outstanding; any other update is a GATT event of the running step.
     */
    public void processStep(Intent intent) {
        String characteristic = intent.getStringExtra("characteristic");
        if (characteristic != null) {
            // The memory-info read belongs to step 7, so its answer goes to onMemInfo and does not
            // advance the queue.
            if (characteristic.equals(Statics.SPOTA_MEM_INFO_UUID.toString())) {
                int value = intent.getIntExtra("memInfo", 0);
                activity.logMemInfoValue(value);
                onMemInfo(value);
            } else {
                // An unknown UUID reaches the screen as index -1.
                activity.setItemValue(itemIndex(characteristic), intent.getStringExtra("value"));
                readNextCharacteristic();
            }
        } else if (intent.hasExtra("step")) {
            if (reading) {
                pendingStep = intent;
            } else {
                startStep(intent.getIntExtra("step", -1));
            }
        } else if (!finished) {
            onGattEvent(intent);
        }
    }

    /**
     * Reads the next queued characteristic; when the queue is empty a step that waited for the
     * reads is started.
     */
    public void readNextCharacteristic() {
        BluetoothGattCharacteristic characteristic = characteristicsQueue.poll();
        if (characteristic != null) {
            // Set before the request so that a step arriving before the answer waits in
            // pendingStep.
            reading = true;
            BluetoothGattSingleton.getGatt().readCharacteristic(characteristic);
        } else {
            // Calling this with an empty queue also starts any step that was held back.
            reading = false;
            if (pendingStep != null) {
                Intent step = pendingStep;
                pendingStep = null;
                startStep(step.getIntExtra("step", -1));
            }
        }
    }

    /**
     * The order matches the screen's list: manufacturer 0, model 1, firmware 2, software 3. Any
     * other UUID gives -1.
     */
    private int itemIndex(String uuid) {
        if (uuid.equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING.toString())) {
            return 0;
        } else if (uuid.equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING.toString())) {
            return 1;
        } else if (uuid.equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING.toString())) {
            return 2;
        } else if (uuid.equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING.toString())) {
            return 3;
        }
        return -1;
    }

    /**
     * Receives -1 when the "step" extra is not an int.
     */
    protected abstract void startStep(int step);

    protected abstract void onGattEvent(Intent intent);

    protected abstract void onMemInfo(int value);

    public boolean isFinished() {
        return finished;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setMemoryType(int memoryType) {
        this.memoryType = memoryType;
    }

    public void setMISO_GPIO(int MISO_GPIO) {
        this.MISO_GPIO = MISO_GPIO;
    }

    public void setMOSI_GPIO(int MOSI_GPIO) {
        this.MOSI_GPIO = MOSI_GPIO;
    }

    public void setCS_GPIO(int CS_GPIO) {
        this.CS_GPIO = CS_GPIO;
    }

    public void setSCK_GPIO(int SCK_GPIO) {
        this.SCK_GPIO = SCK_GPIO;
    }

    public void setSCL_GPIO(int SCL_GPIO) {
        this.SCL_GPIO = SCL_GPIO;
    }

    public void setSDA_GPIO(int SDA_GPIO) {
        this.SDA_GPIO = SDA_GPIO;
    }

    public void setImageBank(int imageBank) {
        this.imageBank = imageBank;
    }
}
