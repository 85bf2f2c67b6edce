// Stand-in for the dolphin.tools utility library's ToastUtil: short and long toasts on
// android.widget.Toast, shown on the main thread whichever thread asks.
package dolphin.tools.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void shortShow(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void longShow(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            // Callers also toast from Rx error paths off the main thread, where Toast cannot be
            // created.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
