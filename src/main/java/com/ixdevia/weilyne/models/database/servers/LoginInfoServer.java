package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;
import android.content.SharedPreferences;

import dolphin.tools.util.StringUtil;

/**
 * The logged-in account, kept in the app's preferences; an empty account means nobody is logged
 * in.
 */
public class LoginInfoServer {
	private static final String PREFS = "login_info";
	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String FIRST_LOGIN = "first_login";

	private SharedPreferences preferences;

	public LoginInfoServer(Context context) {
		// MODE_PRIVATE limits the file to this app.
		preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Only built by getLoginInfo, so its account is never blank.
	 */
	public static class LoginInfo {
		private String account;

		public String getAccount() {
			return account;
		}
	}

	/** the logged-in account, or null when nobody is logged in */
	public LoginInfo getLoginInfo() {
		String account = preferences.getString(ACCOUNT, null);
		if (StringUtil.isBlank(account)) {
			return null;
		}
		LoginInfo info = new LoginInfo();
		info.account = account;
		return info;
	}

	/** saving an empty account logs out */
	public void saveLoginInfo(String account, String password) {
		// commit() writes synchronously, so getLoginInfo called right after already sees the new
		// account.
		preferences.edit().putString(ACCOUNT, account).putString(PASSWORD, password).commit();
	}

	/** set after a login until the first download of the account's history */
	public void setIsFirstLogin(boolean isFirstLogin) {
		preferences.edit().putBoolean(FIRST_LOGIN, isFirstLogin).commit();
	}

	public boolean isFirstLogin() {
		// Defaults to false, so an install that never logged in does not count as a first login.
		return preferences.getBoolean(FIRST_LOGIN, false);
	}
}
