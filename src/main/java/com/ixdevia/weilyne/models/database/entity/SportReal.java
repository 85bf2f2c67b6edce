package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One GPS run: its span, steps, distance (m), calorie (kcal), speed, pace, step frequencies and
 * average heart rate. Its track is the Location1 rows and its heart rates the TPYE_RUNTIME
 * HeartRate rows within the span.
 */
@DatabaseTable
public class SportReal {
	/**
	 * Null until the row is first created; the database then assigns it.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private User user;
	/**
	 * The span decides which Location1 and HeartRate rows belong to the run. Moving either end
	 * moves rows in or out of it.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date startTime;
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date endTime;
	/**
	 * Boxed numbers, so a value never measured stays null rather than 0.
	 */
	@DatabaseField
	private Integer stepCount;
	@DatabaseField
	private Integer distance;
	@DatabaseField
	private Float calorie;
	@DatabaseField
	private Integer speed;
	@DatabaseField
	private Integer pace;
	@DatabaseField
	private Integer freq;
	@DatabaseField
	private Integer freqland;
	/**
	 * A single average; the separate readings are the HeartRate rows within the span.
	 */
	@DatabaseField
	private Integer avgHeart;
	/** rows inserted without a value read back as false: not yet on the server */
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
	public Integer getSpeed() {
		return speed;
	}
	public void setSpeed(Integer speed) {
		this.speed = speed;
	}
	public Integer getPace() {
		return pace;
	}
	public void setPace(Integer pace) {
		this.pace = pace;
	}
	public Integer getFreq() {
		return freq;
	}
	public void setFreq(Integer freq) {
		this.freq = freq;
	}
	public Integer getFreqland() {
		return freqland;
	}
	public void setFreqland(Integer freqland) {
		this.freqland = freqland;
	}
	public Integer getAvgHeart() {
		return avgHeart;
	}
	public void setAvgHeart(Integer avgHeart) {
		this.avgHeart = avgHeart;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
}
