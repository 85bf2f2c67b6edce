package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Steps of one band record slot of a user. Times are kept as epoch milliseconds, which the raw
 * SQL of SportServer compares; durations are in seconds, distance in metres, calorie in kcal.
 */
@DatabaseTable(tableName = "sport")
public class Sport {
	/**
	 * Must stay equal to the tableName in the annotation above, because raw queries name the table
	 * through this constant.
	 */
	public static final String TABLE = "sport";

	/**
	 * Null until the row is first created; the database then assigns it.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private User user;
	/** 1 static, 2 walk, 3 run */
	@DatabaseField
	private Integer typeCode;
	/** the kind of record as sent to the server; the band's records leave it unset */
	@DatabaseField
	private Integer mode;
	/**
	 * DATE_LONG keeps epoch milliseconds as a number, which is what lets raw SQL compare slots by
	 * time.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date startTime;
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date endTime;
	@DatabaseField
	private Integer stepCount;
	@DatabaseField
	private Integer runStepCount;
	@DatabaseField
	private Integer walkStepCount;
	/**
	 * getAerobics derives from this, so leaving it null or 0 makes the record non-aerobic.
	 */
	@DatabaseField
	private Integer aerobicsCount;
	@DatabaseField
	private Integer time;
	@DatabaseField
	private Integer runtime;
	@DatabaseField
	private Integer walktime;
	@DatabaseField
	private Integer aerobicstime;
	@DatabaseField
	private Integer distance;
	@DatabaseField
	private Float calorie;
	/** rows inserted without a value read back as false: not yet on the server */
	@DatabaseField(defaultValue = "0")
	private Boolean sync;
	/** rows inserted without a value read back as false: not yet written to Google Fit */
	@DatabaseField(defaultValue = "0")
	private Boolean googlefitSync;

	public Integer getId() {
		return id;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Integer getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(Integer typeCode) {
		this.typeCode = typeCode;
	}
	/**
	 * There is no setter, so a mode only comes from a row already stored with one.
	 */
	public Integer getMode() {
		return mode;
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
	public Integer getStepCount() {
		return stepCount;
	}
	public void setStepCount(Integer stepCount) {
		this.stepCount = stepCount;
	}
	public Integer getRunStepCount() {
		return runStepCount;
	}
	public void setRunStepCount(Integer runStepCount) {
		this.runStepCount = runStepCount;
	}
	public Integer getWalkStepCount() {
		return walkStepCount;
	}
	public void setWalkStepCount(Integer walkStepCount) {
		this.walkStepCount = walkStepCount;
	}
	public Integer getAerobicsCount() {
		return aerobicsCount;
	}
	public void setAerobicsCount(Integer aerobicsCount) {
		this.aerobicsCount = aerobicsCount;
	}
	/** whether the record counts as aerobic, i.e. has aerobic steps */
	public Boolean getAerobics() {
		// Never returns null even though the type is Boolean. For example, aerobicsCount null or 0
		// gives false, and 12 gives true.
		return aerobicsCount != null && aerobicsCount > 0;
	}
	public Integer getTime() {
		return time;
	}
	public void setTime(Integer time) {
		this.time = time;
	}
	public Integer getRuntime() {
		return runtime;
	}
	public void setRuntime(Integer runtime) {
		this.runtime = runtime;
	}
	public Integer getWalktime() {
		return walktime;
	}
	public void setWalktime(Integer walktime) {
		this.walktime = walktime;
	}
	public Integer getAerobicstime() {
		return aerobicstime;
	}
	public void setAerobicstime(Integer aerobicstime) {
		this.aerobicstime = aerobicstime;
	}
	public Integer getDistance() {
		return distance;
	}
	public void setDistance(Integer distance) {
		this.distance = distance;
	}
	public Float getCalorie() {
		return calorie;
	}
	public void setCalorie(Float calorie) {
		this.calorie = calorie;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
	public Boolean getGooglefitSync() {
		return googlefitSync;
	}
	public void setGooglefitSync(Boolean googlefitSync) {
		this.googlefitSync = googlefitSync;
	}
}
