package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A movement count of the band during sleep (history records of type 2). The app keeps the
 * table but stores no rows in it.
 */
@DatabaseTable
public class SleepMotion {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private User user;
	/**
	 * Epoch milliseconds, like the times of the other band tables.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date time;
	/**
	 * No accessors exist, so only ORMLite reads or fills these fields.
	 */
	@DatabaseField
	private Integer value;
}
