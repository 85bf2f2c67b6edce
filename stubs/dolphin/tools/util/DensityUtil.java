// Stand-in for the dolphin.tools utility library's DensityUtil: dp to pixel conversion from the
// display metrics.
package dolphin.tools.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
