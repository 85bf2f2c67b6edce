package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    /**
     * Vibrates the phone once for the given time in milliseconds.
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Needs the VIBRATE permission; the call returns before the vibration ends.
        vibrator.vibrate(milliseconds);
    }
}
