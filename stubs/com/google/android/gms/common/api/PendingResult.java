// Stand-in for Google Play services' PendingResult: the result of an API call. The stand-in APIs
// finish their work before returning, so the result is already there.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
