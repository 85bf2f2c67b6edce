/*
 * Sends AT commands to the band module's second service and turns the replies into values.
 * Commands are written to the request characteristic through BleTools.sendTextMessage and answered
 * on the response characteristic; turnBizNotify writes the response descriptor instead of sending
 * a command. The command names are public constants, and LenovoBleApi reuses them on its own
 * service.
 */
package com.ixdevia.weilyne.models.bluetooth;

import com.ixdevia.weilyne.bluetooth.BleApi;

import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;

/** @class
 *  @brief: io 接口 of the band's Bluetooth module (its own service beside FBBleApi1's): module
 *  version, business notifications and the switch into firmware upgrade.
 */
public class FBBleApi2 {

    /**
     * Service, write characteristic, notify characteristic and its descriptor; every call here
     * passes them in that order.
     */
    public static final UUID UUID_SERVER = UUID.fromString("7a3e0101-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public static final UUID UUID_REQUEST = UUID.fromString("7a3e0102-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public final static UUID UUID_RESPONSE = UUID.fromString("7a3e0103-5c1b-4e2a-9d47-2b8f6e1c0a53");
    public final static UUID UUID_DESCRIPTOR = UUID.fromString("7a3e0104-5c1b-4e2a-9d47-2b8f6e1c0a53");

    /**
     * Emits the one reply line with its CRLF; the caller must end cmd with "\r\n" itself.
     */
    public static Observable<String> sendTextMessage(String cmd) {
        return BleTools.sendTextMessage(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, cmd);
    }

    /**
     * Write-only: the empty value on the response descriptor lets the module report.
     */
    public static Observable<Boolean> turnBizNotify() {
        return BleApi.sendDescriptorUuid(UUID_SERVER, UUID_REQUEST, UUID_RESPONSE, UUID_DESCRIPTOR,
                "notify 2", new byte[]{}).map(new Func1<byte[], Boolean>() {
            @Override
            public Boolean call(byte[] bytes) {
                // The bytes of the descriptor write are dropped; any emission counts as success.
                return true;
            }
        });
    }

    public static final String getVer = "AT+VER";

    /**
     * The module version "verName,verCode,marksCode" (FBDBTools.parseBtDevVer), echo and CRLF
     * stripped.
     */
    public static Observable<String> getVer() {
        return sendTextMessage(getVer + "\r\n").map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                String reply = s.replace("\r\n", "");
                // "<echo>:1.0,3,5" gives "1.0,3,5"; with no ':' indexOf is -1, so the whole line
                // is returned.
                return reply.substring(reply.indexOf(':') + 1);
            }
        });
    }

    public static final String setUpgradeMode = "AT+UPGRADEMODE";

    public static Observable<Boolean> setUpgradeMode() {
        return sendTextMessage(setUpgradeMode + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // Only the arrival of a reply matters; its text is not read, so any reply maps to
                // true.
                return true;
            }
        });
    }

    public static final String setDeviceReset = "AT+DEVICERESET";

    public static Observable<Boolean> setDeviceReset() {
        return sendTextMessage(setDeviceReset + "\r\n").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // As with the upgrade switch, the reply text is not read; any reply maps to true.
                return true;
            }
        });
    }
}
