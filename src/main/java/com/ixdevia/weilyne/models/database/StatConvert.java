/*
 * Builds and aggregates activity statistics. parseStatData turns ten string fields for one day
 * into a SportStat1, deriving distances and calories from the user's height and weight through
 * FBDBTools. The SportStat1 mergeDays adds another day's totals into a running stat and recomputes
 * its per-day averages after each call. For Sleep, mergeDays sums durations and counts days in the
 * score field, and avgDays divides those sums by that count once merging is finished.
 */
package com.ixdevia.weilyne.models.database;

import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;

import dolphin.tools.util.LogUtil;

import java.text.ParseException;
import java.util.Date;

public class StatConvert {

	/**
	 * params must hold at least ten entries: start and end epoch milliseconds, then step counts
	 * for all, run, walk and aerobics, then times in the same order. Start and end go through
	 * Long.valueOf, so they must be whole numbers, while counts and times are parsed as floats and
	 * rounded, so "12.6" becomes 13.
	 */
	public static SportStat1  parseStatData(User user,String[] params) throws ParseException{
		String startTime, endTime;
        String stepCount, runstepCount, walkstepCount, aerobicsCount, alltime, runtime, walktime, aerobicstime;
        
        startTime = params[0];
        endTime =  params[1];
        stepCount =  params[2]; runstepCount = params[3]; walkstepCount = params[4]; aerobicsCount = params[5];
        alltime = params[6]; runtime = params[7]; walktime =params[8]; aerobicstime = params[9];
        
      
        SportStat1 sp = new SportStat1();
        // Marks this stat as one day, the divisor that mergeDays later increments.
        sp.dayCount = 1;
        sp.startTime = new Date(Long.valueOf(startTime));
        sp.endTime = new Date(Long.valueOf(endTime));
          
        LogUtil.i("parseStatData 1 = " + startTime + " 2 = " + sp.startTime + " 3 = " + stepCount);
        
        sp.allstep = Math.round(Float.valueOf(stepCount));
        sp.runstep = Math.round(Float.valueOf(runstepCount));
        sp.walkstep = Math.round(Float.valueOf(walkstepCount));
        sp.aerobicsstep = Math.round(Float.valueOf(aerobicsCount));
        
        sp.time = Math.round(Float.valueOf(alltime));
        sp.runtime = Math.round(Float.valueOf(runtime));
        sp.walktime = Math.round(Float.valueOf(walktime));
        sp.aerobicstime = Math.round(Float.valueOf(aerobicstime));
        
        
        // Distances are truncated to whole metres: height 170 and 10000 steps give 5666.67, stored
        // as 5666.
        sp.distance = (int) FBDBTools.getDistanceByStep(sp.allstep, user.getHeight());
        sp.rundistance = (int) FBDBTools.getDistanceByStep(sp.runstep, user.getHeight());
        sp.walkdistance = (int) FBDBTools.getDistanceByStep(sp.walkstep, user.getHeight());
        sp.aerobicsdistance = (int) FBDBTools.getDistanceByStep(sp.aerobicsstep, user.getHeight());
       
        // Weight is cut to a whole number first, so 60.5 counts as 60. With distance 5666 the
        // calorie is about 531.9, stored as 531.
        sp.calorie = (int) FBDBTools.getCalorie(user.getWeight().intValue(),sp.distance);
        sp.runcalorie = (int) FBDBTools.getCalorie(user.getWeight().intValue(),sp.rundistance);
        sp.walkcalorie = (int) FBDBTools.getCalorie(user.getWeight().intValue(),sp.walkdistance);
        sp.aerobicscalorie = (int) FBDBTools.getCalorie(user.getWeight().intValue(),sp.aerobicsdistance);

        // Over its one day, each average is the total; a week or month of one day keeps them.
        sp.avgstep = sp.allstep; sp.avgrunstep = sp.runstep; sp.avgwalkstep = sp.walkstep; sp.avgaerobicsstep = sp.aerobicsstep;
        sp.avgtime = sp.time; sp.avgruntime = sp.runtime; sp.avgwalktime = sp.walktime; sp.avgaerobicstime = sp.aerobicstime;
        sp.avgdistance = sp.distance; sp.avgrundistance = sp.rundistance; sp.avgwalkdistance = sp.walkdistance;
        sp.avgaerobicsdistance = sp.aerobicsdistance;
        sp.avgcalorie = sp.calorie; sp.avgruncalorie = sp.runcalorie; sp.avgwalkcalorie = sp.walkcalorie;
        sp.avgaerobicscalorie = sp.aerobicscalorie;
        
      return sp;
	}
	
	/**
	 * Called once per extra day, with days in time order: the start time stays that of sleep and
	 * the end time is taken from dayData. The score must already hold the days merged so far, such
	 * as 1 for a single day, so that avgDays divides by the right count.
	 */
	public static void mergeDays(Sleep sleep, Sleep dayData) {
		// score 用作合并的天数
		sleep.setScore(sleep.getScore()+ 1.0F );
		sleep.setEndTime(dayData.getEndTime());
		// Durations are summed as plain ints, and avgDays later turns these sums into per-day
		// values.
		int totalDuration = sleep.getTotalDuration() + dayData.getTotalDuration();
		int deepDuration = sleep.getDeepDuration() + dayData.getDeepDuration();
		int dreamDuration = sleep.getDreamDuration() + dayData.getDreamDuration();
		int shallowDuration = sleep.getShallowDuration() + dayData.getShallowDuration();
		int wakeDuration = sleep.getWakeDuration() + dayData.getWakeDuration();
		
		sleep.setTotalDuration(totalDuration);
		sleep.setDeepDuration(deepDuration);
		sleep.setDreamDuration(dreamDuration);
		sleep.setShallowDuration(shallowDuration);
		sleep.setWakeDuration(wakeDuration);
	}

	/**
	 * Replaces every sum with its per-day value by integer division by the whole part of score.
	 * Call it once, after all merges: a second call, or merging afterwards, would divide or add to
	 * averages. Example: a total of 901 over score 2.0 gives 450. A score below 1 has whole part 0
	 * and throws ArithmeticException.
	 */
	public static void avgDays(Sleep sleep) {
		int totalDuration = sleep.getTotalDuration();
		int deepDuration = sleep.getDeepDuration() ;
		int dreamDuration = sleep.getDreamDuration() ;
		int shallowDuration = sleep.getShallowDuration();
		int wakeDuration = sleep.getWakeDuration();
		
		sleep.setTotalDuration(totalDuration/sleep.getScore().intValue());
		sleep.setDeepDuration(deepDuration/sleep.getScore().intValue());
		sleep.setDreamDuration(dreamDuration/sleep.getScore().intValue());
		sleep.setShallowDuration(shallowDuration/sleep.getScore().intValue());
		sleep.setWakeDuration(wakeDuration/sleep.getScore().intValue());
	}

	/**
	 * The start time stays that of oldStat and the end time comes from dayData, so merge days in
	 * time order. Averages are recomputed from the running totals on every call: a day of 8000
	 * steps plus a day of 6000 steps give allstep 14000, dayCount 2 and avgstep 7000.
	 */
	public static void mergeDays(SportStat1 oldStat, SportStat1 dayData) {
		oldStat.dayCount = oldStat.dayCount + 1;
		oldStat.endTime = dayData.endTime;

		oldStat.allstep = oldStat.allstep + dayData.allstep;
        oldStat.runstep = oldStat.runstep + dayData.runstep;
        oldStat.walkstep = oldStat.walkstep + dayData.walkstep;
        oldStat.aerobicsstep = oldStat.aerobicsstep + dayData.aerobicsstep;

		oldStat.time = oldStat.time + dayData.time;
        oldStat.runtime = oldStat.runtime + dayData.runtime;
        oldStat.walktime = oldStat.walktime + dayData.walktime;
        oldStat.aerobicstime = oldStat.aerobicstime + dayData.aerobicstime;

		oldStat.distance = oldStat.distance + dayData.distance;
        oldStat.rundistance = oldStat.rundistance + dayData.rundistance;
        oldStat.walkdistance = oldStat.walkdistance + dayData.walkdistance;
        oldStat.aerobicsdistance = oldStat.aerobicsdistance + dayData.aerobicsdistance;

		oldStat.calorie = oldStat.calorie + dayData.calorie;
        oldStat.runcalorie = oldStat.runcalorie + dayData.runcalorie;
        oldStat.walkcalorie = oldStat.walkcalorie + dayData.walkcalorie;
        oldStat.aerobicscalorie = oldStat.aerobicscalorie + dayData.aerobicscalorie;
		
        // dayCount was just incremented, so starting from parseStatData's 1 it is at least 2 here.
        oldStat.avgstep = oldStat.allstep / oldStat.dayCount;
        oldStat.avgrunstep = oldStat.runstep / oldStat.dayCount;
        oldStat.avgwalkstep = oldStat.walkstep / oldStat.dayCount;
        oldStat.avgaerobicsstep = oldStat.aerobicsstep / oldStat.dayCount;
        
        oldStat.avgtime = oldStat.time / oldStat.dayCount;
        oldStat.avgruntime = oldStat.runtime / oldStat.dayCount;
        oldStat.avgwalktime = oldStat.walktime / oldStat.dayCount;
        oldStat.avgaerobicstime = oldStat.aerobicstime / oldStat.dayCount;

        oldStat.avgdistance = oldStat.distance / oldStat.dayCount;
        oldStat.avgrundistance = oldStat.rundistance / oldStat.dayCount;
        oldStat.avgwalkdistance = oldStat.walkdistance / oldStat.dayCount;
        oldStat.avgaerobicsdistance = oldStat.aerobicsdistance / oldStat.dayCount;

        oldStat.avgcalorie = oldStat.calorie / oldStat.dayCount;
        oldStat.avgruncalorie = oldStat.runcalorie / oldStat.dayCount;
        oldStat.avgwalkcalorie = oldStat.walkcalorie / oldStat.dayCount;
        oldStat.avgaerobicscalorie = oldStat.aerobicscalorie / oldStat.dayCount;
	}

}
