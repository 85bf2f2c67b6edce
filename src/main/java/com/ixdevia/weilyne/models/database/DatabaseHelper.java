/*
 * Opens the app's SQLite database through ORMLite and hands out one DAO per entity.
 * getDataBaseHelper keeps one static helper bound to the application context. onCreate builds
 * every table listed in TABLES, while onUpgrade drops them all and rebuilds, so any version change
 * discards all stored rows. The DAO getters throw SQLException when ORMLite cannot build the DAO.
 */
package com.ixdevia.weilyne.models.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixdevia.weilyne.models.database.entity.BaseSleepState;
import com.ixdevia.weilyne.models.database.entity.BaseSleepStateCode;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.GainEvent;
import com.ixdevia.weilyne.models.database.entity.HeartRate;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.entity.Sleep;
import com.ixdevia.weilyne.models.database.entity.SleepMotion;
import com.ixdevia.weilyne.models.database.entity.SleepState;
import com.ixdevia.weilyne.models.database.entity.Sport;
import com.ixdevia.weilyne.models.database.entity.SportReal;
import com.ixdevia.weilyne.models.database.entity.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's SQLite database, one helper per application, with a table for each entity.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "weilyne.db";
	/**
	 * Raising this number makes Android call onUpgrade on the next open, which erases every
	 * table's rows.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Tables are created and dropped in this order; an entity left out of this list never gets a
	 * table.
	 */
	private static final Class<?>[] TABLES = {User.class, BtDev.class, Location1.class, GainEvent.class,
			HeartRate.class, Sport.class, SportReal.class, Sleep.class, SleepState.class, SleepMotion.class,
			BaseSleepState.class, BaseSleepStateCode.class, Other.class};

	private static DatabaseHelper helper;
	private final Context appContext;

	private DatabaseHelper(Context appContext) {
		super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
		this.appContext = appContext;
	}

	/**
	 * synchronized so two threads cannot each build a helper. Keying on the application context
	 * keeps an activity from being held; a new helper is built only when that context differs from
	 * the one the helper holds.
	 */
	public static synchronized DatabaseHelper getDataBaseHelper(Context context) {
		Context appContext = context.getApplicationContext();
		if (helper == null || helper.appContext != appContext) {
			helper = new DatabaseHelper(appContext);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				// Runs only on a new database file, so no table exists yet when each is created.
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			// The override cannot throw SQLException, so it is wrapped and opening the database
			// fails.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// ignoreErrors is true, so a table that is missing does not stop the loop from
				// dropping the rest.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// Rebuilds every table empty from the current entity classes.
		onCreate(database, connectionSource);
	}

	public Dao<User, String> getUserDao() throws SQLException {
		// getDao hands back the DAO that ORMLite's DaoManager caches for the class, so repeated
		// calls are cheap.
		return getDao(User.class);
	}

	public Dao<BtDev, Integer> getBtDevDao() throws SQLException {
		return getDao(BtDev.class);
	}

	public Dao<Location1, Integer> getLocationsDao() throws SQLException {
		return getDao(Location1.class);
	}

	public Dao<GainEvent, Integer> getGainEventDao() throws SQLException {
		return getDao(GainEvent.class);
	}

	public Dao<HeartRate, Integer> getHeartRateDao() throws SQLException {
		return getDao(HeartRate.class);
	}

	public Dao<Sport, Integer> getSportDao() throws SQLException {
		return getDao(Sport.class);
	}

	public Dao<SportReal, Integer> getRSportDao() throws SQLException {
		// Despite the name, this returns the DAO of the SportReal table.
		return getDao(SportReal.class);
	}

	public Dao<Sleep, Integer> getSleepDao() throws SQLException {
		return getDao(Sleep.class);
	}

	public Dao<SleepState, Integer> getSleepStateDao() throws SQLException {
		return getDao(SleepState.class);
	}

	public Dao<SleepMotion, Integer> getSleepMotionDao() throws SQLException {
		return getDao(SleepMotion.class);
	}

	public Dao<BaseSleepState, Integer> getBaseSleepStateDao() throws SQLException {
		return getDao(BaseSleepState.class);
	}

	public Dao<BaseSleepStateCode, Integer> getBaseSleepStateCodeDao() throws SQLException {
		return getDao(BaseSleepStateCode.class);
	}

	public Dao<Other, Integer> getOtherDao() throws SQLException {
		// Each getter here is a typed wrapper of getDao for one entity listed in TABLES.
		return getDao(Other.class);
	}
}
