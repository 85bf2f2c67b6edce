/*
 * Saves and reads Location1 rows through the ORMLite DAO from the shared DatabaseHelper.
 * saveLocations writes a list one row at a time with createOrUpdate, and getLocations returns
 * every row whose time lies in an inclusive range, with no other filter and in database order.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.entity.Location1;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class LocationServer {
	private DatabaseHelper dbHelper;
	private Dao<Location1, Integer> locationsDao;
	private Context context;
	
	public LocationServer(Context context) throws SQLException{
		this.context = context;
		dbHelper = DatabaseHelper.getDataBaseHelper(context);
		locationsDao = dbHelper.getLocationsDao();
	}
	
	/**
	 * An empty list writes nothing; a failure part way leaves earlier rows saved.
	 */
	public void saveLocations(List<Location1> locations) throws SQLException{
		for(Location1 info : locations){
			locationsDao.createOrUpdate(info);
		}
	}
	
	public List<Location1> getLocations(Date start, Date end) throws SQLException{
		return locationsDao.queryBuilder()
				.where().between("time", start, end).query();
	}

}
