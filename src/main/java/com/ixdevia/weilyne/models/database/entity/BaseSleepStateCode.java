package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One raw state code of the band inside a BaseSleepState segment, one per state cycle.
 */
@DatabaseTable
public class BaseSleepStateCode {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private Byte value;
	/**
	 * Only the parent's id is stored; the rest of the BaseSleepState is not loaded with the code.
	 */
	@DatabaseField(foreign = true)
	private BaseSleepState baseSleepState;

	public Byte getValue() {
		return value;
	}
	public void setValue(Byte value) {
		this.value = value;
	}
	public BaseSleepState getBaseSleepState() {
		return baseSleepState;
	}
	public void setBaseSleepState(BaseSleepState baseSleepState) {
		this.baseSleepState = baseSleepState;
	}
}
