package com.ixdevia.weilyne.models.database.entity;

import com.ixdevia.weilyne.constant.Sex;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The account's profile; id is the account name (phone number or e-mail). Height (cm) and
 * weight (kg) are set as text from the screens and the server and kept as whole numbers.
 */
@DatabaseTable
public class User {
	/**
	 * The account name is the primary key and is not generated, so it must be set before create.
	 * Changing it and saving writes a second row rather than renaming the first.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String nickname;
	/**
	 * Stored by constant name, so renaming a Sex constant breaks rows already saved.
	 */
	@DatabaseField
	private Sex sex;
	@DatabaseField
	private String birthday;
	@DatabaseField
	private Integer height;
	@DatabaseField
	private Integer weight;
	@DatabaseField
	private String address;
	/** Base64 text of the portrait image */
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String portrait;
	@DatabaseField
	private String portraitUrl;
	/** true while the profile has not been filled in */
	@DatabaseField
	private Boolean isEmpty;
	/**
	 * Rows inserted without a value read back as false.
	 */
	@DatabaseField(defaultValue = "0")
	private Boolean sync;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public Sex getSex() {
		return sex;
	}
	public void setSex(Sex sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public Integer getHeight() {
		return height;
	}
	/** whole centimetres as text, e.g. "175"; null clears it */
	public void setHeight(String height) {
		// Integer.valueOf accepts only a whole number. "175" works, but "", " 175" or "175.5"
		// throw NumberFormatException and leave height unchanged.
		this.height = height == null ? null : Integer.valueOf(height);
	}
	public Integer getWeight() {
		return weight;
	}
	/** whole kilograms as text, e.g. "70"; null clears it */
	public void setWeight(String weight) {
		// As with height: "70" works, while "70.5" or "" throw and the old weight stays.
		this.weight = weight == null ? null : Integer.valueOf(weight);
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getPortraitUrl() {
		return portraitUrl;
	}
	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}
	public Boolean getIsEmpty() {
		return isEmpty;
	}
	public void setIsEmpty(Boolean isEmpty) {
		this.isEmpty = isEmpty;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
}
