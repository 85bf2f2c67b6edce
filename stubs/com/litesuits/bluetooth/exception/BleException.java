// Stand-in for the LiteBluetooth library's BleException: the failure handed to its connect and
// operation callbacks.
package com.litesuits.bluetooth.exception;

public abstract class BleException extends Exception {

    protected BleException(String message) {
        super(message);
    }
}
