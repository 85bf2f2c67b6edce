/*
 * Static helpers that read the logged-in user's sleep records from the local database through
 * SleepServer, with UserInfoServer supplying the user. Each call builds fresh server objects, so
 * the methods share no state and need no call order. A SQLException is printed and swallowed, and
 * the result stays null. The statistics methods may append a null entry after the last record.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.servers.SleepServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.utils.TimeUtil1;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DBSleepApi {
	
	
	/**
	 * Returns the longest sleep of the given day. It returns null when the day has no records or
	 * the query throws.
	 */
	public static Sleep getMainSleep(Context context, Date day) {
		Sleep sleep  = null;
		try {
			SleepServer server = new SleepServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			List<Sleep> sleedList = server.getAllSleepByDay(userInfoServer.getLoginUser(),day);
			if(sleedList == null || sleedList.size() == 0) {
				return null;
			}
			else {
				// Sorts the list in place in descending order of total duration. For example,
				// durations 300 and 480 put the 480 record first, so get(0) is the longest.
				// Collections.sort is stable, so ties keep the order the query returned.
				Collections.sort(sleedList, new Comparator<Sleep>() {
					@Override
					public int compare(Sleep lhs, Sleep rhs) {
						return rhs.getTotalDuration().compareTo(lhs.getTotalDuration());
					}
				});
				sleep = sleedList.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sleep;
	}

	
	public static Sleep getSleepByID(Context context, int sleepID){
		Sleep sleep  = null;
		try {
			SleepServer server = new SleepServer(context);
			sleep = server.getSleepByID(sleepID);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sleep;
	}
	
	
	public static List<Sleep> getAllSleep(Context context, Date day){
		List<Sleep> list = null;
		try {
			SleepServer server = new SleepServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			list = server.getAllSleepByDay(userInfoServer.getLoginUser(),day);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	public static List<Sleep> getStatSleepByWeek(Context context,Date time1 ,Date time2) {
		List<Sleep> list = null;
		try {
			// A null bound widens the range: the start defaults to the epoch and the end to now.
			// Passing both null covers every record up to this moment.
			if(time1 == null) {
				time1 = new Date(0);
			}
			if(time2 == null) {
				time2 = new Date();
			}
			SleepServer server = new SleepServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			list = server.getSleepStatByWeek(userInfoServer.getLoginUser(),time1,time2);
			if(list == null || list.size() == 0) {
				return list;
			}
			
			// When the last entry's end time is not in the current week, a null element is
			// appended, so callers must accept null elements. An empty result gets nothing
			// appended.
			if(!TimeUtil1.isSameWeek(list.get(list.size() - 1).getEndTime(),Calendar.getInstance().getTime())){
				list.add(null);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<Sleep> getStatSleepByMonth(Context context,Date time1 ,Date time2) {
		List<Sleep> list = null;
		try {
			if(time1 == null) {
				time1 = new Date(0);
			}
			if(time2 == null) {
				time2 = new Date();
			}
			SleepServer server = new SleepServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			list = server.getSleepStatByMonth(userInfoServer.getLoginUser(),time1,time2);
			if(list == null || list.size() == 0) {
				return list;
			}
			
			// Uses the same rule per month: a last record ending in an earlier month gains a
			// trailing null.
			if(!TimeUtil1.isSameMonth(list.get(list.size() - 1).getEndTime(),Calendar.getInstance().getTime())){
				list.add(null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	public static List<Sleep> getStatSleepByDay(Context context,Date time1 ,Date time2) {
		List<Sleep> list = null;
		try {
			
			if(time1 == null) {
				time1 = new Date(0);
			}
			if(time2 == null) {
				time2 = new Date();
			}
			SleepServer server = new SleepServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			list = server.getSleepStatByDay(userInfoServer.getLoginUser(),time1,time2);
			if(list == null || list.size() == 0) {
				return list;
			}
			// Uses the same rule per day: a last record that did not end today gains a trailing
			// null.
			if(!TimeUtil1.isSameDay(list.get(list.size() - 1).getEndTime(),Calendar.getInstance().getTime())){
				list.add(null);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	

}
