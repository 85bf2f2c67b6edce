/*
 * Each getter and store passes a null user to OtherServer, which resolves it to the logged-in user
 * by a fresh UserInfoServer lookup on every call. It then reads or writes that user's single row
 * for one Other.Type. The private get and store helpers hold all the logic; the public methods
 * only pick the type. Reads return the stored text unchanged, with no parsing.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.entity.Other;

import java.sql.SQLException;

/**
 * The logged-in user's band settings, by name. Each getter returns null when the setting was
 * never stored; each store takes whether the server already has the value.
 */
public class SetServer {
	/**
	 * Built once in the constructor and the only state kept, so one SetServer can serve many
	 * calls.
	 */
	private OtherServer otherServer;

	/**
	 * Throws SQLException when OtherServer cannot get its DAO from DatabaseHelper.
	 */
	public SetServer(Context context) throws SQLException {
		otherServer = new OtherServer(context);
	}

	/**
	 * Null covers two cases alike: no row of that type, or no logged-in user.
	 */
	private String get(Other.Type type) throws SQLException {
		Other other = otherServer.getOther(null, type);
		return other == null ? null : other.getValue();
	}

	/**
	 * Updates the row that is found or creates one, overwriting value and sync together. A later
	 * store with false therefore marks an already synced value for upload again.
	 */
	private void store(Other.Type type, String value, boolean isSync) throws SQLException {
		otherServer.createOrUpdate(null, type, value, isSync);
	}

	public String getSedentarySet() throws SQLException {
		return get(Other.Type.sedentary);
	}

	public String getHandupSet() throws SQLException {
		return get(Other.Type.handup);
	}

	public String getHeartrateMonitorSet() throws SQLException {
		return get(Other.Type.heartrateMonitor);
	}

	public String getCallerSet() throws SQLException {
		return get(Other.Type.caller);
	}

	public String getSmsSet() throws SQLException {
		return get(Other.Type.sms);
	}

	/**
	 * Reads the aimSwich type, the same one storeAimSwich writes.
	 */
	public String getGoalRemind() throws SQLException {
		return get(Other.Type.aimSwich);
	}

	public String getAlarmSet() throws SQLException {
		return get(Other.Type.alarm);
	}

	public String getSmartSet() throws SQLException {
		return get(Other.Type.smart);
	}

	public String getMusicSet() throws SQLException {
		return get(Other.Type.music);
	}

	public String getFindPhoneSet() throws SQLException {
		return get(Other.Type.findphone);
	}

	public String getAntLostSet() throws SQLException {
		return get(Other.Type.antlost);
	}

	public void storeHandup(String value, boolean isSync) throws SQLException {
		store(Other.Type.handup, value, isSync);
	}

	/**
	 * Writes heartrateMonitor, the type getHeartrateMonitorSet reads.
	 */
	public void storeHeartateMonitor(String value, boolean isSync) throws SQLException {
		store(Other.Type.heartrateMonitor, value, isSync);
	}

	public void storeSedentary(String value, boolean isSync) throws SQLException {
		store(Other.Type.sedentary, value, isSync);
	}

	public void storeAlarm(String value, boolean isSync) throws SQLException {
		store(Other.Type.alarm, value, isSync);
	}

	public void storeMusic(String value, boolean isSync) throws SQLException {
		store(Other.Type.music, value, isSync);
	}

	public void storeCaller(String value, boolean isSync) throws SQLException {
		store(Other.Type.caller, value, isSync);
	}

	public void storeAimSwich(String value, boolean isSync) throws SQLException {
		store(Other.Type.aimSwich, value, isSync);
	}

	public void storeUnitLength(String value, boolean isSync) throws SQLException {
		store(Other.Type.unit_length, value, isSync);
	}

	public void storeUnitWeight(String value, boolean isSync) throws SQLException {
		store(Other.Type.unit_weight, value, isSync);
	}
}
