/*
 * Shared constants: Handler message codes, a default timeout, data type codes, and broadcast
 * action and extra-key strings.
 */
package com.ixdevia.weilyne.constant;

public class OtherContant {
    /**
     * The Message.what code that BleOrderQueue posts and handles to start the next queued command.
     */
    public final static Integer handler_cmd_progress = 1000;
    public final static Integer handler_cmd_connect = 1001;
    public final static Integer handler_cmd_refrush = 1002;

    public final static Integer default_timeout = 20000;


    public final static Integer datatype_sport = 0;
    public final static Integer datatype_sport_real = 1;
    public final static Integer datatype_sleep_motion = 2;
    public final static Integer datatype_sleep_heartrete = 3;
    public final static Integer datatype_sleep_sportmode = 4;
    public final static Integer datatype_sleep_autosleep = 7;



    public final static String broadcast_sync_progress = "broadcast_sync_progress";
    public final static String SYNC_TIME = "SYNC_TIME";

    /**
     * Action and extra key of the intent that BleOrderQueue sends with each complete notification
     * line.
     */
    public static final String broadcast_notify_message = "broadcast_notify_message";
    public static final String broadcast_notify_message_data = "broadcast_notify_message_data";


    public static final String broadcast_notify_connect_state = "broadcast_notify_connect_state";
    public static final String broadcast_notify_data = "broadcast_notify_connect_state_data";
    public static final String broadcast_connect_manutal = "broadcast_connect_manutal";

    public static final String broadcast_action_BluetoothAdapter_off = "broadcast_action_bluetoothAdapter_off";
}
