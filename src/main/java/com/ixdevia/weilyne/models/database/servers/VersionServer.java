/*
 * Stores version records as GainEvent rows and reports which stored record is newest for a product
 * and type, comparing codes as integers. checkUpgrade builds on getVersion to decide whether a
 * given version number is above the stored one.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.entity.GainEvent;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class VersionServer {
	
	public static final String BAND_VERTION = "band_vertion";//固件版本号
	public static final String APP_VERTION = "app_vertion";//app版本号
	public static final String NORDIC_VERTION = "nordic_vertion";//nordic芯片版本号
	public static final String VERTION_ADDRESS = "vertion_address";//服务器返回的版本下载地址
	public static final String TEMP_STR = "9876";
	public static final String UPGRADE_MD5_OR_EXPLAIN = "upgrade_md5_or_explains";
	public static final String UPGRADE_BAND_EXPLAIN = "upgrade_band_explains";
	String vertionAddress = null;//服务器下载地址
	String md5_or_explains = null;
	String bandExplains = null;
	private DatabaseHelper dbHelper;
	private Context context;
	public Dao<GainEvent, Integer> gainEventDao;
	public VersionServer(Context context) throws SQLException {
		this.context = context;
		dbHelper= DatabaseHelper.getDataBaseHelper(context);
		gainEventDao = dbHelper.getGainEventDao();
	}
	
	public void save(GainEvent gainEvent) throws SQLException{
		gainEventDao.createOrUpdate( gainEvent );
	}
	
	
	/**
	 * Matches rows against the product and type set on a probe object, then returns the one with
	 * the largest numeric code, keeping the earlier row on ties. For example, codes "3", "12" and
	 * "7" give "12". Returns null with no match, and a non-numeric code throws
	 * NumberFormatException.
	 */
	public GainEvent getVersion( String product, String type )throws SQLException {
		
		GainEvent gainEvent = new GainEvent();
		gainEvent.setType1(product);
		gainEvent.setType2(type);
		
		List<GainEvent> gainEvents = gainEventDao.queryForMatching( gainEvent );
		GainEvent maxGainEvent = null;
		if (gainEvents != null && gainEvents.size() != 0)
		{
			for ( GainEvent event : gainEvents )
			{
				if(maxGainEvent == null){
					maxGainEvent = event;
				}
				int max = Integer.parseInt(maxGainEvent.getCode());
				int other = Integer.parseInt(event.getCode());
				if(max < other){
					maxGainEvent = event;
				}
				
			}
			return maxGainEvent;
		}
		return null;
	}
	
	public boolean checkUpgrade(String product , String type ,int latestVersion)throws SQLException{
		GainEvent g = getVersion(product,type);
		// True when nothing is stored or the stored code is below latestVersion, e.g. stored 12
		// against latest 13 gives true.
		return g == null || Integer.valueOf(g.getCode()) < latestVersion;
	}

}
