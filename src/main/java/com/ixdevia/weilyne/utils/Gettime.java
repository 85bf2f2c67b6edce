/*
 * Produces timestamp strings for the current UTC time and the device's local time in several digit
 * layouts, measures gaps between such timestamps in seconds, shifts them by minutes, and converts
 * a UTC timestamp to a calendar date in a named zone. Most UTC methods go through getUTCTimeStr,
 * which shifts a local Calendar back by the zone and DST offsets, fills a format string with the
 * resulting fields and checks the text against a matching DateFormat. The difference helpers parse
 * both sides in the default zone and return the absolute gap in whole seconds. Every method is
 * static and builds its own formatter per call; on errors most print the stack trace and return a
 * fallback of 0, null or "".
 */
package com.ixdevia.weilyne.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 */

public class Gettime {

	/**
	 * Each pattern's placeholder count must match the fieldCount passed with it to getUTCTimeStr.
	 * Here that is six for the standard, nobar and six-field nosymbol patterns, three for the
	 * date-only one and five for the minute one. Fewer values than placeholders throws, which
	 * becomes "", while extra values are ignored.
	 */
	private static String format_standard = "%04d-%02d-%02d %02d:%02d:%02d";
	private static String format_arg6_nobar = "%04d%02d%02d %02d:%02d:%02d";
	private static String format_arg3_nosymbol = "%04d%02d%02d";
	private static String format_arg5_nosymbol = "%04d%02d%02d%02d%02d";
	private static String format_arg6_nosymbol = "%04d%02d%02d%02d%02d%02d";

	/**
	 * 返回格式:2016-05-27 09:29:33 GMT(UTC)时间
	 * 
	 * @return UTC时间
	 */
	public static String getTS() {
		// The DateFormat pattern mirrors format_standard so getUTCTimeStr can parse the built
		// string back as a check.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return getUTCTimeStr(format_standard, 6, dateFormat);
	}

	/**
	 * 返回格式:20160527 09:29:33 GMT(UTC)时间
	 * 
	 * @return UTC时间
	 */
	public static String getGainTS() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		return getUTCTimeStr(format_arg6_nobar, 6, dateFormat);
	}

	/**
	 * @return 返回格式:20160518232939(年月日时分秒)
	 */
	public static String getLastUpdate() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return getUTCTimeStr(format_arg6_nosymbol, 6, dateFormat);
	}

	/**
	 * Uses the device's default time zone rather than UTC, so in a UTC+8 zone it is eight hours
	 * ahead of getLastUpdate. It returns null if formatting throws.
	 */
	public static String getLastUpdateLocale() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date today = new Date();
		String todayStr = null;
		try {
			todayStr = dateFormat.format(today);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return todayStr;
	}

	/**
	 * @return 返回格式:20160518(日期)
	 */
	public static String getDATETS() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		return getUTCTimeStr(format_arg3_nosymbol, 3, dateFormat);
	}

	/**
	 * @return 返回格式:201605182329(年月日时分)
	 */
	public static String getDATET_Hour() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		return getUTCTimeStr(format_arg5_nosymbol, 5, dateFormat);
	}

	/**
	 * 获取2个日期之间的绝对时间（秒）
	 * 
	 * @param date1
	 *            yyyyMMddHHmm
	 * @param date2
	 *            yyyyMMddHHmm
	 * @return 返回2个日期之间的绝对时间（秒）
	 */
	public static long difftime(String date1, String date2) {
		// Stays 0 if either string fails to parse, so a parse error returns the same value as two
		// equal times.
		long diffSeconds = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);
			// Both strings are read in the default zone, so the offset cancels. Math.abs makes
			// argument order irrelevant and the division truncates; for example, 201605271000
			// against 201605270959 is 60000 ms, which gives 60.
			long diff = Math.abs(d1.getTime() - d2.getTime());
			diffSeconds = diff / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffSeconds;
	}

	/**
	 * Returns "" when fieldCount is not 3, 5 or 6, because the empty string then fails df.parse.
	 */
	public static String getUTCTimeStr(String format, int fieldCount, DateFormat df) {
		// Subtracting ZONE_OFFSET plus DST_OFFSET makes the calendar's local fields read as the
		// UTC wall clock. For example, 17:29:33 in a UTC+8 zone without DST becomes 09:29:33.
		Calendar cal = Calendar.getInstance();
		// 2、取得时间偏移量：
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		// 3、取得夏令时差：
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		// 4、从本地时间里扣除这些差量，即可以取得UTC时间：
		cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));

		int year = cal.get(Calendar.YEAR);// int
		int month = cal.get(Calendar.MONTH) + 1;// int 1-12 inc
		int day = cal.get(Calendar.DAY_OF_MONTH);// int
		int hour = cal.get(Calendar.HOUR_OF_DAY);// int
		int minute = cal.get(Calendar.MINUTE);// int
		int second = cal.get(Calendar.SECOND);// int
		String strDate = "";
		try {
			switch (fieldCount) {
			case 3:
				strDate = String.format(format, new Object[] { year, month, day });
				break;
			case 5:
				strDate = String.format(format, new Object[] { year, month, day, hour, minute });
				break;
			case 6:
				strDate = String.format(format, new Object[] { year, month, day, hour, minute, second });
			}

			// The parsed Date is discarded; the call only throws if the built text does not match
			// df's pattern, which sends control to the catch and the "" return.
			df.parse(strDate);
			return strDate;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ignored) {
			}
		}
		return "";
	}

	/** 参数格式:20160523114139(年月日时分秒) */
	public static long difftimeFromNow(String date1) {
		long diffSeconds = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss"); // 接收的格式
		try {
			// d1 is the current instant, while d2 is date1 read as local time, so date1 must be in
			// the device's zone for the gap to reflect real elapsed time.
			Date d1 = new Date();
			Date d2 = sdf.parse(date1);
			long diff = Math.abs(d1.getTime() - d2.getTime());
			diffSeconds = diff / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffSeconds;
	}

	/**
	 * 参数格式:20160526092939(年月日时分秒)
	 */
	public static long difftimeFromNowUTC(String date1) {
		long diffSeconds = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			// The UTC wall-clock string and date1 are both parsed as local time, so the same
			// offset cancels in the subtraction when date1 is a UTC timestamp. If getUTCTimeStr
			// returns "", the parse throws and the result is 0.
			Date d1 = sdf.parse(getUTCTimeStr(format_arg6_nosymbol, 6, sdf));
			Date d2 = sdf.parse(date1);
			long diff = Math.abs(d1.getTime() - d2.getTime());
			diffSeconds = diff / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffSeconds;
	}

	/** 参数格式:2016-05-26 09:29:29(年月日时分秒) */
	public static long difftimeFromNow2(String date1) {
		long diffSeconds = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Same approach as difftimeFromNowUTC, with the dashed yyyy-MM-dd HH:mm:ss layout on
			// both sides.
			Date d1 = sdf.parse(getUTCTimeStr(format_standard, 6, sdf));
			Date d2 = sdf.parse(date1);
			long diff = Math.abs(d1.getTime() - d2.getTime());
			diffSeconds = diff / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffSeconds;
	}

	/**
	 * A negative addmin subtracts, and Calendar carries over the day, month and year; for example,
	 * 201605312350 plus 15 gives 201606010005. Returns null if time does not parse.
	 */
	public static String timeAddMin(String time, int addmin) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		String datetime = null;
		try {
			Date date = sdf.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			calendar.add(Calendar.MINUTE, addmin);
			Date date1 = calendar.getTime();
			datetime = sdf.format(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;
	}

	/**
	 * @param timezone
	 *            指定转化时区
	 * @param utc
	 *            , UTC时间 20160525113700
	 * @return 指定时区的日期 20160525
	 */
	public static String ConvertUTC2LocaleS(String timezone, String utc) {
		// TimeZone.getTimeZone yields GMT for an unrecognised id, giving zero offsets and
		// therefore the UTC date itself.
		String strdate = "";
		// 为日期格式定义一个模式字符串 yyyyMMddHHmmss（年月日时分秒）
		SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			// (1) 将给定的时区作为时区
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezone));
			// 2、取得时间偏移量：
			int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
			// 3、取得夏令时差：
			int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
			// 4、UTC时间加上这些差量，即可以取得指定时区时间：
			Calendar calUTC = Calendar.getInstance();

			calUTC.setTime(formatterUTC.parse(utc));
			// The offsets come from the target zone at the current moment, not at the parsed time,
			// and are added before the date is read. For example, 20160525200000 with a +8 hour
			// zone gives 20160526.
			calUTC.add(java.util.Calendar.MILLISECOND, (zoneOffset + dstOffset));
			int year = calUTC.get(Calendar.YEAR);// int
			int month = calUTC.get(Calendar.MONTH) + 1;// int 1-12 inc
			int day = calUTC.get(Calendar.DAY_OF_MONTH);// int

			return strdate = String.format(format_arg3_nosymbol, new Object[] { year, month, day });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strdate;
	}

	/**
	 * @param timezone
	 *            指定转化时区
	 * @param utc
	 *            , UTC时间 201605251137
	 * @return 指定时区的日期 20160525
	 */
	public static String ConvertUTC2LocaleM(String timezone, String utc) {
		// Works like ConvertUTC2LocaleS except that the input has minute precision (yyyyMMddHHmm);
		// returns "" if parsing fails.
		String strdate = "";
		// 为日期格式定义一个模式字符串 yyyyMMddHHmm（年月日时分）
		SimpleDateFormat formatterUTC = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			// (1) 将给定的时区作为时区
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timezone));
			// 2、取得时间偏移量：
			int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
			// 3、取得夏令时差：
			int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
			// 4、UTC时间加上这些差量，即可以取得指定时区时间：
			Calendar calUTC = Calendar.getInstance();

			calUTC.setTime(formatterUTC.parse(utc));
			calUTC.add(java.util.Calendar.MILLISECOND, (zoneOffset + dstOffset));
			int year = calUTC.get(Calendar.YEAR);// int
			int month = calUTC.get(Calendar.MONTH) + 1;// int 1-12 inc
			int day = calUTC.get(Calendar.DAY_OF_MONTH);// int

			return strdate = String.format(format_arg3_nosymbol, new Object[] { year, month, day });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strdate;
	}
}
