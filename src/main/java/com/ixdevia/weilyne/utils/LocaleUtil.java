/*
 * Answers questions about the device's display language and its 12/24-hour clock setting, read
 * from an Android Context.
 */
package com.ixdevia.weilyne.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {

	/**
	 * 判断是否为中文环境
	 */
	public static boolean isChinese(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
	}

	/**
	 * 判断是否为中文环境
	 */
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Unlike isChinese, which needs the code to equal "zh", this accepts any language code
		// ending in "zh".
		return locale.getLanguage().endsWith("zh");
	}
	
	/**
	 * 判断是否为英文环境
	 */
	public static boolean isEn(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale.getLanguage().endsWith("en");
	}
	

	/**
	 *  true 24 false 12
	 */
	public static boolean isTWhours(Context context){
		String strTimeFormat = android.provider.Settings.System.getString(
				context.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// A missing setting yields false, which is treated the same as the 12-hour clock.
		return strTimeFormat!=null&&strTimeFormat.equals("24");
	}


}
