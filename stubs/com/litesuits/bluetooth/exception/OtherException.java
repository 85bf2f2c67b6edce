// Stand-in for the LiteBluetooth library's OtherException: a BleException carrying a plain
// description (user disconnects, GATT error statuses, missing characteristics).
package com.litesuits.bluetooth.exception;

public class OtherException extends BleException {

    public OtherException(String message) {
        super(message);
    }
}
