// Stand-in for the dolphin.tools utility library's LogUtil: app-wide logging helpers, written
// here on android.util.Log because that library is not served by any registry.
package dolphin.tools.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    /** Longest piece handed to one Log call; logcat cuts longer lines. */
    private static final int MAX_PIECE = 4000;

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Info log for long texts (request and response bodies), written in pieces so none is cut. */
    public static void i1(String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_PIECE) {
            Log.i(TAG, text.substring(start, Math.min(text.length(), start + MAX_PIECE)));
        }
    }
}
