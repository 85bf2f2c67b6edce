/*
 * Small device-state queries built on Android system services: a top-activity check, a language
 * code from the current locale, and whether GPS, Wi-Fi or an active network is available. Each
 * method looks up its service from the given Context on every call and keeps no state.
 */
package com.ixdevia.weilyne.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import dolphin.tools.util.LogUtil;

import java.util.Locale;

public class SystemUtil {

	// 判断Activity是否属于Top Activity
	private boolean isTopActivity(Activity activity) {
		boolean isTop = false;
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks only at the most recent running task; the activity counts as top when that task's
		// top class name contains its local class name, so a substring match also passes.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		LogUtil.d(activity.getLocalClassName() + "isTopActivity = "
				+ cn.getClassName());
		if (cn.getClassName().contains(activity.getLocalClassName())) {
			isTop = true;
		}
		LogUtil.d(activity.getLocalClassName() + "isTop = " + isTop);
		return isTop;
	}

	// 获取系统语言
	public static int getLanguage(Context context) {
		// 默认为英语
		int lan = 0;
		Locale locale = context.getResources().getConfiguration().locale;
		// Returns 1 for the listed Chinese locales, 2 for France or French, else 0; matching uses
		// equals, so a locale like zh_HK or fr_CA falls through to 0.
		if (Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale)
				|| Locale.SIMPLIFIED_CHINESE.equals(locale)
				|| Locale.TRADITIONAL_CHINESE.equals(locale)) {
			lan = 1;
		} else if (Locale.FRANCE.equals(locale) || Locale.FRENCH.equals(locale)) {
			lan = 2;
		}
		return lan;
	}

	/**
	 * gps是否可用
	 */
	public static boolean isGpsEnable(Context context) {
		LocationManager alm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Reports whether the GPS provider is switched on, not whether a position fix exists.
		return alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	/**
	 * wifi是否可用
	 */
	public static boolean isWifiEnable(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Reports only whether the Wi-Fi radio is on, not whether it is connected.
		return wifiManager.isWifiEnabled();

	}

	/**
	 * 网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, which is reported as
		// false.
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}
}
