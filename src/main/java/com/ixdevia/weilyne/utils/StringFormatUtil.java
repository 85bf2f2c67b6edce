/*
 * Turns raw activity numbers into display strings: distances as kilometres or miles depending on
 * the shared UnitUtil.unit_length_Metric flag, calories and pace with two decimals, and durations
 * as minutes, hour-minute text or zero-padded clock text. The number methods each build their own
 * DecimalFormat per call. getSyncTime reads the last sync timestamp from shared preferences and
 * re-renders it as a localized sentence.
 */
package com.ixdevia.weilyne.utils;

import android.content.Context;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.lenoveUI.setting.UnitUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

public class StringFormatUtil {



	public static String formatDistanceToString(Context context, float distance) {
		DecimalFormat df = new DecimalFormat("0.00");
		String distanceText = "";
		// Distance is treated as meters: the metric branch divides by 1000 for kilometres,
		// otherwise by 1609.344 meters per mile, so 5000 gives "5.00" or "3.11"; pattern "0.00"
		// always shows two decimals and at least one integer digit.
		if (UnitUtil.unit_length_Metric) {
			distanceText += df.format(distance / 1000.0);
		} else {
			distanceText += df.format(distance / 1609.344);
		}

		return distanceText;
	}

	public static String formatDistanceToStringForShare(Context context,
			float distance) {
		DecimalFormat df = new DecimalFormat("0.00");
		String distanceText = "";
		// Same conversion as formatDistanceToString; the global unit flag is read at call time, so
		// the result follows whatever setting is current.
		if (UnitUtil.unit_length_Metric) {
			distanceText += df.format(distance / 1000.0);
		} else {
			 distanceText += df.format(distance / 1609.344);
		}

		return distanceText;
	}

	public static String formatCalorieToString(Context context, float calorie) {
		DecimalFormat df = new DecimalFormat("0.00");
		String calorieText = "";
		calorieText += df.format(calorie);
		return calorieText;
	}

	public static String formatTimeToString(Context context, int second) {
		DecimalFormat df = new DecimalFormat("0");
		String timeText = "";
		// Seconds become whole minutes with pattern "0", which rounds half-even rather than
		// truncating: 90 s is 1.5 and shows "2", while 150 s is 2.5 and also shows "2".
		timeText += df.format((second/60d));
		return timeText;
	}

	public static String formatTimeToHourMinute(Context context, int minute) {
		// Splits minutes into hours and leftover minutes (held in s): 135 gives 2 and 15, rendered
		// as 2 plus the R.string.h text, then 15 plus the R.string.time_m text.
		int h = minute/60;
		int s = minute%60;
		DecimalFormat df = new DecimalFormat("0");
		String timeText = "";
		
		timeText += df.format(h) + context.getString(R.string.h);
		timeText += df.format(s) + context.getString(R.string.time_m);

		return timeText;
	}

	public static String formatTimeToMinute(Context context, int minute) {
		DecimalFormat df = new DecimalFormat("0");
		String timeText = "";
		timeText += df.format(minute) + context.getString(R.string.time_m);
		return timeText;
	}

	/**
	 * Same split as formatTimeToHourMinute, built with plain string concatenation instead of
	 * DecimalFormat.
	 */
	public static String formatTimeToPlainHourMinute(Context context, int minute) {
		int h = minute/60;
		int s = minute%60;
		String timeText = "";
		
		timeText += h+"" + context.getString(R.string.h);
		timeText += s+"" + context.getString(R.string.time_m);

		return timeText;
	}

	public static String formatTimeToClock(Context context, int second) {
		// Splits a second count into hours, minutes and seconds: 3725 gives 1, 2 and 5, printed
		// "01:02:05"; pattern "00" pads to two digits but never cuts, so 100 hours or more prints
		// three digits.
		int h = second / 60 / 60;
		int m = second / 60 % 60;
		int s = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String timeText = "";
		timeText += df.format(h) + ":";
		timeText += df.format(m) + ":";
		timeText += df.format(s);
		return timeText;
	}

	public static String formatTimeToShortClock(Context context, int second) {
		// Minutes are not capped at 59 here: 3725 s gives 62 and 5, shown as "62:05".
		int m = second / 60;
		int s = second % 60;
		DecimalFormat df = new DecimalFormat("00");
		String timeText = "";
		timeText += df.format(m) + ":";
		timeText += df.format(s);
		return timeText;
	}

	public static String formatPaceToString(Context context, double pace) {
		DecimalFormat df = new DecimalFormat("0.00");
		String paceText = "";
		paceText += df.format(pace);
		return paceText;
	}
	
	public static String getSyncTime(Context context) {
		// The R.string.not_sync text is the default, so equality with it means no sync time was
		// stored and that text is returned unchanged.
		String sync_time = SharePreferencesUtil.getValueByKey(context,
                "SYNC_TIME", context.getString(R.string.not_sync));
		if (!sync_time.equals(context.getString(R.string.not_sync))) {
			Date parse = null;
			try {
				// The stored value is parsed with SystemContant.timeFormat7 and then re-rendered
				// with timeFormat0.
				parse = SystemContant.timeFormat7.parse(sync_time);
			} catch (ParseException e) {
                e.printStackTrace();
            }
			// Chinese locales put the R.string.sync suffix after the time; all others get an
			// English "Synced at" prefix.
			if (LocaleUtil.isChinese(context)) {
				sync_time = SystemContant.timeFormat0.format(parse)
						+ context.getString(R.string.sync);
			} else {
				sync_time = "Synced at " + SystemContant.timeFormat0.format(parse);
			}

		}
		return sync_time;
	}
}
