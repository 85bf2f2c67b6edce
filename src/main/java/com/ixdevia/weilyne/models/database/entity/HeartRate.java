package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One heart rate reading (bpm) of a user, of one of three kinds.
 */
@DatabaseTable
public class HeartRate {
	/** read by the band through the day */
	public static final Integer TPYE_ALLDAY = 1;
	/** a resting reading measured on request */
	public static final Integer TPYE_STATIC = 2;
	/** read during a run */
	public static final Integer TPYE_RUNTIME = 3;

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private User user;
	/**
	 * One of the TPYE_* constants; the column is a plain Integer, so other values are not
	 * rejected.
	 */
	@DatabaseField
	private Integer type;
	@DatabaseField
	private Integer value;
	/**
	 * Stored as epoch milliseconds in a long column, so times compare and sort numerically.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date time;
	/** rows inserted without a value read back as false, so new readings start out unsynced */
	@DatabaseField(defaultValue = "0")
	private Boolean sync;

	public Integer getId() {
		return id;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getValue() {
		return value;
	}
	public void setValue(Integer value) {
		this.value = value;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
}
