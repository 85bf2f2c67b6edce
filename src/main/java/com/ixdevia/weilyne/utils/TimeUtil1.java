package com.ixdevia.weilyne.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day, week and month bounds in the phone's time zone. Weeks run Monday to Sunday.
 */
public class TimeUtil1 {

	/** 00:00:00.000 of the date's day */
	public static Date getDateStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getDateStart(c).getTime();
	}

	/** 23:59:59.999 of the date's day */
	public static Date getDateEnd(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}

	/** a new calendar at 00:00:00.000 of the calendar's day */
	public static Calendar getDateStart(Calendar calendar) {
		// Works on a clone, so the caller's calendar stays unchanged.
		Calendar c = (Calendar) calendar.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** the date moved by amount units of the Calendar field, e.g. (d, Calendar.MONTH, -1) */
	public static Date getDateForOffset(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}

	/** [start of Monday, end of Sunday] of the date's week */
	public static Date[] getWeekDateRange(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDateStart(date));
		// DAY_OF_WEEK runs Sunday 1 to Saturday 7; (d + 5) % 7 is days since Monday: Monday 2
		// gives 0, Sunday 1 gives 6.
		int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Starting from midnight puts Monday at 00:00:00.000.
		c.add(Calendar.DAY_OF_MONTH, -offset);
		Date monday = c.getTime();
		c.add(Calendar.DAY_OF_MONTH, 6);
		return new Date[]{monday, getDateEnd(c.getTime())};
	}

	/** [start of the first day, end of the last day] of the date's month */
	public static Date[] getMonthDateRange(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getDateStart(date));
		c.set(Calendar.DAY_OF_MONTH, 1);
		Date first = c.getTime();
		// getActualMaximum follows the month and leap years, e.g. 30 for April, 28 or 29 for
		// February.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new Date[]{first, getDateEnd(c.getTime())};
	}

	public static boolean isSameDay(Date date1, Date date2) {
		// Both midnights are taken in the default time zone and compared as millisecond instants.
		return getDateStart(date1).getTime() == getDateStart(date2).getTime();
	}

	public static boolean isSameWeek(Date date1, Date date2) {
		return getWeekDateRange(date1)[0].getTime() == getWeekDateRange(date2)[0].getTime();
	}

	public static boolean isSameMonth(Date date1, Date date2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// YEAR and MONTH together, so the same month in different years does not match.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}

	/** elapsed seconds as HH:mm:ss, e.g. 3725 gives 01:02:05 */
	public static String formatTimeString(int second) {
		// Hours do not wrap at 24: 90000 gives 25:00:00; negative input gives negative fields.
		return String.format("%02d:%02d:%02d", second / 3600, second / 60 % 60, second % 60);
	}
}
