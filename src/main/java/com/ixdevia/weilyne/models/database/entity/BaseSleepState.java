/*
 * Maps one sleep-state record to an ORMLite table: a span from startTime to endTime with two
 * integer counters, a sync flag, the owning User stored as a foreign key, and a collection of
 * BaseSleepStateCode child rows. Extending BaseDaoEnabled lets an instance create or update itself
 * once a DAO is attached. The string constants name columns for building queries against this
 * table.
 */
package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class BaseSleepState extends BaseDaoEnabled<BaseSleepState, Integer>{
	public static final String TABLE = BaseSleepState.class.getSimpleName();
	public static final String ID = "id";
	/**
	 * generatedId makes the database assign the key on insert, so new instances should leave id
	 * null.
	 */
	@DatabaseField(generatedId=true)
	private Integer id;
	
	public static final String SYNC = "sync";
	/**
	 * The column defaults to 0, which reads back as false, so a row stored without a sync value
	 * counts as unsynced.
	 */
	@DatabaseField(defaultValue = "0")
	private Boolean sync;
	
	public static final String TIME = "startTime";
	/**
	 * DATE_LONG stores the date as epoch milliseconds in a numeric column.
	 */
	@DatabaseField(dataType=DataType.DATE_LONG)
	private Date startTime;
    @DatabaseField(dataType=DataType.DATE_LONG)
	private Date endTime;
	
    @DatabaseField()
    private Integer stateNum;
    @DatabaseField()
    private Integer stateCyc;

	public static final String USER_ID = "user_id";
	/**
	 * Only the user's id is stored, in the user_id column that USER_ID names; a loaded User has
	 * just its id filled unless refreshed.
	 */
	@DatabaseField(foreign=true)
	private User user;
	
	/**
	 * ORMLite fills this when the row is read, holding the BaseSleepStateCode rows whose foreign
	 * key points back here; it stays null on an instance built in code until set.
	 */
	@ForeignCollectionField
	private ForeignCollection<BaseSleepStateCode> stateCode;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Integer getStateNum() {
		return stateNum;
	}
	public void setStateNum(Integer stateNum) {
		this.stateNum = stateNum;
	}
	public Integer getStateCyc() {
		return stateCyc;
	}
	public void setStateCyc(Integer stateCyc) {
		this.stateCyc = stateCyc;
	}
	public ForeignCollection<BaseSleepStateCode> getStateCode() {
		return stateCode;
	}
	public void setStateCode(ForeignCollection<BaseSleepStateCode> stateCode) {
		this.stateCode = stateCode;
	}

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
