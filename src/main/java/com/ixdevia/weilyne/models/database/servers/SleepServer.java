/*
 * Stores and summarises a user's sleep data through ORMLite DAOs that the constructor fetches once
 * from the shared DatabaseHelper. Sleep rows are read back per day, then grouped in SQL by local
 * calendar day, and the week and month views fold those daily rows further in memory through
 * StatConvert. Raw monitor blocks from the Bluetooth device are parsed into BaseSleepState
 * segments, each with one BaseSleepStateCode row per value, which getUnsyncSleepState later
 * selects by their sync flag and saveUnsyncSleepState marks as sent. Server responses are written
 * back as Sleep rows with SleepState children, and the per-state minute totals are summed while
 * the children are created.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.FBDBTools;
import com.ixdevia.weilyne.models.database.StatConvert;
import com.ixdevia.weilyne.models.database.entity.BaseSleepState;
import com.ixdevia.weilyne.models.database.entity.BaseSleepStateCode;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.SleepMotion;
import com.ixdevia.weilyne.models.database.entity.SleepState;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.newwork.response.BaseSleepListdata;
import com.ixdevia.weilyne.models.newwork.response.HeartEntity;
import com.ixdevia.weilyne.models.newwork.response.SleepListdata;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.ixdevia.weilyne.utils.TimeUtil2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Every DAO is fetched up front in the constructor, so a failure to obtain one surfaces as the
 * constructor's SQLException.
 */
public class SleepServer {
	private  Context context;
	private  DatabaseHelper dbHelper;
	private  Dao<Sleep, Integer> sleepDao; 
	private  Dao<SleepState, Integer> stateDao; 
	private  Dao<SleepMotion, Integer> motionDao; 
	private  Dao<HeartRate,Integer> heartRateDao;
	private  Dao<BaseSleepState, Integer> baseSleepStateDao; 
	private  Dao<BaseSleepStateCode, Integer> baseSleepStateCodeDao; 
	public SleepServer(final Context context) throws SQLException {
		this.context = context;
		dbHelper = DatabaseHelper.getDataBaseHelper(context);
		sleepDao = dbHelper.getSleepDao();
		stateDao = dbHelper.getSleepStateDao();
		motionDao = dbHelper.getSleepMotionDao();
		heartRateDao = dbHelper.getHeartRateDao();
		baseSleepStateDao = dbHelper.getBaseSleepStateDao();
		baseSleepStateCodeDao = dbHelper.getBaseSleepStateCodeDao();
	}
	/**
	 * 获取一天内的所有睡眠记录
	 * @param user
	 * @param time
	 * @return
	 * @throws SQLException
	 */
	public List<Sleep> getAllSleepByDay(User user,Date time) throws SQLException {
		// The window runs from the day start that TimeUtil1.getDateStart returns for time up to
		// time itself, so a record ending later on the same day is not included.
		Date start = TimeUtil1.getDateStart(time);
		Date end = time;
		// Both ends of between are inclusive, and the rows come back newest end time first.
		List<Sleep> sleeps = sleepDao.queryBuilder().
		orderBy("endTime", false).
		where().
		eq("user_id", user.getId()).
		and().
		between("endTime", start, end).
		query();
		return sleeps;

	}
	public Sleep getSleepByID(int id) throws SQLException {
		return sleepDao.queryForId(id);
	}

	/**
	 * 按天获取时间段内的总睡眠数据
	 * @param user
	 * @param start
	 * @param end
	 * @return
	 * @throws SQLException
	 */
	public List<Sleep> getSleepStatByDay(User user,Date start,Date end) throws SQLException {
		// The raw offset leaves out daylight saving, so the day grouping below uses the
		// standard-time offset all year.
		long timediff = TimeZone.getDefault().getRawOffset();
		// A negative offset already carries its own minus sign, so only a positive or zero offset
		// needs an explicit "+" to form "endTime +28800000" or "endTime +0".
		String s = timediff >= 0 ? "+" + timediff : "" + timediff;
		// The query shifts endTime into local time before dividing by the milliseconds in a day,
		// and integer division turns that into a local day index. Example at +8h: an end time of
		// 61200000 (17:00 UTC on the first epoch day) becomes 90000000, and 90000000 / 86400000 =
		// 1, the second local day. Each group yields one summed row, in ascending end order.
		String sql = "select " +
		"min(startTime),"+
		"max(endTime),"+
		"sum(totalDuration),"+
		"sum(deepDuration) , "+
		"sum(shallowDuration) , "+
		"sum(dreamDuration) , "+
		"sum(wakeDuration)  "+
		"from "+
		Sleep.TABLE+
		" where user_id='"+user.getId()+"' and endTime between "+start.getTime()+" and "+end.getTime()+" group by ( endTime "+s+") / 86400000 order by endTime";
		GenericRawResults<Sleep> rawResults = sleepDao.queryRaw(sql.toString(),
				new RawRowMapper<Sleep>(){
			@Override
			public Sleep mapRow(String[] columnNames, String[] resultColumns)
			throws SQLException {
				// resultColumns arrive as strings in the select order above, and the two times are
				// millisecond values wrapped back into Date. A duration sum beyond the int range
				// would make Integer.valueOf throw NumberFormatException.
				Sleep sleep = new Sleep();
				sleep.setStartTime(new Date(Long.valueOf(resultColumns[0])));
				sleep.setEndTime(new Date(Long.valueOf(resultColumns[1])));
				int totalDuration = Integer.valueOf(resultColumns[2]);
				int deepDuration = Integer.valueOf(resultColumns[3]);
				int shallowDuration = Integer.valueOf(resultColumns[4]);
				int dreamDuration = Integer.valueOf(resultColumns[5]);
				int wakeDuration = Integer.valueOf(resultColumns[6]);
				sleep.setScore(1.0f);
				sleep.setTotalDuration(totalDuration);
				sleep.setDeepDuration(deepDuration);
				sleep.setShallowDuration(shallowDuration);
				sleep.setDreamDuration(dreamDuration);
				sleep.setWakeDuration(wakeDuration);
				LogUtil.i("sleep start = " +sleep.getStartTime() + " end = " + sleep.getEndTime());
				return sleep;
			}
		});
		return rawResults.getResults();

	}
	/**
	 * 按月获取睡眠统计， 其实就是用日的，按月分组一下
	 * @param user
	 * @param start
	 * @param end
	 * @return
	 * @throws SQLException
	 */
	public List<Sleep> getSleepStatByMonth(User user,Date start,Date end) throws SQLException { 
		// Folding relies on the ascending end-time order from getSleepStatByDay. The first day of
		// a run becomes the month object itself, so mergeDays mutates that daily Sleep. Example:
		// Jan 30, Jan 31, Feb 1 gives one object for Jan 30 with Jan 31 merged in. At Feb 1 that
		// object is averaged and added, and Feb 1 starts the next group. An empty day list yields
		// an empty result.
		List<Sleep> dayList = getSleepStatByDay(user, start, end);
		List<Sleep> monthList = new ArrayList<Sleep>();
		Sleep monthSleep = null;
		Calendar clDay = Calendar.getInstance();
		Calendar clMonth = Calendar.getInstance();
		for(Sleep daySleep:dayList) {
			if(monthSleep==null) {
				monthSleep=daySleep;
				continue;
			}
			clDay.setTime(daySleep.getEndTime());
			clMonth.setTime(monthSleep.getEndTime());
			if(clDay.get(Calendar.MONTH)==clMonth.get(Calendar.MONTH)) {
				StatConvert.mergeDays(monthSleep, daySleep);
				continue;
			}
			StatConvert.avgDays(monthSleep);
			monthList.add(monthSleep);
			monthSleep=daySleep;
		}
		// The last open group has no following month to close it, so it is averaged and added
		// here.
		if(monthSleep!=null) {
			StatConvert.avgDays(monthSleep);
			monthList.add(monthSleep);
		}
		return monthList;
	}
	/**
	 * 按周来获取睡眠统计, 其实就是用日，按星期内分组一下。
	 * @param user
	 * @param start
	 * @param end
	 * @return
	 * @throws SQLException
	 */
	public List<Sleep> getSleepStatByWeek(User user,Date start,Date end) throws SQLException { 
		// Same folding as the monthly version, keyed on WEEK_OF_YEAR of weeks from Monday to
		// Sunday, as TimeUtil1's.
		List<Sleep> dayList = getSleepStatByDay(user, start, end);
		List<Sleep> weekList = new ArrayList<Sleep>();
		Sleep weekSleep = null;
		Calendar clDay = Calendar.getInstance();
		Calendar clWeek = Calendar.getInstance();
		// Both calendars need the same first day of week, otherwise WEEK_OF_YEAR can differ for
		// days in the same week. With Monday first, a Sunday falls in the week of the Monday
		// before it.
		clDay.setFirstDayOfWeek(Calendar.MONDAY);
		clWeek.setFirstDayOfWeek(Calendar.MONDAY);
		for(Sleep daySleep:dayList) {
			if(weekSleep==null) {
				weekSleep=daySleep;
				continue;
			}
			clDay.setTime(daySleep.getEndTime());
			clWeek.setTime(weekSleep.getEndTime());
			if(clDay.get(Calendar.WEEK_OF_YEAR)==clWeek.get(Calendar.WEEK_OF_YEAR)) {
				StatConvert.mergeDays(weekSleep, daySleep);
				continue;
			}
			StatConvert.avgDays(weekSleep);
			weekList.add(weekSleep);
			weekSleep=daySleep;
		}
		// Closes the final week group, which no later day flushed.
		if(weekSleep!=null) {
			StatConvert.avgDays(weekSleep);
			weekList.add(weekSleep);
		}
		return weekList;
	}
	/**
	 * 按时间范围获取睡眠记录
	 * @param user
	 * @param time1
	 * @param time2
	 * @return
	 * @throws SQLException
	 */
	private Sleep getSleepByRange(User user,Date time1,Date time2) throws SQLException {
		// The start is moved one second on so a record ending exactly at time1 (the night before)
		// is not matched; a record ending exactly at time2 is this sleep. Only the first match is
		// returned.
		Date start = new Date(time1.getTime() + 1000);
		Date end = new Date(time2.getTime());
		List<Sleep> sleeps = sleepDao.queryBuilder().
		where().
		eq("user_id", user.getId()).
		and().
		between("endTime", start, end).
		query();
		return sleeps != null && sleeps.size() > 0 ? sleeps.get(0) : null;
	}
	/**
	 * 获取还未同步的睡眠阶段值
	 * @param user
	 * @return
	 * @throws SQLException 
	 */
	public List<BaseSleepState> getUnsyncSleepState(User user) throws SQLException {
		// Returns only this user's segments whose sync flag is false, oldest start first, for
		// upload.
		return baseSleepStateDao.queryBuilder().
		orderBy("startTime", true).
		where().
		eq("sync", false).and().
		eq("user_id", user.getId()).
		query();
	}
	/**
	 * 保存睡眠阶段值
	 * @param sleepStateList
	 * @return
	 * @throws SQLException 
	 */
	public boolean saveUnsyncSleepState(List<BaseSleepState> sleepStateList) throws SQLException {
		// Each state is flagged and then written by id. No transaction is opened here, so if an
		// update throws partway, the states written earlier keep their new flag. The return is
		// true whenever no exception is raised.
		for(BaseSleepState state : sleepStateList) {
			state.setSync(true);
			baseSleepStateDao.update(state);
		}
		return true;
	}
	/**
	 * 测量出的监测数据，其实是多个块统一提交。
	 * @return 
	 * @throws Exception 
	 */
	public boolean saveAutoSleepStateMonitorData(User user,ArrayList<BleTools.MonitorData> blocks) throws Exception {
		// state holds the values of the open segment and lives outside the block loop, so one
		// segment can run across several blocks until a flag 0 or flag 3 record ends it.
		ArrayList<Byte> state = new ArrayList<Byte>();
		Date startTime = null;
		Date endTime = null;
		SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm");
		BaseSleepState baseSleepState = new BaseSleepState();
		// A null or empty block list writes nothing and still reports success.
		if(blocks==null || blocks.size() == 0) {
			return true;
		}
		for(BleTools.MonitorData monitorData : blocks) {
			// Each block's time_dev is subtracted from every parsed secondTime in that block
			// before it is turned into a Date.
			long time_diff = monitorData.time_dev;
			// FBDBTools.splitData cuts the block's data with 6 into int arrays, and each array is
			// parsed on its own; a null parse result is skipped.
			List<int[]> l = FBDBTools.splitData(monitorData.data, 6);
			for (int[] bsState : l) {
				StringBuffer sb = new StringBuffer();
				for (int i : bsState) {
					sb.append(i + " , ");
				}
				LogUtil.i("bsState=" + sb.toString());
				LogUtil.i("睡眠状态数据0：");
				FBDBTools.ParserData parserData = FBDBTools.parser(bsState, false);
				if(parserData != null) {
					LogUtil.i(JSON.toJSONString(parserData));
					// Flag 0 throws away the open segment without saving it.
					if(parserData.flag == 0) {
						startTime = null;
						endTime = null;
						state.clear();
					} else if(parserData.flag == 3) {
						if(startTime!= null && endTime != null) {
							baseSleepState = new BaseSleepState();
							baseSleepState.setStateCyc(10);
							// The stored start is one cycle earlier than the earliest point: 10 *
							// 1000 * 60 = 600000 ms, so a first point at 23:10 gives a segment
							// start of 23:00.
							baseSleepState.setStartTime(new Date(startTime.getTime() - baseSleepState.getStateCyc() * 1000 * 60));
							baseSleepState.setEndTime(endTime);
							baseSleepState.setStateNum(state.size());
							baseSleepState.setUser(user);
							baseSleepState.setSync(false);
							// The parent is created before its codes, so ORMLite has assigned its
							// generated id by the time each code references it.
							baseSleepStateDao.create(baseSleepState);
							for(byte i : state) {
								
								BaseSleepStateCode baseSleepStateCode = new BaseSleepStateCode();
								baseSleepStateCode.setValue(i);
								baseSleepStateCode.setBaseSleepState(baseSleepState);
								baseSleepStateCodeDao.create(baseSleepStateCode);
							}
							LogUtil.i("保存睡眠状态数据："+ baseSleepState.getStateNum() +  "----" + timeFormat7.format(baseSleepState.getStartTime()));
						}
						startTime = null;
						endTime = null;
						state.clear();
					}else {
						// Points are not assumed to arrive in time order, so the segment keeps the
						// earliest and latest times it has seen.
						Date time = FBDBTools.transformTime(parserData.secondTime - time_diff);
						if(startTime == null) {
							startTime = time;
						} else if(startTime.after(time)) {
							startTime = time;
						}
						if(endTime == null) {
							endTime = time;
						} else if(endTime.before(time)) {
							endTime = time;
						}
						// The cast keeps only the low 8 bits of the value; for example, 300 is
						// stored as 44.
						state.add((byte)parserData.value);
						LogUtil.i("睡眠状态数据1：");
					}
				}
			}
			
		}
			LogUtil.i("最后一段睡眠的状态数：" + state.size());
			// A segment still open after the last block, with no closing flag 3 record, is saved
			// here if it holds any values.
			if(state.size() != 0  && startTime != null && endTime != null) {
				baseSleepState = new BaseSleepState();
				baseSleepState.setStateCyc(10);
				baseSleepState.setStartTime(new Date(startTime.getTime() - baseSleepState.getStateCyc() * 1000 * 60));
				baseSleepState.setEndTime(endTime);
				baseSleepState.setStateNum(state.size());
				baseSleepState.setUser(user);
				baseSleepStateDao.create(baseSleepState);
				for(int i = 0 ; i < state.size();i++) {
					
					BaseSleepStateCode baseSleepStateCode = new BaseSleepStateCode();
					baseSleepStateCode.setValue(state.get(i));
					baseSleepStateCode.setBaseSleepState(baseSleepState);
					baseSleepStateCodeDao.create(baseSleepStateCode);
				}
				LogUtil.i("保存睡眠状态数据："+ baseSleepState.getStateNum() +  "----" + timeFormat7.format(baseSleepState.getStartTime()));
			}
			// Reads back every segment stored for the user and logs each one's span at minute
			// precision.
			QueryBuilder<BaseSleepState,Integer> queryBuilder2 = baseSleepStateDao.queryBuilder();
			Where<BaseSleepState,Integer> where = queryBuilder2.where();
			List<BaseSleepState> baseSleepStates = where.eq("user_id", user.getId()).query();
			// 查询对象
			for (BaseSleepState bs : baseSleepStates) {
				LogUtil.i("一段睡眠状态数据："+ timeFormat7.format(bs.getStartTime()) + "-" + timeFormat7.format(bs.getEndTime()));
			}
			
		return true;
		
	}
	/**
	 * 通过服务器查询返回的数据保存
	 * @param user
	 * @param sleepdataList
	 * @throws ParseException 
	 * @throws SQLException 
	 */
	public void saveAutoSleepResponse(User user,BaseSleepListdata sleepdataList) throws ParseException, SQLException {
		// Only the sleep list is written here; a response that carries neither list returns at
		// once.
		if(sleepdataList.getSleep() == null && sleepdataList.getSit() == null) {
			return;
		}
		if(sleepdataList.getSleep() != null) {
			for(SleepListdata entity : sleepdataList.getSleep()) {
				Date startTime = TimeUtil2.getUtcDate(SystemContant.timeFormat7, entity.getSleepTime());
				Date endTime = TimeUtil2.getUtcDate(SystemContant.timeFormat7, entity.getWakeupTime()); 
				// A record whose end time falls in (sleepTime + 1s, wakeupTime] is reused, and its
				// old state rows are deleted before new ones are added.
				Sleep sleep = getSleepByRange(user, startTime, endTime);
				if(sleep==null) {
					sleep=new Sleep();
				} else {
					stateDao.delete(sleep.getSleepStates());
				}
				sleep.setStartTime(startTime);
				sleep.setEndTime(endTime);
				sleep.setTotalDuration(entity.getGtime());
				sleep.setScore(entity.getQuantity());
				sleep.setUser(user);
				Calendar end = Calendar.getInstance();
				Calendar start = Calendar.getInstance();
				end.setTime(endTime);
				start.setTime(startTime);
				// The night is split at the day start of the wake-up day. If sleep began after
				// that point, all of it counts as today, using the server's gtime plus
				// wakeupDuration. Otherwise the wall-clock minutes on each side are used: 22:30 to
				// 06:30 gives 90 yesterday and 390 today. A start exactly at midnight is not after
				// it, so it takes the split branch with 0 minutes yesterday.
				Calendar dateStart = TimeUtil1.getDateStart(end);
				if(start.after(dateStart) == true) {
					// 完全是非昨日睡眠
					sleep.setYestDuration(0);
					sleep.setTodayDuration(entity.getGtime() + entity.getWakeupDuration());
				} else {
					sleep.setYestDuration((int)((dateStart.getTime().getTime() - startTime.getTime())/60000));
					sleep.setTodayDuration((int)((endTime.getTime() - dateStart.getTime().getTime())/60000));
				}
				
				LogUtil.i("sleep startTime = " + sleep.getStartTime() + "end Time = " + sleep.getEndTime());
				// The durations are zeroed and the row is saved first, so the Sleep has an id
				// before the states that point to it are created. The totals are filled in
				// afterwards and saved again at the end.
				sleep.setSync(true);
				sleep.setDeepDuration(0);
				sleep.setShallowDuration(0);
				sleep.setWakeDuration(0);
				sleep.setDreamDuration(0);
				sleepDao.createOrUpdate(sleep);
				int deep = 0,shallow = 0,wake = 0, dream = 0;
				List<com.ixdevia.weilyne.models.newwork.response.SleepState> sleepStateList = entity.getSleepState();
				for(com.ixdevia.weilyne.models.newwork.response.SleepState state:sleepStateList) {
					SleepState sleepState = new SleepState();
					sleepState.setSleep(sleep);
					sleepState.setStartTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, state.getStartTime()));
					sleepState.setEndTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, state.getEndTime()));
					sleepState.setState(SleepState.State.code2State(state.getStateCode()));
					LogUtil.i("sleepState startTime = " + sleepState.getStartTime() + "end Time = " + sleepState.getEndTime());
					// Integer division drops part minutes, so a state lasting 89 seconds adds 1
					// minute.
					long minute = (sleepState.getEndTime().getTime() - sleepState.getStartTime().getTime()) / 1000 / 60;
					// 转成分钟
					if(sleepState.getState() == SleepState.State.deep) {
						deep += minute;
					} else if(sleepState.getState() == SleepState.State.shallow) {
						// insleep time is added to the wake total, as is wake. A state matching
						// none of these branches adds no minutes but is still stored.
						shallow += minute;
					} else if(sleepState.getState() == SleepState.State.insleep) {
						wake += minute;
					} else if(sleepState.getState() == SleepState.State.wake) {
						wake += minute;
					} else if(sleepState.getState() == SleepState.State.dream) {
						dream += minute;
					}
					// A reused record's old states were deleted above, so the same response
					// handled twice leaves one set of state rows.
					stateDao.create(sleepState);
				}
				sleep.setDeepDuration(deep);
				sleep.setShallowDuration(shallow);
				sleep.setWakeDuration(wake);
				sleep.setDreamDuration(dream);
				sleepDao.createOrUpdate(sleep);

			}
		}
		
	}
	/**
	 * 从gson睡眠对象装换过来
	 * @param user
	 * @param entity
	 * @throws Exception
	 */
	public void saveFromNetworkResponse(User user,SleepListdata entity) throws Exception {
		// This probe object, carrying only user and end time, is what queryForMatchingArgs matches
		// against.
		Sleep sleep = new Sleep();
		sleep.setUser(user);
		Log.i("shuimian", entity.getWakeupTime());
		sleep.setEndTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, entity.getWakeupTime()));
		// Matches an existing record by user and end time only; a hit is reused and updated, its
		// old states deleted, otherwise a new row is created.
		List<Sleep> sleepList = sleepDao.queryForMatchingArgs(sleep);
		if(sleepList!=null && sleepList.size()>0) {
			sleep = sleepList.get(0);
			stateDao.delete(sleep.getSleepStates());
		}
		
		sleep.setStartTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, entity.getSleepTime()));
		sleep.setEndTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, entity.getWakeupTime()));
		sleep.setTotalDuration(entity.getGtime());
		sleep.setScore(entity.getQuantity());
		sleep.setSync(true);
		sleep.setDeepDuration(0);
		sleep.setShallowDuration(0);
		sleep.setWakeDuration(0);
		sleep.setDreamDuration(0);
		LogUtil.i("sleep startTime = " + sleep.getStartTime() + "end Time = " + sleep.getEndTime());
		// The first save gives a new Sleep its id before the SleepState rows reference it. The
		// last save, after the heart rates, writes the summed durations.
		sleepDao.createOrUpdate(sleep);
		
		int deep = 0,shallow = 0,wake = 0, dream = 0;
		
		List<com.ixdevia.weilyne.models.newwork.response.SleepState> sleepStateList = entity.getSleepState();
		for(com.ixdevia.weilyne.models.newwork.response.SleepState state:sleepStateList) {
			SleepState sleepState = new SleepState();
			sleepState.setSleep(sleep);
			sleepState.setStartTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, state.getStartTime()));
			sleepState.setEndTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, state.getEndTime()));
			sleepState.setState(SleepState.State.code2State(state.getStateCode()));
			LogUtil.i("sleepState startTime = " + sleepState.getStartTime() + "end Time = " + sleepState.getEndTime());
			// Minutes are truncated exactly as in saveAutoSleepResponse, and insleep again counts
			// toward wake.
			long minute = (sleepState.getEndTime().getTime() - sleepState.getStartTime().getTime()) / 1000 / 60;
			// 转成分钟
			if(sleepState.getState() == SleepState.State.deep) {
				deep += minute;
			} else if(sleepState.getState() == SleepState.State.shallow) {
				shallow += minute;
			} else if(sleepState.getState() == SleepState.State.insleep) {
				wake += minute;
			} else if(sleepState.getState() == SleepState.State.wake) {
				wake += minute;
			} else if(sleepState.getState() == SleepState.State.dream) {
				dream += minute;
			}
			stateDao.create(sleepState);
		}
		sleep.setDeepDuration(deep);
		sleep.setShallowDuration(shallow);
		sleep.setWakeDuration(wake);
		sleep.setDreamDuration(dream);
		// 处理心率
		List<HeartEntity> heartRateList = entity.getHeartRates();
		// Each heart reading is checked against rows matching the probe's user and time before its
		// value is set. Any hit skips the reading, so a value already stored at that time is kept
		// unchanged.
		for(HeartEntity heartEntity:heartRateList) {
			HeartRate heartRate = new HeartRate();
			heartRate.setUser(user);
			heartRate.setTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, heartEntity.getGt()));
			List<HeartRate> dbList = heartRateDao.queryForMatching(heartRate);
			if(dbList!=null && dbList.size()>0) {
				continue;
			}
			heartRate.setValue(heartEntity.getGv());
			heartRateDao.create(heartRate);
		}
		// This second write stores the deep, shallow, wake and dream totals gathered from the
		// state loop.
		sleepDao.createOrUpdate(sleep);
		
	}
}
