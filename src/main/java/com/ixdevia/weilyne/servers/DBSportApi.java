/*
 * Converts steps into distance and calories, and reads the logged-in user's step records and
 * statistics from the local database through SportServer. The arithmetic helpers feed sliptSport,
 * which merges consecutive Sport records into SportItem blocks and then derives distance and
 * calorie from the user's height and weight. The database methods build fresh server objects on
 * each call and print and swallow SQLException, so a failure yields null or a default. The day,
 * week and month statistics default missing bounds to the epoch and now, and may append a
 * placeholder for the current period.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.SportServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.utils.TimeUtil1;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DBSportApi {
	
	
	/**
	 * Uses double arithmetic, so nothing is truncated. Height 180 and 1000 steps give 180/3.0 =
	 * 60, then /100 = 0.6, then ×1000 = 600.0.
	 */
	public static  float getDistanceByStep(long step,int userHeight) {
		return (float)(userHeight/3.0/100.0*step);
	}

	/**
	 * Multiplies weight by 2.21 × 0.708 and by distance/1000. Weight 70 and distance 600 give 2.21
	 * × 70 × 0.708 × 0.6 ≈ 65.72.
	 */
	public static  float getCalorie(double weight,float distance) {
		return (float) (2.21 * weight * 0.708 * (distance / 1000.0));
	}
	
	public static  double getPace(double timeAll,int distance) {
		// A zero distance returns 0 rather than the infinity or NaN that double division would
		// give. Otherwise it returns time per distance times 1000, so 300 over 1500 gives 200.
		return distance == 0 ? 0 : timeAll / distance * 1000;
	}
	
	/**
	 * Sums step counts. A record with a null count throws NullPointerException.
	 */
	public static Integer statStep(List<Sport> list) {
		int step = 0;
		for (Sport sport : list) {
			step += sport.getStepCount().intValue();
		}
		return step;
	}
	
	public static float statDistance(List<Sport> list){
		float distance = 0;
		for (Sport sport : list) {
			// intValue drops any fractional part of each record's distance before it is added.
			distance += sport.getDistance().intValue();
		}
		return distance;
	}
	
	public static float statCalorie(List<Sport> list) {
		float calorie = 0;
		for (Sport sport : list) {
			calorie += sport.getCalorie();
		}
		return calorie;
	}
	
	public static void savePace(Context context,Integer stepCount) {
		try {
			SportServer server = new SportServer(context);
			server.savePace(context,stepCount);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stays 0 when the query throws; otherwise it returns whatever SportServer.getPace gives.
	 */
	public static Integer getTodayStep(Context context){
		Integer stepCount = 0;
		try {
			SportServer server = new SportServer(context);
			stepCount = server.getPace(context);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return stepCount;
	}
	
	/**
	 * Returns the day bucket with the most steps in the range, or null when statSportByDay gives
	 * nothing. The current-day placeholder that statSportByDay can append also takes part in the
	 * sort.
	 */
	public static SportStat1 getBestSportByDay(Context context,Date time1 ,Date time2) {
		List<SportStat1> list = statSportByDay(context, time1, time2);
		SportStat1 sportPoint = null;
		if(list == null || list.size() == 0) {
			return sportPoint;
		}
		else {
			// Sorts in place in descending order of allstep, so get(0) below holds the highest
			// count; ties keep their query order.
			Collections.sort(list, new  Comparator<SportStat1>() {
				@Override
				public int compare(SportStat1 lhs, SportStat1 rhs) {
					return Integer.valueOf(rhs.allstep).compareTo(Integer.valueOf(lhs.allstep));
				}
			});
		}
		return list.get(0);
	}
	
	
	public static List<Sport> getSportList(Context context,Date time1 ,Date time2) {
		List<Sport> list = null;
		try {
			SportServer server = new SportServer(context);
			// Resolves the user through DBUserApi rather than UserInfoServer, unlike the other
			// queries here.
			list = server.getSportByTime(DBUserApi.getLoginUser(context),time1,time2);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<SportReal> getRunSport(Context context,Date time1 ,Date time2) {
		List<SportReal> list = null;
		try {
			SportServer server = new SportServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			list = server.getSportReal(userInfoServer.getLoginUser(),time1,time2);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static SportReal getRunSport(Context context,Integer sportRealID) {
		SportReal sport = null;
		try {
			SportServer server = new SportServer(context);
			sport = server.getSportReal(sportRealID.intValue());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sport;
	}
	
	
	/**
	 * One activity block that sliptSport merges from consecutive Sport records. Its duration sums
	 * the records' times, counting 5 for any record with no time.
	 */
	public static class SportItem{
		public Date startTime;
		public Date endTime;
		public int step;
		public float distance;
		public float calorie;
		public int duration;
	}
	
	
	/**
	 * Expects the records ordered newest first, since each gap is measured from a record's start
	 * back to the next record's end. Within an item, endTime comes from its first (newest) record
	 * and startTime from its last. Example with A 10:30–10:35, B 10:20–10:25 and C 9:50–9:55: the
	 * gap from A to B is 5 minutes, so they stay together. The gap from B to C is 25 minutes,
	 * which closes item A+B, and the last-pair step then emits C alone.
	 */
	public static List<SportItem> sliptSport(Context context,List<Sport> sportList ) {
		List<SportItem> listSportItem = null;
		// Null or empty input returns null, not an empty list.
		if(sportList == null || sportList.size() == 0) {
			return null;
		}
		listSportItem = new ArrayList<DBSportApi.SportItem>();
		User userInfo = null;
		try {
			UserInfoServer userInfoServer = new UserInfoServer(context);
			userInfo = userInfoServer.getLoginUser();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		// A lone record keeps its raw duration, since the minimum below runs only for two or more
		// records; its distance and calorie are derived as theirs are.
		if(sportList.size() == 1) {
			SportItem sportItem = new SportItem();
			sportItem.startTime = sportList.get(0).getStartTime();
			sportItem.endTime = sportList.get(0).getEndTime();
			sportItem.duration += sportList.get(0).getTime() == null ? 5 : sportList.get(0).getTime().intValue();
			sportItem.step +=sportList.get(0).getStepCount().intValue();
			sportItem.distance = getDistanceByStep(sportItem.step, userInfo.getHeight());
			sportItem.calorie = getCalorie(userInfo.getWeight().intValue(), sportItem.distance);
			if(sportItem.step > 100){
				listSportItem.add(sportItem);
			}
		}
		else {
			// index of the first record not yet grouped into an item
			int groupStart = 0;
			for (int i = 0; i < sportList.size()-1; i++) {
				Sport sport = sportList.get(i);
				Sport sportNext = sportList.get(i + 1);
				// a gap of more than ten minutes closes the current item
				if(sport.getStartTime().getTime() - sportNext.getEndTime().getTime() > 10 * 60 * 1000 ) {
					SportItem sportItem = new SportItem();
					sportItem.endTime = sportList.get(groupStart).getEndTime();
					sportItem.startTime = sportList.get(i).getStartTime();
					for (; groupStart <= i; groupStart++) {
						sport = sportList.get(groupStart);
						sportItem.duration += sport.getTime() == null ? 5 : sport.getTime().intValue();
						sportItem.step += sport.getStepCount().intValue();
						// Distance and calorie are left at zero here; the pass below overwrites
						// them from the summed steps.
						sportItem.distance += 0;
						sportItem.calorie += 0;
					}
					// Groups of 100 steps or fewer are dropped, so a non-empty input can still
					// yield an empty list.
					if(sportItem.step > 100){
						listSportItem.add(sportItem);
					}
				}
				// On the last pair the remaining records, including the final one, form the
				// closing item; groupStart has already passed any group closed just above.
				if(i == sportList.size()-2) {
					SportItem sportItem = new SportItem();
					sportItem.startTime = sportList.get(i+1).getStartTime();
					sportItem.endTime = sportList.get(groupStart).getEndTime();
					for (; groupStart <= i+1; groupStart++) {
						sport = sportList.get(groupStart);
						sportItem.step += sport.getStepCount().intValue();
						sportItem.duration += sport.getTime() == null ? 5 : sport.getTime().intValue();
						sportItem.distance += 0;
						sportItem.calorie += 0;
					}	
					if(sportItem.step > 100){
						listSportItem.add(sportItem);
					}
				}
			}
			// Raises any duration under 60 to 60; for example, two records with times 20 and 25
			// make a block of 45, which becomes 60.
			for (int i = 0; i < listSportItem.size(); i++) {
				SportItem sportItem = listSportItem.get(i);
				if(sportItem.duration < 60){
					sportItem.duration = 60;
				}
				// Distance and calorie are derived from the user's height and weight; a
				// failed user lookup leaves userInfo null and fails here.
				sportItem.distance = getDistanceByStep(sportItem.step, userInfo.getHeight());
				sportItem.calorie = getCalorie(userInfo.getWeight().intValue(), sportItem.distance);
			}
		}
		return listSportItem;
	}
	
	
	/**
	 * Returns 0 when the user lookup or the query throws.
	 */
	public static int getStepOfDay(Context context,Date time) {
		int allstep = 0;
		try {
			UserInfoServer userServer = new UserInfoServer(context);
			User user = userServer.getLoginUser();
			
			SportServer server = new SportServer(context);
			allstep = server.getAllStepOfDay(user,time);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return allstep;
	}
	
	
	public static List<SportStat1> statSportByHour(Context context,Date time) {
		List<SportStat1> sportPointList = null;
		try {
			UserInfoServer userServer = new UserInfoServer(context);
			User user = userServer.getLoginUser();
			
			SportServer server = new SportServer(context);
			sportPointList = server.getStatSportListByHour(user,time);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sportPointList;
	}
	
	
	public static List<SportStat1> statSportByMonth(Context context,Date time1,Date time2) {
		List<SportStat1> sportPointList = null;
		try {
			if(time1 == null) {
				time1 = new Date(0);
			}
			if(time2 == null) {
				time2 = new Date();
			}
			SportServer server = new SportServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			sportPointList = server.getStatSportListByMonth(userInfoServer.getLoginUser(),time1,time2);
			// A null or empty result is returned as null.
			if(sportPointList == null || sportPointList.size() == 0) {
				return null;
			}
			else if(!TimeUtil1.isSameMonth(sportPointList.get(sportPointList.size() - 1).startTime,Calendar.getInstance().getTime())){
				// When the last bucket's start lies outside the current month, a SportStat1 with
				// only startTime set to now is appended as the current month's entry. Its other
				// fields keep their SportStat1 defaults.
				SportStat1 sportPoint = new SportStat1();
				sportPoint.startTime = Calendar.getInstance().getTime();
				sportPointList.add(sportPoint);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sportPointList;
	}
	
	
	public static List<SportStat1> statSportByWeek(Context context,Date time1,Date time2) {
		List<SportStat1> sportPointList = null;
		try {
			if(time1 == null) {
				time1 = new Date(0);
			}
			if(time2 == null) {
				time2 = new Date();
			}
			SportServer server = new SportServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			sportPointList = server.getStatSportListByWeek(userInfoServer.getLoginUser(),time1,time2);
			if(sportPointList == null || sportPointList.size() == 0) {
				return null;
			}
			else if(!TimeUtil1.isSameWeek(sportPointList.get(sportPointList.size() - 1).startTime,Calendar.getInstance().getTime())){
				// Uses the same placeholder rule per week.
				SportStat1 sportPoint = new SportStat1();
				sportPoint.startTime = Calendar.getInstance().getTime();
				sportPointList.add(sportPoint);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sportPointList;
	}
	
	
	public static List<SportStat1> statSportByDay(Context context,Date time1,Date time2) {
		List<SportStat1> sportList = null;
		try {		
			if(time1 == null) {
				time1 = new Date(0);
			}
			if(time2 == null) {
				time2 = new Date();
			}
			
			SportServer server = new SportServer(context);
			UserInfoServer userInfoServer = new UserInfoServer(context);
			sportList = server.getSportStatListByDay(userInfoServer.getLoginUser(), time1, time2);
			LogUtil.i("statSportByDay sportList.size() = " + sportList.size());
			// An empty list is returned as it is, unlike the week and month methods, which return
			// null.
			if(sportList == null || sportList.size() <= 0){
				
			}
			else {
					new UserInfoServer(context).getLoginUser();
					if(sportList == null || sportList.size() == 0) {
						return null;
					}
					else if(!TimeUtil1.isSameDay(sportList.get(sportList.size() - 1).startTime,Calendar.getInstance().getTime())){
						// Appends a placeholder stamped with the current time when the last
						// bucket's start is not today.
						SportStat1 sportPoint = new SportStat1();
						sportPoint.startTime = Calendar.getInstance().getTime();
						sportList.add(sportPoint);
					}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return sportList;
	}
}
