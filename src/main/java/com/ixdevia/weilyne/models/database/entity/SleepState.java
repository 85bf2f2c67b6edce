package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One stage of a Sleep: a span in one State.
 */
@DatabaseTable
public class SleepState {

	/**
	 * Sleep stages with the codes the server sends for them ("stateCode" of a sleep state).
	 */
	public enum State {
		/**
		 * ORMLite stores an enum field by its constant name, so renaming a constant leaves stored
		 * rows unreadable. The codes are only for matching server data.
		 */
		deep("0"), shallow("1"), insleep("2"), wake("3"), dream("4");

		private final String code;

		State(String code) {
			this.code = code;
		}

		/** the stage for a server code, or null for an unknown one */
		public static State code2State(String code) {
			// Comparing state.code to the argument keeps a null code from throwing: it matches
			// nothing and yields null.
			for (State state : values()) {
				if (state.code.equals(code)) {
					return state;
				}
			}
			return null;
		}
	}

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField(foreign = true)
	private Sleep sleep;
	/**
	 * Epoch milliseconds; a stage lies within its Sleep's startTime to endTime.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date startTime;
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date endTime;
	@DatabaseField
	private State state;

	public Sleep getSleep() {
		return sleep;
	}
	public void setSleep(Sleep sleep) {
		this.sleep = sleep;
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
	public State getState() {
		return state;
	}
	public void setState(State state) {
		this.state = state;
	}
}
