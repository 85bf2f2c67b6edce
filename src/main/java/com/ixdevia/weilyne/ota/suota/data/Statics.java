package com.ixdevia.weilyne.ota.suota.data;

import android.content.Context;

import com.ixdevia.weilyne.utils.SharePreferencesUtil;

import java.util.UUID;

/**
 * UUIDs of the SUOTA update profile and of the device information characteristics, and the
 * settings the update screen keeps between runs.
 */
public class Statics {

    // Device information service characteristics (read for the log before the update)
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    // SUOTA service and its characteristics
    public static final UUID SPOTA_SERVICE_UUID = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    public static final UUID SPOTA_MEM_DEV_UUID = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    public static final UUID SPOTA_GPIO_MAP_UUID = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    public static final UUID SPOTA_MEM_INFO_UUID = UUID.fromString("6c53db25-47a1-45fe-a022-7c92fb334fd4");
    public static final UUID SPOTA_PATCH_LEN_UUID = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    public static final UUID SPOTA_PATCH_DATA_UUID = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    /**
     * Notifies the status byte that decides steps 2, 5 and 6.
     */
    public static final UUID SPOTA_SERV_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    // Client characteristic configuration descriptor, written to turn status notifications on
    public static final UUID SPOTA_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final String KEY_DIRECTORIES_CREATED = "suota_file_directories_created";
    /**
     * The id is appended, so each input has its own key.
     */
    private static final String KEY_PREVIOUS_INPUT = "suota_previous_input_";

    public static boolean fileDirectoriesCreated(Context context) {
        // Stored as text. Any value other than "true", including a missing one, reads as false.
        return "true".equals(SharePreferencesUtil.getValueByKey(context, KEY_DIRECTORIES_CREATED, "false"));
    }

    public static void setFileDirectoriesCreated(Context context) {
        SharePreferencesUtil.setValueAtKey(context, KEY_DIRECTORIES_CREATED, "true");
    }

    /**
     * The value saved under the id by setPreviousInput; "0" when nothing was saved, which the
     * memory type callers read as unset.
     */
    public static String getPreviousInput(Context context, int id) {
        return SharePreferencesUtil.getValueByKey(context, KEY_PREVIOUS_INPUT + id, "0");
    }

    public static void setPreviousInput(Context context, int id, String value) {
        SharePreferencesUtil.setValueAtKey(context, KEY_PREVIOUS_INPUT + id, value);
    }

    /**
     * A pin name "P<port>_<pin>" becomes port in the high nibble and pin in the low one, so "P0_5"
     * gives 0x05 and "P1_2" gives 0x12; a plain number such as the image bank "1" is taken as is.
     */
    public static int gpioStringToInt(String gpio) {
        // "P1_2" splits into "1" and "2" and gives (1 << 4) | 2 = 0x12. A pin must be 0 to 15 to
        // stay in the low nibble.
        if (gpio.startsWith("P")) {
            String[] portPin = gpio.substring(1).split("_");
            return (Integer.parseInt(portPin[0]) << 4) | Integer.parseInt(portPin[1]);
        }
        // Any other text is parsed as a decimal number and throws NumberFormatException if it is
        // not one.
        return Integer.parseInt(gpio);
    }
}
