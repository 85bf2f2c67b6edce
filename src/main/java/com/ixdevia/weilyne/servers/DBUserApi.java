/*
 * Static helpers that read and write the login user's settings: reminders and device options in
 * the database, and the last sync time in shared preferences. Every database method builds a fresh
 * SetServer, OtherServer or UserInfoServer from the Context, so no state is kept between calls.
 * Getters fall back to a fixed default when the stored value is null, and several also write that
 * default back through setOtherInfo so it is stored for the current login user. A SQLException is
 * printed and swallowed, so callers can get null or an empty array instead of an exception.
 */
package com.ixdevia.weilyne.servers;

import android.content.Context;
import android.util.Log;

import com.ixdevia.weilyne.R;
import com.ixdevia.weilyne.constant.SystemContant;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.entity.Other.Type;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.database.servers.OtherServer;
import com.ixdevia.weilyne.models.database.servers.SetServer;
import com.ixdevia.weilyne.models.database.servers.UserInfoServer;
import com.ixdevia.weilyne.utils.SharePreferencesUtil;

import dolphin.tools.util.StringUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DBUserApi {

	/**
	 * Returns null if opening UserInfoServer or the query throws SQLException; setOtherInfo and
	 * the OtherServer getters below pass this result on without checking it.
	 */
	public static User getLoginUser(Context context){
		UserInfoServer userInfoServer;
		User user = null;
		try {
			userInfoServer = new UserInfoServer(context);
			user = userInfoServer.getLoginUser();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * 获取久坐
	 * @param context
	 * @return 久坐设置
	 */
	public static String getLongSitString(Context context){
		SetServer setServer;
		String longsitString = null;
		try {
			setServer = new SetServer(context);
			longsitString = setServer.getSedentarySet();
			// Only a null result gets the default, and this default is returned without being
			// written back, unlike the caller and SMS getters.
			if (longsitString == null){
				longsitString = "030,0800,1700,0";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return longsitString;
	}
	
	/**
	 * Works like getLongSitString: a missing value yields the default "2", which is not stored.
	 */
	public static String getHandupString(Context context){
		SetServer setServer;
		String handUpString = null;
		try {
			setServer = new SetServer(context);
			handUpString = setServer.getHandupSet();
			if (handUpString == null){
				handUpString = "2";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return handUpString;
	}
	
	public static String getHeartRateMonitingString(Context context){
		SetServer setServer;
		String hrMonitingString = null;
		try {
			setServer = new SetServer(context);
			hrMonitingString = setServer.getHeartrateMonitorSet();
			// 默认开
			if (hrMonitingString == null){
				hrMonitingString = "1";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return hrMonitingString;
	}
	/**
	 * 获取来电
	 * @param context
	 * @return 来电提醒设置
	 */
	public static String getAlertCallString(Context context){
		SetServer setServer;
		String alertCallString = null;
		try {
			setServer = new SetServer(context);
			alertCallString = setServer.getCallerSet();
			if (alertCallString == null){
				alertCallString = "01";
				// Stores the default so later reads find a saved value. setOtherInfo catches its
				// own SQLException, so a failed write still returns "01".
				setOtherInfo(context, Type.caller, alertCallString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return alertCallString;
	}
	/**
	 * 获取短信
	 * @param context
	 * @return 短信提醒设置
	 */
	public static String getAlertSmsString(Context context){
		SetServer setServer;
		String alertSmsString = null;
		try {
			setServer = new SetServer(context);
			alertSmsString = setServer.getSmsSet();
			if (alertSmsString == null){
				alertSmsString = "00";
				// Same pattern as the caller setting, with default "00".
				setOtherInfo(context, Type.sms, alertSmsString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return alertSmsString;
	}
	/**
	 * 获取目标提醒(默认提醒为开)
	 * @param context
	 * @return 是否提醒
	 */
	public static String getGoalRemindString(Context context){
		SetServer setServer;
		String goalRemindString = null;
		try {
			setServer = new SetServer(context);
			goalRemindString = setServer.getGoalRemind();
			if (goalRemindString == null) {
				goalRemindString = "01";
				// The default is stored under Type.aimSwich, the type this reminder is persisted
				// under.
				setOtherInfo(context, Type.aimSwich, goalRemindString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return goalRemindString;
	}
	
	public static void saveHandupString(Context context, String value, boolean isSync){
		SetServer setServer;
		try {
			setServer = new SetServer(context);
			// The isSync flag is passed through unchanged to SetServer.
			setServer.storeHandup(value, isSync);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveHeartRateMonitingString(Context context, String value, boolean isSync){
		SetServer setServer;
		try {
			setServer = new SetServer(context);
			setServer.storeHeartateMonitor(value, isSync);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveLongSitString(Context context, String value, boolean isSync){
		SetServer setServer;
		try {
			setServer = new SetServer(context);
			setServer.storeSedentary(value, true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取闹钟信息
	 * @param context
	 * @return 闹钟1;闹钟2
	 */
	public static String[] getAlarmString(Context context){
		SetServer setServer;
		// Starts as a zero-length array, so on SQLException callers get length 0 and must check
		// the length before indexing.
		String strTemp[] = new String[0];
		try {
			setServer = new SetServer(context);
			String alarmString = setServer.getAlarmSet();
			if (alarmString == null) {
				alarmString = "0,20,11111110,0700;0,20,11111110,0700";
			}
			// The default yields two elements. A stored value with no ';' yields one element, so
			// callers cannot assume two alarms.
			strTemp = alarmString.split(";");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return strTemp;
	}
	/**
	 * 保存闹钟信息
	 * @param context
	 * @param alarmString1
	 * @param alarmString2
	 * @return 保存失败时返回false
	 */
	public static boolean saveAlarmString(Context context, String alarmString1, String alarmString2, boolean isSync){
		SetServer setServer;
		// Only a SQLException turns this to false; null or empty inputs still count as a
		// successful save.
		boolean result = true;
		try {
			setServer = new SetServer(context);
			// Joins the two alarms with ';' so getAlarmString can split them back, e.g. "A" and
			// "B" become "A;B". A null first alarm with a non-null second gives ";B", which splits
			// to an empty first entry plus "B" and keeps the second alarm in place. Two nulls
			// store an empty string.
			StringBuilder sb = new StringBuilder();
			if (alarmString1 != null) {
				sb.append(alarmString1);
			}
			if (alarmString2 != null) {
				sb.append(";" + alarmString2);
			}
			setServer.storeAlarm(sb.toString(), isSync);
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	public static String getSportAim(Context mContext){
		OtherServer otherServer;
		String value = null;
		
		try {
			otherServer = new OtherServer(mContext);
			// The login user may be null here if its lookup failed; that value goes straight to
			// OtherServer.
			Other other = otherServer.getOther(DBUserApi.getLoginUser(mContext), Type.sportAim);
			if (other == null) {
				// A missing record is created with a target of "10000" so later reads find it
				// stored.
				value = "10000";
				DBUserApi.setOtherInfo(mContext, Type.sportAim, value);
			}else{
				value = other.getValue();
			}
			// A stored but blank value also falls back to "10000", but that fallback is not
			// written back.
			if(StringUtil.isBlank(value)) value = "10000";
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static String getLengthUnit(Context mContext){
		OtherServer otherServer;
		String value = null;
		
		try {
			otherServer = new OtherServer(mContext);
			// Same read-default-store pattern as getSportAim, with "0" as the default for both a
			// missing and a blank value.
			Other other = otherServer.getOther(DBUserApi.getLoginUser(mContext), Type.unit_length);
			if (other == null) {
				value = "0";
				DBUserApi.setOtherInfo(mContext, Type.unit_length, value);
			}else{
				value = other.getValue();
			}
			if(StringUtil.isBlank(value)) value = "0";
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static String getWeightUnit(Context mContext){
		OtherServer otherServer;
		String value = null;
		
		try {
			otherServer = new OtherServer(mContext);
			// Same pattern as getLengthUnit, keyed by Type.unit_weight instead.
			Other other = otherServer.getOther(DBUserApi.getLoginUser(mContext), Type.unit_weight);
			if (other == null) {
				value = "0";
				DBUserApi.setOtherInfo(mContext, Type.unit_weight, value);
			}else{
				value = other.getValue();
			}
			if(StringUtil.isBlank(value)) value = "0";
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	public static void setOtherInfo(Context context, Type type, String value){
		OtherServer otherServer;
		try {
			otherServer = new OtherServer(context);
			// Looks up the login user on every call, so the value is stored under whichever user
			// is logged in at that moment.
			otherServer.createOrUpdate(new UserInfoServer(context).getLoginUser(), type, value);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 保存最后一次同步数据的时间
	 * @param mContext
	 * @param data
	 */
	public static void setSyncTime(Context mContext, Date data){
		// Stored as text in timeFormat7; getSyncTime parses it back with the same format, so both
		// must stay in step.
		SharePreferencesUtil.setValueAtKey(mContext, "SYNC_TIME", SystemContant.timeFormat7.format(data));
	}
	/**
	 * 获取同步时间
	 * @param mContext
	 * @return 同步时间
	 */
	public static String getSyncTime(Context mContext){
		// Reads the "checkbox_inch_time" flag from the "config" preferences (default true). It
		// chooses between the timeFormat0/timeFormat3 pair and the timeFormat0s/timeFormat3s pair.
		boolean timeTw = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("checkbox_inch_time", true);
		String timeStr = SharePreferencesUtil.getValueByKey(mContext, "SYNC_TIME", "");
		// No sync has been saved yet, so the localized not-synced text is returned in place of a
		// time.
		if(StringUtil.isBlank(timeStr)){
			timeStr = mContext.getString(R.string.not_sync);
		}else{
			try {
				Date syncTime = SystemContant.timeFormat7.parse(timeStr);
				Calendar c = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				c2.setTime(syncTime);
				if (timeTw) {
					// Renders both the sync time and now in timeFormat6; when the two strings
					// match, the shorter timeFormat0 is used, otherwise timeFormat3.
					if(SystemContant.timeFormat6.format(syncTime).equals(SystemContant.timeFormat6.format(new Date()))){
						timeStr = SystemContant.timeFormat0.format(syncTime);
					} else{
						timeStr = SystemContant.timeFormat3.format(syncTime);
					}
				} else{
					Calendar mCalendar = Calendar.getInstance();
					mCalendar.setTimeInMillis(syncTime.getTime());
					int period = mCalendar.get(Calendar.AM_PM);
					// Same comparison as above, choosing the "s" variants of the formats.
					if(SystemContant.timeFormat6.format(syncTime).equals(SystemContant.timeFormat6.format(new Date()))){
						timeStr = SystemContant.timeFormat0s.format(syncTime);
					} else{
						timeStr = SystemContant.timeFormat3s.format(syncTime);
					}
				}
			} catch (ParseException e) {
				// A stored string that no longer parses in timeFormat7 is shown as not synced
				// rather than raw.
				timeStr = mContext.getString(R.string.not_sync);
				e.printStackTrace();
			}
		}
		return timeStr;
	}
	
	public static String getSmartString(Context context){
		SetServer setServer;
		String smartString = null;
		try {
			setServer = new SetServer(context);
			smartString = setServer.getSmartSet();
			if (smartString == null) {
				// The default is ten "0" fields joined by '-', and it is stored under Type.smart.
				smartString = "0-0-0-0-0-0-0-0-0-0";
				DBUserApi.setOtherInfo(context, Type.smart,smartString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return smartString;
	}
	
	public static String getMusicString(Context context){
		SetServer setServer;
		String musicString = null;
		try {
			setServer = new SetServer(context);
			musicString = setServer.getMusicSet();
			if (musicString == null){
				// Default "01" is stored under Type.music so later reads return it.
				musicString = "01";
				setOtherInfo(context, Type.music, musicString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return musicString;
	}
	
	public static String getFindPhoneString(Context context){
		SetServer setServer;
		String findphoneString = null;
		try {
			setServer = new SetServer(context);
			findphoneString = setServer.getFindPhoneSet();
			if (findphoneString == null) {
				// Default "01" is stored under Type.findphone.
				findphoneString = "01";
				setOtherInfo(context, Type.findphone, findphoneString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return findphoneString;
	}
	
	public static String getAntLostString(Context context){
		SetServer setServer;
		String alertString = null;
		try {
			setServer = new SetServer(context);
			// Logs the server instance and the raw value under the tag "wxf_sql" before the null
			// check, so a missing setting shows up as null in the log.
			Log.d("wxf_sql","getAntLostString server = " + setServer);
			alertString = setServer.getAntLostSet();
			Log.d("wxf_sql","getAntLostString alertString = " + alertString);
			if(alertString == null){
				// Default "00" is stored under Type.antlost.
				alertString = "00";
				setOtherInfo(context, Type.antlost, alertString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return alertString;
	}
	
}
