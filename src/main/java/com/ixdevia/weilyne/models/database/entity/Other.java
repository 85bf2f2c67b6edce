/*
 * One row holds one setting of one user as text, under a Type. The table itself allows several
 * rows per user and type; OtherServer keeps it to one by updating the first row it finds. sync
 * reads back false for rows inserted without it.
 */
package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One setting of a user, as text, with whether the server has it.
 */
@DatabaseTable
public class Other {

	public enum Type {
		sportAim, alarm, music, caller, sedentary, aimSwich, unit_length, unit_weight, smart, sms,
		findphone, antlost, handup, heartrateMonitor
	}

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private User user;
	/**
	 * ORMLite stores an enum by its constant name, so renaming a constant leaves stored rows that
	 * no longer match it.
	 */
	@DatabaseField
	private Type type;
	@DatabaseField
	private String value;
	@DatabaseField(defaultValue = "0")
	private Boolean sync;

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public Type getType() {
		return type;
	}
	public void setType(Type type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
}
