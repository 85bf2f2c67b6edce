/*
 * Stores and queries heart-rate samples (HeartRate rows) per user through an ORMLite DAO from the
 * shared DatabaseHelper. Each row has a type (all-day, static or runtime), and readers filter on
 * user_id, type and time, newest first where ordered. Rows arrive from downloaded HeartDay
 * objects, from raw Bluetooth monitor blocks parsed by FBDBTools, or from callers' lists. The sync
 * flag tracks unsynced all-day rows: getUnSyncHeartRate returns them and saveSyncHeartRate then
 * marks them synced.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.bluetooth.BleTools;
import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.FBDBTools;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.newwork.response.HeartDay;
import com.ixdevia.weilyne.models.newwork.response.HeartEntity;
import com.ixdevia.weilyne.utils.TimeUtil1;
import com.ixdevia.weilyne.utils.TimeUtil2;
import com.j256.ormlite.dao.Dao;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class HeartRateServer {
	private DatabaseHelper dbHelper;
	private Dao<HeartRate, Integer> heartRateDao;
	private Context context;

	public HeartRateServer(Context context) throws SQLException {
		this.context = context;
		dbHelper = DatabaseHelper.getDataBaseHelper(context);
		heartRateDao = dbHelper.getHeartRateDao();
	}

	/**
	 * No ordering is applied, so rows come back in database order; BETWEEN includes both bounds,
	 * and user must be non-null.
	 */
	public List<HeartRate> getHeartRate(User user, Date start, Date end) throws SQLException {

		List<HeartRate> hrs = heartRateDao.queryBuilder().where().eq("user_id", user.getId()).and()
				.eq("type", HeartRate.TPYE_ALLDAY).and()
				.between("time", start, end).query();

		return hrs;
	}
	
	/**
	 * Sorting newest first before the limit makes this return the latest count samples inside the
	 * inclusive range.
	 */
	public List<HeartRate> getCountHeartRate(User user, Date start, Date end, int count) throws SQLException {

		List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false).limit((long) count)
				.where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY)
				.and().between("time", start, end).query();

		return hrs;
	}
	
	public List<HeartRate> getCountHeartRate(User user, int count) throws SQLException {

		List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false).limit((long) count)
				.where().eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY)
				.query();

		return hrs;
	}

	/**
	 * The inclusive bounds are derived from the one date by TimeUtil1, so callers pass a day
	 * rather than a range.
	 */
	public List<HeartRate> getStaticHeartRate(User user, Date time) throws SQLException {
		Date start = TimeUtil1.getDateStart(time);
		Date end = TimeUtil1.getDateEnd(time);
		
		List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false).where()
				.eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_STATIC)
				.and().between("time", start, end).query();

		return hrs;
	}

	/**
	 * Not filtered by user: this is the earliest all-day sample in the table, or the current time
	 * when there is none.
	 */
	public Date getFirstHeartTime() throws SQLException {
		HeartRate hr = heartRateDao.queryBuilder()
				.orderBy("time", true)
				.where().eq("type", HeartRate.TPYE_ALLDAY)
				.queryForFirst();

		return hr != null ? hr.getTime() : new Date();
	}

	public List<HeartRate> getRunHeartRate(User user, Date start, Date end) throws SQLException {
		List<HeartRate> hrs = heartRateDao.queryBuilder().orderBy("time", false).where()
				.eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_RUNTIME).and()
				.between("time", start, end).query();

		return hrs;
	}

	/**
	 * The row is stored with the static type, which getStaticHeartRate reads, and marked unsynced.
	 */
	public HeartRate createStaticRate(User user, Date date, Integer value) throws SQLException {
		HeartRate h = new HeartRate();
		h.setUser(user);
		h.setSync(false);
		h.setType(HeartRate.TPYE_STATIC);
		h.setValue(value);
		h.setTime(date);
		heartRateDao.create(h);
		return h;
	}

	/**
	 * Query by example: matches rows of this user that are all-day and have sync false.
	 */
	public List<HeartRate> getUnSyncHeartRate(User user) throws SQLException {
		HeartRate h = new HeartRate();
		h.setUser(user);
		h.setSync(false);
		h.setType(HeartRate.TPYE_ALLDAY);
		return heartRateDao.queryForMatching(h);
	}

	/**
	 * Rows are updated one at a time with no transaction, so an exception part way leaves the
	 * earlier ones marked synced; the result is always true.
	 */
	public boolean saveSyncHeartRate(List<HeartRate> heartRateList) throws SQLException {
		for (HeartRate hr : heartRateList) {
			hr.setSync(true);
			heartRateDao.update(hr);
		}
		return true;
	}
	
	/**
	 * createOrUpdate inserts rows whose id is null and updates rows whose id already exists.
	 */
	public boolean saveSportHeartRate(List<HeartRate> heartRateList) throws SQLException {
		for (HeartRate hr : heartRateList) {
			heartRateDao.createOrUpdate(hr);
		}
		return true;
	}

	/**
	 * A null day or null list stores nothing and still returns true; a gt that fails to parse
	 * throws ParseException and stops the remaining entries.
	 */
	public boolean saveHeartRate(User user, HeartDay mHeartDay) throws SQLException, ParseException{
		HeartRate heartRate;
		List<HeartRate> temp;
		if (mHeartDay != null && mHeartDay.getHeartrates() != null) {
			for (HeartEntity entity : mHeartDay.getHeartrates()) {
				heartRate = new HeartRate();
				heartRate.setTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, entity.getGt()));
				heartRate.setType(HeartRate.TPYE_ALLDAY);
				heartRate.setUser(user);
				LogUtil.i("Heart Reate = " + heartRate.getTime() + " " + entity.getGt() + "--" + entity.getGv());
				// The template holds only time, type and user, so a sample already stored at that
				// time is skipped whatever its value; new ones are stored already marked synced.
				temp = heartRateDao.queryForMatching(heartRate);
				if (temp != null && temp.size() > 0) {
					continue;
				} else {
					heartRate.setValue(entity.getGv());
					heartRate.setSync(true);
					heartRateDao.createOrUpdate(heartRate);
				}
			}
		}
		return true;
	}
	
	public boolean saveHeartRate(User user, BleTools.MonitorData block)
			throws java.sql.SQLException {
		// A null block is treated as nothing to store and reports success.
		if (block == null) {
			return true;
		}
		List<Byte> blockdata = block.data;
		long time_diff = block.time_dev;

		// Each int array from splitData is parsed into one sample; arrays that parse to null are
		// skipped.
		List<int[]> l = FBDBTools.splitData(blockdata, 6);

		for (int[] bsTmp : l) {
			LogUtil.i("睡眠心率数据0：");
			FBDBTools.ParserData parserData = FBDBTools.parser(bsTmp, false);
			if (parserData != null) {
				LogUtil.i(JSON.toJSONString(parserData));
			} else {
				continue;
			}

			// Records whose parsed flag is 0 or 3 are not stored.
			if (parserData.flag == 0 || parserData.flag == 3) {
				continue;
			}

			// The device offset is subtracted before conversion: secondTime 1000 with time_dev 40
			// gives transformTime(960). Unlike the download path there is no duplicate check and
			// sync is not set, and with a null id createOrUpdate inserts.
			Date time = FBDBTools.transformTime(parserData.secondTime - time_diff);
			HeartRate heartRate = new HeartRate();
			heartRate.setTime(time);
			heartRate.setValue(parserData.value);
			heartRate.setType(HeartRate.TPYE_ALLDAY);
			heartRate.setUser(user);
			heartRateDao.createOrUpdate(heartRate);

			LogUtil.i("心率监测数据1：" + "heartRate.Time" + heartRate.getTime()
					+ "\n heartRate.Value" + heartRate.getValue());
		}

		return true;
	}


}
