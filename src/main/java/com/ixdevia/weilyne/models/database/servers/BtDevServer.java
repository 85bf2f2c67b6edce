/*
 * Reads and writes Bluetooth device rows (BtDev) through the ORMLite DAO taken from the shared
 * DatabaseHelper. Lookups are scoped to a user; when the caller passes a null user, getBtDev and
 * getAllDevice fall back to the logged-in user from UserInfoServer and return null if there is
 * none. Writes either insert a device only when no stored row matches it, or delete it together
 * with every device of its user.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

public class BtDevServer {
	public Dao<BtDev, Integer> btDevDao;
	private DatabaseHelper dbHelper;
	private Context context;

	public BtDevServer(Context context) throws SQLException {
		this.context = context;
		dbHelper = DatabaseHelper.getDataBaseHelper(context);
		btDevDao = dbHelper.getBtDevDao();
	}

	/**
	 * queryForMatching uses the non-null fields of dev as the filter, so createOrUpdate runs only
	 * when no stored row equals it on those fields.
	 */
	public void createOrUpdateDevice(BtDev dev) throws SQLException {
		List<BtDev> lstDev = btDevDao.queryForMatching(dev);
		if (lstDev == null || lstDev.size() == 0) {
			btDevDao.createOrUpdate(dev);
		}
	}

	public void removeDevice(BtDev btDev) throws SQLException {
		btDevDao.delete(btDev);

		// This second delete removes every BtDev whose user_id is this device's user, so all of
		// that user's devices go; btDev.getUser() must not be null.
		DeleteBuilder<BtDev, Integer> deleteBuilder = btDevDao.deleteBuilder();
		deleteBuilder.where().eq("user_id", btDev.getUser().getId());
		deleteBuilder.delete();
		
		LogUtil.i("removeDevice all device");
	}

	
	public BtDev getBtDev(User user, String addr) throws SQLException {
		BtDev btDev = null;
		
		if(user == null){
			UserInfoServer uis = new UserInfoServer(context);
			user = uis.getLoginUser();
		}
		if (user == null) {
			return btDev;
		}
		// Only user and productorname are set, so the match is on those two columns; the first
		// match is returned, or null when none exist.
		BtDev dev = new BtDev();
		dev.setUser(user);
		dev.setProductorname(addr);
		List<BtDev> btDevList = btDevDao.queryForMatchingArgs(dev);

		if(btDevList.size() > 0){
			btDev = btDevList.get(0);
		}
		
		return btDev;
	}
	
	public List<BtDev> getAllDevice(User user) throws SQLException {
		
		if(user == null){
			UserInfoServer uis = new UserInfoServer(context);
			user = uis.getLoginUser();
		}
		if (user == null) {
			return null;
		}
		BtDev dev = new BtDev();
		dev.setUser(user);
		return btDevDao.queryForMatchingArgs(dev);
	}

}
