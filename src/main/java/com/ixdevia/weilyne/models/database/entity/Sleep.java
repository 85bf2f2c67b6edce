/*
 * Maps one night's summary to the sleep table through ORMLite: the owning user's id, a minute
 * count per stage, a score, an upload flag and a lazy collection of stages. The stages are not
 * columns here; ORMLite finds them through the sleep column of each SleepState row. As a worked
 * split, a night from 23:30 to 06:45 gives yestDuration 30 and todayDuration 405.
 */
package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One night's sleep of a user, as the server worked it out from the band's states. Durations
 * are in minutes; times are kept as epoch milliseconds, which the raw SQL of SleepServer
 * compares. Its stages are the SleepState rows pointing at it, in time order.
 */
@DatabaseTable(tableName = "sleep")
public class Sleep {
	/**
	 * Must match the tableName in the annotation; raw SQL that names the table uses this constant,
	 * so the two change together.
	 */
	public static final String TABLE = "sleep";

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private User user;
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date startTime;
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date endTime;
	/**
	 * Whole minutes. Being an Integer, a field that was never set stays null rather than 0, so
	 * readers must check before unboxing.
	 */
	@DatabaseField
	private Integer totalDuration;
	@DatabaseField
	private Integer deepDuration;
	@DatabaseField
	private Integer shallowDuration;
	@DatabaseField
	private Integer dreamDuration;
	@DatabaseField
	private Integer wakeDuration;
	/** minutes before midnight of the wake-up day */
	@DatabaseField
	private Integer yestDuration;
	/** minutes after midnight of the wake-up day */
	@DatabaseField
	private Integer todayDuration;
	@DatabaseField
	private Float score;
	/**
	 * Rows inserted without a value read back as false, which marks the night as unsynced.
	 */
	@DatabaseField(defaultValue = "0")
	private Boolean sync;
	/**
	 * orderColumnName names SleepState's startTime column, sorted ascending by default. The
	 * collection is lazy, so each loop over it queries the database, and a loop broken early
	 * leaves its iterator open unless it is closed.
	 */
	@ForeignCollectionField(orderColumnName = "startTime")
	private ForeignCollection<SleepState> sleepStates;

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
	public Integer getTotalDuration() {
		return totalDuration;
	}
	public void setTotalDuration(Integer totalDuration) {
		this.totalDuration = totalDuration;
	}
	public Integer getDeepDuration() {
		return deepDuration;
	}
	public void setDeepDuration(Integer deepDuration) {
		this.deepDuration = deepDuration;
	}
	public Integer getShallowDuration() {
		return shallowDuration;
	}
	public void setShallowDuration(Integer shallowDuration) {
		this.shallowDuration = shallowDuration;
	}
	public Integer getDreamDuration() {
		return dreamDuration;
	}
	public void setDreamDuration(Integer dreamDuration) {
		this.dreamDuration = dreamDuration;
	}
	public Integer getWakeDuration() {
		return wakeDuration;
	}
	public void setWakeDuration(Integer wakeDuration) {
		this.wakeDuration = wakeDuration;
	}
	public Integer getYestDuration() {
		return yestDuration;
	}
	public void setYestDuration(Integer yestDuration) {
		this.yestDuration = yestDuration;
	}
	public Integer getTodayDuration() {
		return todayDuration;
	}
	public void setTodayDuration(Integer todayDuration) {
		this.todayDuration = todayDuration;
	}
	public Float getScore() {
		return score;
	}
	public void setScore(Float score) {
		this.score = score;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
	/**
	 * Returns the live collection, not a copy; adding to it inserts a SleepState row.
	 */
	public ForeignCollection<SleepState> getSleepStates() {
		return sleepStates;
	}
}
