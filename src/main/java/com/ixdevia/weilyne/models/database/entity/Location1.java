/*
 * ORMLite maps each Location1 to one row of its own table. The user column holds only the owning
 * User's id, so getUser on a queried row gives a User whose other fields stay unset unless
 * refreshed. The id is generated on insert and has no accessor.
 */
package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One GPS fix of a run: x is the longitude, y the latitude, direct the bearing (may be unset),
 * speed in m/s.
 */
@DatabaseTable
public class Location1 {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private User user;
	/**
	 * Kept as epoch milliseconds, so a run's track can be picked out by a numeric time range.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date time;
	@DatabaseField
	private Float x;
	@DatabaseField
	private Float y;
	@DatabaseField
	private Float direct;
	@DatabaseField
	private Float speed;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public Float getX() {
		return x;
	}
	public void setX(Float x) {
		this.x = x;
	}
	public Float getY() {
		return y;
	}
	public void setY(Float y) {
		this.y = y;
	}
	public Float getDirect() {
		return direct;
	}
	public void setDirect(Float direct) {
		this.direct = direct;
	}
	public Float getSpeed() {
		return speed;
	}
	public void setSpeed(Float speed) {
		this.speed = speed;
	}
}
