/*
 * Converts between dates and strings in UTC or the local zone by switching the time zone of a
 * caller-supplied SimpleDateFormat for the call and then setting it back to the default zone.
 * Because the caller's format object is changed during each call, its zone after any call is the
 * device default. getTimeDev reports the device's current offset from UTC in seconds.
 */
package com.ixdevia.weilyne.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 一些时间转换的方法
 * 
 */
public class TimeUtil2 {

	public static String getUtcString(SimpleDateFormat format, Date date) {
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String result = format.format(date);
		format.setTimeZone(TimeZone.getDefault());
		return result;
	}

	public static Date getUtcDate(SimpleDateFormat format, String date) {
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date result = new Date();
		// A 14-character input is cut to its first 12 characters before parsing; other lengths are
		// parsed as given.
		if (date.length() == 14) {
			date = date.substring(0, 12);
		}
		try {
			// On a parse failure the exception is printed and the current time, set just above, is
			// returned instead.
			result = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		format.setTimeZone(TimeZone.getDefault());
		return result;
	}

	public static Date getUtcDate2(SimpleDateFormat format, String date) {
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		java.util.Date result = new Date();
		try {
			result = format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		format.setTimeZone(TimeZone.getDefault());
		return result;
	}

	public static String getLocalString(SimpleDateFormat format, Date date) {
		format.setTimeZone(TimeZone.getDefault());
		String result = format.format(date);
		format.setTimeZone(TimeZone.getDefault());
		return result;
	}

	public static long getTimeDev() {
		Calendar cal = Calendar.getInstance();
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		// Adds the raw zone offset and the daylight-saving offset, both in milliseconds, and
		// returns seconds: UTC+8 without DST gives 28800.
		return (zoneOffset + dstOffset) / 1000;
	}

}
