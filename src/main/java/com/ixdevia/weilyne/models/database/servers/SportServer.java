/*
 * Stores and queries step-activity records for a user in a local ORMLite database. Interval
 * records come from a monitoring-device block or a server response; they are created or merged
 * into the sport table, and aggregate reads roll them up by hour, day, week and month. Week and
 * month figures are built by fetching per-day rows with getSportStatListByDay and then merging
 * consecutive days in Java. Other methods set sync flags once records have been sent on. Real-time
 * sessions store their locations and heart rates in their own tables, and the pace value is kept
 * in shared preferences rather than the database.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.FBDBTools;
import com.ixdevia.weilyne.models.database.StatConvert;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.statobjects.SportStat1;
import com.ixdevia.weilyne.models.newwork.response.HeartEntity;
import com.ixdevia.weilyne.models.newwork.response.Location;
import com.ixdevia.weilyne.models.newwork.response.SportListDataReal;
import com.ixdevia.weilyne.models.newwork.response.SportListdata;
import com.ixdevia.weilyne.utils.SharePreferencesUtil;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.ixdevia.weilyne.utils.TimeUtil2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance holds its own DAO references, taken once from the helper in the constructor, and
 * has no other mutable state.
 */
public class SportServer {
    private DatabaseHelper dbHelper;
    private Dao<Sport, Integer> sportDao;
    private Dao<SportReal, Integer> rSportDao;
    private Dao<Location1, Integer> locationDao;
    private Dao<HeartRate, Integer> heartRateDao;
    private Context context;

    /**
     * Type codes as stored in Sport.typeCode; createSport compares against the run and walk codes
     * to decide which per-type step and time columns receive the totals, and any other code leaves
     * both of those columns at zero.
     */
    private static final Integer sport_type_static = 1;
    private static final Integer sport_type_walk = 2;
    private static final Integer sport_type_run = 3;

    /**
     * Obtains every DAO up front, so a failure to create one surfaces here as SQLException rather
     * than on first use.
     */
    public SportServer(Context context) throws SQLException {
        super();
        this.context = context;
        dbHelper = DatabaseHelper.getDataBaseHelper(this.context);
        sportDao = dbHelper.getSportDao();
        rSportDao = dbHelper.getRSportDao();
        locationDao = dbHelper.getLocationsDao();
        heartRateDao = dbHelper.getHeartRateDao();
    }

    /**
     * 获取一天的运动统计信息.
     *
     * @param user
     * @param date
     * @return
     * @throws SQLException
     */
    public List<SportStat1> getStatSportListByHour(final User user,
                                                   Date date) throws SQLException {
        // Covers the calendar day of the given moment, from its start up to the moment itself
        // rather than to the end of the day.
        Date dateStart = TimeUtil1.getDateStart(date);
        Date dateEnd = date;

        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append("min(startTime),max(endTime),sum(stepCount),sum(runStepCount),sum(walkStepCount),sum(aerobicsCount), sum(time),sum(runtime), sum(walktime), sum(aerobicstime)  ");
        sql.append(" from ");
        sql.append(" sport ");
        sql.append(" where ");
        sql.append(" user_id=? ");
        sql.append(" and ");
        // The time bounds are spliced in as epoch-millisecond literals, while the user id is bound
        // to the single placeholder by the trailing queryRaw argument.
        sql.append(" startTime between " + dateStart.getTime() + " and " + dateEnd.getTime());
        sql.append(" group by");
        // Integer division puts every row whose startTime falls in the same 3,600,000 ms block of
        // epoch time into one group, so each result row is one hour's sums.
        sql.append(" startTime / 3600000");
        sql.append(" order by startTime");

        GenericRawResults<SportStat1> gr = sportDao.queryRaw(
                sql.toString(), new RawRowMapper<SportStat1>() {
                    @Override
                    public SportStat1 mapRow(String[] columnNames,
                                             String[] resultColumns) {
                        // A row whose columns StatConvert cannot parse is mapped to null after the
                        // stack trace is printed, so the returned list can contain null entries.
                        SportStat1 ss1 = null;
                        try {
                            ss1 = StatConvert.parseStatData(user,
                                    resultColumns);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return ss1;
                    }
                }, String.valueOf(user.getId()));

        return gr.getResults();
    }

    public int getAllStepOfDay(final User user,
                               Date date) throws SQLException {
        Date dateStart = TimeUtil1.getDateStart(date);
        Date dateEnd = date;

        // Sums in Java instead of SQL. Bounds run from the start of the day to the given moment,
        // and an empty match yields 0.
        QueryBuilder<Sport, Integer> query = sportDao.queryBuilder();
        List<Sport> allSport = query.where()
                .eq("user_id", user.getId()).and()
                .between("startTime", dateStart, dateEnd)
                .query();

        int sum = 0;
        if (allSport != null) {
            for (Sport s : allSport) {
                sum += s.getStepCount();
            }
        }
        LogUtil.i("getAllStepOfDay sum = "+sum);
        return sum;
    }

    /**
     * 获取运动统计信息.
     *
     * @param user      用户
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 统计
     * @throws SQLException
     */
    public List<SportStat1> getStatSportListByMonth(final User user, Date startTime, Date endTime) throws SQLException {

        // Days arrive ordered by startTime. The first day of each run is reused as the month
        // accumulator and later days of the same MONTH field are merged into it, so the day
        // objects from the query are mutated. Example: rows for Mar 30, Mar 31 and Apr 1 yield two
        // entries, the March one carrying both March days.
        List<SportStat1> monthList = new ArrayList<SportStat1>();
        List<SportStat1> dayList = this.getSportStatListByDay(user, startTime, endTime);
        SportStat1 monthSS1 = null;

        Calendar clDay = Calendar.getInstance();
        Calendar clMonth = Calendar.getInstance();
        for (SportStat1 daySS1 : dayList) {

            // Seeds the accumulator with the first day; without the continue that day would be
            // merged into itself.
            if (monthSS1 == null) {
                monthSS1 = daySS1;
                continue;
            }

            clDay.setTime(daySS1.startTime);
            clMonth.setTime(monthSS1.startTime);

            if (clDay.get(Calendar.MONTH) == clMonth.get(Calendar.MONTH)) { //同月的情况
                StatConvert.mergeDays(monthSS1, daySS1);
            } else {
                monthList.add(monthSS1);
                monthSS1 = daySS1;
            }
        }

        // Flushes the last open month; an empty day list skips this and returns an empty list.
        if (monthSS1 != null) {
            monthList.add(monthSS1);
        }

        return monthList;
    }

    /**
     * 获取运动统计信息.
     *
     * @param user      用户
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 统计
     * @throws SQLException
     */
    public List<SportStat1> getStatSportListByWeek(final User user, Date startTime, Date endTime) throws SQLException {

        // Works like the month grouping but splits on WEEK_OF_YEAR, with both calendars counting
        // weeks from Monday.
        List<SportStat1> weekList = new ArrayList<SportStat1>();
        List<SportStat1> dayList = this.getSportStatListByDay(user, startTime, endTime);
        SportStat1 weekSS1 = null;

        Calendar clDay = Calendar.getInstance();
        Calendar clWeek = Calendar.getInstance();
        // Both calendars need the same first day, or a Sunday could land in a different week
        // number on each side of the comparison.
        clDay.setFirstDayOfWeek(Calendar.MONDAY);
        clWeek.setFirstDayOfWeek(Calendar.MONDAY);
        for (SportStat1 daySS1 : dayList) {

            if (weekSS1 == null) {
                weekSS1 = daySS1;
                continue;
            }

            clDay.setTime(daySS1.startTime);
            clWeek.setTime(weekSS1.startTime);

            // WEEK_OF_YEAR of weeks from Monday to Sunday, as TimeUtil1's. Days in the last week
            // of a year can share a number with the first week.
            if (clDay.get(Calendar.WEEK_OF_YEAR) == clWeek.get(Calendar.WEEK_OF_YEAR)) { //同周的情况
                StatConvert.mergeDays(weekSS1, daySS1);
            } else {
                weekList.add(weekSS1);
                weekSS1 = daySS1;
            }
        }

        if (weekSS1 != null) {
            weekList.add(weekSS1);
        }

        return weekList;
    }

    /**
     * 获取每天的运动统计信息.
     *
     * @param user      用户
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 每天的统计信息
     * @throws SQLException
     */
    public List<SportStat1> getSportStatListByDay(final User user,
                                                  Date startTime, Date endTime) throws SQLException {

        // getRawOffset excludes daylight-saving time, so during summer time the day boundary used
        // below sits one hour off local midnight.
        long timediff = TimeZone.getDefault().getRawOffset();
        Date dateStart = startTime;
        Date dateEnd = endTime;
        // Sign prefix for the zone offset, spliced into SQL: a +8h zone gives "+28800000", so rows
        // are grouped by local day, (startTime + 28800000) / 86400000; a negative offset already
        // carries its own "-", and UTC gives "+0".
        String s = timediff >= 0 ? "+" + timediff : "" + timediff;

        // Unlike the hourly query, the upper bound here is the caller's endTime as given, and the
        // start is not moved to a day start. One result row is produced per shifted 86,400,000 ms
        // bucket, ordered by startTime.
        String sql = "select min(startTime), max(endTime), sum(stepCount), sum(runStepCount), sum(walkStepCount), sum(aerobicsCount), sum(time) , sum(runtime), sum(walktime), sum(aerobicstime) "
                + " from "
                + Sport.TABLE
                + " where user_id=?"
                + " and startTime between "
                + dateStart.getTime()
                + " and "
                + dateEnd.getTime()
                + " group by ( startTime "
                + s + ") / 86400000" + " order by startTime";

        GenericRawResults<SportStat1> gr = sportDao.queryRaw(sql.toString(),
                new RawRowMapper<SportStat1>() {
                    @Override
                    public SportStat1 mapRow(String[] columnNames,
                                             String[] resultColumns) {
                        SportStat1 ss1 = null;
                        try {
                            ss1 = StatConvert.parseStatData(user,
                                    resultColumns);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return ss1;
                    }
                }, String.valueOf(user.getId()));

        return gr.getResults();
    }


    /**
     * 获取未跟新到服务器端的sport.
     *
     * @param user
     * @return
     * @throws SQLException
     */
    public List<Sport> getUnSyncSport(final User user) throws SQLException {
        // Query by example: the probe carries only the unsynced flag and the user, and the
        // matching rows are returned for upload.
        Sport s = new Sport();
        s.setSync(false);
        s.setUser(user);
        return sportDao.queryForMatching(s);
    }

    public List<Sport> getGoogleFitSport(User user) throws SQLException {
        Sport s = new Sport();
        s.setGooglefitSync(false);
        s.setUser(user);
        return sportDao.queryForMatching(s);
    }

    /**
     * Marks each given record as sent to the fitness store by changing the passed objects and
     * writing each back with createOrUpdate.
     */
    public void updateGoogleFitSport(List<Sport> lstSports) throws SQLException {
        for (Sport s : lstSports) {
            s.setGooglefitSync(true);
            sportDao.createOrUpdate(s);
        }
    }

    /**
     * 设置运动数据为同步成功.
     *
     * @param sports
     * @throws SQLException
     */
    public void updateSport(List<Sport> sports) throws SQLException {
        // Writes each record separately, so a failure partway leaves the earlier ones already
        // saved as synced.
        for (Sport s : sports) {
            s.setSync(true);
            sportDao.createOrUpdate(s);
        }
    }

    public List<SportReal> getUnSyncRealSport() throws SQLException {
        // The probe has no user set, so unsynced real-time sessions are looked up without
        // restricting them to one account.
        SportReal s = new SportReal();
        s.setSync(false);
        return rSportDao.queryForMatching(s);
    }

    /**
     * Binds the session to the user before saving; createOrUpdate inserts or updates depending on
     * the entity's id.
     */
    public void saveRealSport(User user, SportReal sport) throws SQLException {
        sport.setUser(user);
        rSportDao.createOrUpdate(sport);
    }

    public void setRealSportSynced(List<SportReal> realSport) throws SQLException {
        for (SportReal s : realSport) {
            s.setSync(true);
            rSportDao.createOrUpdate(s);
        }
    }

    public SportReal getSportReal(int id) throws SQLException {
        return rSportDao.queryBuilder().where().eq("id", id).queryForFirst();
    }

    public List<SportReal> getSportReal(User user, Date startTime, Date endTime) throws SQLException {
        // Returns at most the 50 sessions that ended last within the range, newest first, matched
        // on endTime rather than startTime.
        List<SportReal> rSports = rSportDao.queryBuilder()
                .orderBy("endTime", false)
                .limit(50l)
                .where()
                .eq("user_id", user.getId()).and()
                .between("endTime", startTime, endTime).query();
        return rSports;
    }

    public List<Sport> getSportByTime(User user, Date startTime, Date endTime) throws SQLException {
        // The start is moved back to the beginning of its day, so a mid-day startTime still
        // returns that whole day up to endTime, newest first.
        Date dateStart = TimeUtil1.getDateStart(startTime);
        Date dateEnd = endTime;

        List<Sport> daySport = sportDao.queryBuilder().orderBy("startTime", false).where()
                .eq("user_id", user.getId()).and()
                .between("startTime", dateStart, dateEnd).query();

        return daySport;
    }

    /**
     * 存储运动数据.
     *
     * @param user
     * @param block
     */
    public boolean saveSportData(User user, BleTools.MonitorData block) throws SQLException {
        if (block != null) {
            // The block's raw data is cut into six-value records and each one is parsed on its
            // own; a null parse result is skipped.
            List<int[]> l = FBDBTools.splitData(block.data, 6);
            long time_diff = block.time_dev;
            List<Sport> latesSport = null;
            Date startTime = null;
            for (int[] is : l) {
                FBDBTools.ParserData parserData = FBDBTools.parser(is, false);
                if (parserData != null) {
                    LogUtil.i("运动监测数据0：");
                    LogUtil.i(JSON.toJSONString(parserData));
                    // The device timestamp is corrected by the block's time_dev offset before
                    // being turned into a Date.
                    Date endTime = FBDBTools.transformTime(parserData.secondTime - time_diff);
                    // Zero-value records create no row.
                    if (parserData.value != 0) {
                        if (latesSport == null) {
                            // Fetched once per call, at the first non-zero record: stored sports
                            // starting within 15 minutes before that record's end, latest end
                            // first. New rows from this block are appended to the same list.
                            latesSport = sportDao.queryBuilder().orderBy("endTime", false).where().between("startTime", new Date(endTime.getTime() - 15 * 60 * 1000), endTime).query();
                        }
                        if (latesSport != null && latesSport.size() > 0) {
                            // When the list is non-empty, the start is taken from its first
                            // element, the latest-ending row the query found; rows appended later
                            // sit behind it.
                            startTime = latesSport.get(0).getEndTime();
                        }

                        // Candidate start: 36,000 ms before the end, floored to a five-minute
                        // boundary of epoch time, plus 35 seconds. Example: an end at 10:07:00
                        // gives 10:06:24, floored to 10:05:00, so the start is 10:05:35.
                        Date startTime1 = new Date(((endTime.getTime() - 3600 * 10) / 1000 / 60 / 5) * 5 * 60 * 1000 + 35000);

                        // The later of the two candidates wins, which keeps a record from reaching
                        // back beyond its five-minute bucket.
                        if (startTime == null || startTime1.getTime() > startTime.getTime()) {
                            startTime = startTime1;
                        }

                        // A previous end that lies after this record's end would give a negative
                        // span, so the bucket start is used instead.
                        if (startTime.getTime() > endTime.getTime()) {
                            startTime = startTime1;
                        }
                        // createSport returns null for times before 2010 or a start not before the
                        // end; such records are dropped and the carried start is left unchanged.
                        Sport sport = this.createSport(user, startTime, endTime, parserData.value, parserData.flag, false);
                        if (sport != null) {
                            latesSport.add(sport);
                            startTime = sport.getEndTime();
                            FBDBTools.logSport(sport);
                            int sumstep = 0;
                            // Totals steps over every known record that starts no more than 15
                            // minutes before the new record's end, including the new one.
                            for (Sport s : latesSport) {
                                if (s.getStartTime().getTime() + 15 * 60 * 1000 >= sport.getEndTime().getTime()) {
                                    sumstep += s.getStepCount();
                                }
                            }
                            // Past 1500 steps in that window, the window's records are rewritten
                            // as aerobic even if none reached 1500 alone.
                            if (sumstep > 1500) {
                                for (Sport s : latesSport) {
                                    if (s.getStartTime().getTime() + 15 * 60 * 1000 >= sport.getEndTime().getTime()) {
                                        // Each record in the window counts its own steps and
                                        // time as aerobic.
                                        s.setAerobicsCount(s.getStepCount());
                                        s.setAerobicstime(s.getTime());
                                        sportDao.update(s);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result is true whether or not any record was stored.
        return true;
    }

    public void deleteSport(User user, Date startTime) throws SQLException {
        // Deletes every row of this user that starts at exactly this time, whatever its type code.
        Sport sport = new Sport();
        sport.setStartTime(startTime);
        sport.setUser(user);
        List<Sport> sportList = this.sportDao.queryForMatching(sport);
        this.sportDao.delete(sportList);
    }

    /**
     * 构造运动数据.
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param step      步数
     * @param typecode  类型（跑步，走路，静止）
     * @param isSynced  是否更新到服务器
     * @return
     */
    public Sport createSport(User user, Date startTime, Date endTime, int step, int typecode, boolean isSynced) throws SQLException {
        // Seconds and milliseconds are cleared only for the year check below; the stored endTime
        // keeps its full precision.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endTime);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        Sport sport;
        LogUtil.i("createSport " + isSynced + " start = " + startTime + " end = " + endTime + " step =" + step);

        // An end time before 2010 is rejected and nothing is written.
        if (calendar.get(Calendar.YEAR) < 2010) {
            LogUtil.i(" form " + isSynced + " error = " + calendar.getTime());
            return null;
        }
        if (startTime.getTime() >= endTime.getTime()) {
            LogUtil.i(" form " + isSynced + " error ! start = " + startTime + " end = " + endTime);
            return null;
        }

        sport = new Sport();
        sport.setStartTime(startTime);
        sport.setTypeCode(typecode);
        sport.setUser(user);
        // A row is identified by user, startTime and typeCode, so repeated records with the same
        // start and type are merged into one row.
        List<Sport> sportList = sportDao.queryForMatching(sport);

        // New row: the per-type and aerobic columns are set from its own steps and its span in
        // seconds. Example: start 10:05:35, end 10:10:00, 200 walk steps gives time 265,
        // walkStepCount 200, walktime 265 and no aerobic values.
        if (sportList.size() <= 0) {
            sport.setUser(user);
            sport.setEndTime(endTime);
            sport.setStepCount(step);
            sport.setRunStepCount(typecode == sport_type_run ? sport.getStepCount() : 0);
            sport.setWalkStepCount(typecode == sport_type_walk ? sport.getStepCount() : 0);
            sport.setAerobicsCount(sport.getStepCount() > 1500 ? sport.getStepCount() : 0);
            int alltime = (int) ((sport.getEndTime().getTime() - sport.getStartTime().getTime()) / 1000);
            sport.setTime(alltime);
            sport.setRuntime(typecode == sport_type_run ? alltime : 0);
            sport.setWalktime(typecode == sport_type_walk ? alltime : 0);
            sport.setAerobicstime(sport.getStepCount() > 1500 ? alltime : 0);
        } else {
            // Existing row: the end is extended and steps are added, then every derived column is
            // recomputed from the new total and the whole span. Example: 1400 stored steps plus
            // 200 gives 1600, so aerobicsCount becomes 1600 and aerobicstime the full span.
            sport = sportList.get(0);
            sport.setEndTime(endTime);
            sport.setTypeCode(typecode);
            sport.setStepCount(sport.getStepCount() + step);
            // Only the current type's column keeps the total; the other per-type column is reset
            // to 0 even if earlier steps were of that type.
            sport.setRunStepCount(typecode == sport_type_run ? sport.getStepCount() : 0);
            sport.setWalkStepCount(typecode == sport_type_walk ? sport.getStepCount() : 0);
            sport.setAerobicsCount(sport.getStepCount() > 1500 ? sport.getStepCount() : 0);
            int alltime = (int) ((sport.getEndTime().getTime() - sport.getStartTime().getTime()) / 1000);
            sport.setTime(alltime);
            sport.setRuntime(typecode == sport_type_run ? alltime : 0);
            sport.setWalktime(typecode == sport_type_walk ? alltime : 0);
            sport.setAerobicstime(sport.getStepCount() > 1500 ? alltime : 0);
        }
        // The sync flag is overwritten on every save, so a merge with server data marks the whole
        // row synced.
        sport.setSync(isSynced);
        sportDao.createOrUpdate(sport);

        return sport;
    }


    public void saveFromNetworkResponse(User user, SportListdata entity) throws Exception {

        // The server's start and end are parsed as UTC with the shared timeFormat9 pattern.
        Date startTime = TimeUtil2.getUtcDate2(SystemContant.timeFormat9, entity.getStartTime());
        Date endTime = TimeUtil2.getUtcDate2(SystemContant.timeFormat9, entity.getEndTime());

        // Clearing the rows at this start first means createSport finds no match and inserts fresh
        // values instead of adding to stored steps.
        this.deleteSport(user, startTime);

        this.createSport(user, startTime, endTime, entity.getStep(), entity.getState(), true);
    }

    public void saveFromNetworkResponse(User user, SportListDataReal entity) throws Exception {

        SportReal sport = new SportReal();

        sport.setUser(user);
        // Session and heart-rate times are parsed at minute precision and location times at second
        // precision, all in UTC.
        SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");
        timeFormat7.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat9.setTimeZone(TimeZone.getTimeZone("UTC"));

        sport.setStartTime(timeFormat7.parse(entity.getStartTime()));
        sport.setEndTime(timeFormat7.parse(entity.getEndTime()));

        // Looks for a stored session with the same user, start and end; queryForMatchingArgs
        // passes the values as bound arguments. A match is reused so its id is kept.
        List<SportReal> sports = rSportDao.queryForMatchingArgs(sport);
        if (sports != null && sports.size() > 0) {
            sport = sports.get(0);
        }
        try {
            // Times are re-set only when they are non-blank and not the literal text "null". A
            // parse failure here is printed and the times already set are kept.
            if (!StringUtil.isBlank(entity.getStartTime()) && !"null".equals(entity.getStartTime())) {
                sport.setStartTime(timeFormat7.parse(entity.getStartTime()));
            }
            if (!StringUtil.isBlank(entity.getEndTime()) && !"null".equals(entity.getEndTime())) {
                sport.setEndTime(timeFormat7.parse(entity.getEndTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entity.getLocation() != null) {
            for (Location loc : entity.getLocation()) {
                Location1 locItem = new Location1();
                locItem.setUser(user);
                // A location is keyed by user and time; a stored one at that time is updated
                // instead of duplicated.
                locItem.setTime(timeFormat9.parse(loc.getTime()));

                List<Location1> locTemp = locationDao.queryForMatching(locItem);
                if (locTemp != null && locTemp.size() > 0) {
                    locItem = locTemp.get(0);
                }

                // Latitude is stored in Y and longitude in X, both narrowed to float.
                locItem.setY((float) loc.getLatitude());
                locItem.setX((float) loc.getLongitude());
                locItem.setDirect(loc.getDirect());
                locItem.setSpeed(loc.getSpeed());
                locationDao.createOrUpdate(locItem);
            }
        }

        if (entity.getHeartrates() != null) {
            for (HeartEntity heartEntity : entity.getHeartrates()) {
                HeartRate heartRateItem = new HeartRate();
                heartRateItem.setUser(user);
                // A heart rate is keyed by user and minute; the value from the server is applied
                // and the row is marked synced so it is not uploaded again.
                heartRateItem.setTime(timeFormat7.parse(heartEntity.getGt()));

                List<HeartRate> heartRateList = heartRateDao.queryForMatching(heartRateItem);
                if (heartRateList != null && heartRateList.size() > 0) {
                    heartRateItem = heartRateList.get(0);
                }

                heartRateItem.setValue(heartEntity.getGv());
                heartRateItem.setSync(true);
                heartRateDao.createOrUpdate(heartRateItem);
            }
        }

        sport.setSpeed(entity.getSpeed());
        sport.setDistance(entity.getDistance());
        sport.setCalorie(entity.getCalorie());
        // The step-count column is filled from the response's pace field.
        sport.setStepCount(entity.getPace());
        sport.setSync(true);
        // A matched row keeps its id and is updated; a new one is inserted.
        rSportDao.createOrUpdate(sport);
    }

    public void savePace(Context context, Integer pace) {
        // The pace is kept as a string under the "pace" key.
        SharePreferencesUtil.setValueAtKey(context, "pace", String.valueOf(pace));
    }

    public Integer getPace(Context context) {
        // Returns 0 when nothing is stored. Integer.valueOf throws NumberFormatException if the
        // stored text is not a whole number.
        return Integer.valueOf(SharePreferencesUtil.getValueByKey(context, "pace", "0"));
    }
}
