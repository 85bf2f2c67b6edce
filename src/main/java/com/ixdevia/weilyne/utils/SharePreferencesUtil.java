/*
 * Keeps string settings in one private SharedPreferences file named after the app's package. A
 * first-use flag is built on the generic getter and setter.
 */
package com.ixdevia.weilyne.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 用于存储软件相关设置
 * 
 */
public class SharePreferencesUtil {

	// 第一次使用
	private final static String mIsFirstUse = "IsFirstUse";

	/**
	 * 存储
	 */
	public static SharedPreferences getSharedPreferences(Context mContext) {
		return mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 是否第一次使用
	 */
	public static String isFirstUse(Context context) {
		// Returns the string "true", not a boolean, until setFirstUse stores another value.
		return getValueByKey(context, mIsFirstUse, "true");
	}

	public static void setFirstUse(Context context, String newValue) {
		setValueAtKey(context, mIsFirstUse, newValue);
	}

	/**
	 * 存储数据
	 */
	public static void setValueAtKey(Context context, String key, String data) {
		// Opens the same file as getSharedPreferences; commit writes to disk before returning.
		SharedPreferences spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString(key, data);
		edit.commit();
	}

	/**
	 * 获取数据
	 */
	public static String getValueByKey(Context context, String key, String defualtvalue) {
		SharedPreferences spf = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Returns defualtvalue when the key has never been stored.
		return spf.getString(key, defualtvalue);
	}

}
