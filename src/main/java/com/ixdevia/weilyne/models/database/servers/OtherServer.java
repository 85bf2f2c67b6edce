package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.entity.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Settings of a user, one Other row per type. A null user stands for the logged-in user.
 */
public class OtherServer {
	private Dao<Other, Integer> otherDao;
	private Context context;

	public OtherServer(Context context) throws SQLException {
		this.context = context;
		// The DAO is obtained once here and reused for every query.
		otherDao = DatabaseHelper.getDataBaseHelper(context).getOtherDao();
	}

	/** the user's setting of the type, or null when none is stored or nobody is logged in */
	public Other getOther(User user, Other.Type type) throws SQLException {
		// A null user is resolved here on every call, so a logout between calls is noticed.
		if (user == null) {
			user = new UserInfoServer(context).getLoginUser();
		}
		if (user == null) {
			return null;
		}
		// queryForFirst returns one row even if several match the user and type, which keeps a
		// single setting per type.
		return otherDao.queryBuilder().where()
				.eq("user_id", user.getId()).and()
				.eq("type", type).queryForFirst();
	}

	/** stores a value changed on the phone, to be sent to the server */
	public Other createOrUpdate(User user, Other.Type type, String value) throws SQLException {
		return createOrUpdate(user, type, value, false);
	}

	/** stores the value, sync telling whether the server already has it */
	public Other createOrUpdate(User user, Other.Type type, String value, boolean sync) throws SQLException {
		if (user == null) {
			user = new UserInfoServer(context).getLoginUser();
		}
		// Reusing the stored row keeps one row per user and type. createOrUpdate then updates by
		// id instead of inserting.
		Other other = getOther(user, type);
		if (other == null) {
			other = new Other();
			other.setUser(user);
			other.setType(type);
		}
		other.setValue(value);
		// Overwritten on every store: a change made on the phone marks the setting unsent even if
		// the server had the old value.
		other.setSync(sync);
		otherDao.createOrUpdate(other);
		return other;
	}
}
