// Stand-in for Google Play services' Status: the result code and message of an API call.
package com.google.android.gms.common.api;

public class Status {

    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        // Only 0 counts here; Play services also counts negative codes as success.
        return statusCode == SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
