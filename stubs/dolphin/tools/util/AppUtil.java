// Stand-in for the dolphin.tools utility library's AppUtil: the app's own version name and code
// from the PackageManager.
package dolphin.tools.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
