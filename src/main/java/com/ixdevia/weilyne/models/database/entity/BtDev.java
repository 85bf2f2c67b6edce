package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A band bound to a user: its device type (productorname, e.g. "B521"), its three-digit
 * manufacturer code (productor, e.g. "016"), its address and its firmware versions.
 */
@DatabaseTable
public class BtDev {
	/**
	 * Assigned by the database on insert; null before.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	/**
	 * Only the user's id is stored; getUser returns a User with just that id until it is
	 * refreshed.
	 */
	@DatabaseField(foreign = true)
	private User user;
	@DatabaseField
	private String productorname;
	@DatabaseField
	private String productor;
	@DatabaseField
	private String mac;
	/**
	 * No default, so a row written without a value reads back as null, not false.
	 */
	@DatabaseField
	private Boolean sync;
	@DatabaseField
	private String coreVersion;
	@DatabaseField
	private String nordicVersion;
	/** set while a firmware update is pending a restart of the band */
	@DatabaseField
	private Boolean willReset;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getProductorname() {
		return productorname;
	}
	public void setProductorname(String productorname) {
		this.productorname = productorname;
	}
	public String getProductor() {
		return productor;
	}
	public void setProductor(String productor) {
		this.productor = productor;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public Boolean getSync() {
		return sync;
	}
	public void setSync(Boolean sync) {
		this.sync = sync;
	}
	public String getCoreVersion() {
		return coreVersion;
	}
	public void setCoreVersion(String coreVersion) {
		this.coreVersion = coreVersion;
	}
	public String getNordicVersion() {
		return nordicVersion;
	}
	public void setNordicVersion(String nordicVersion) {
		this.nordicVersion = nordicVersion;
	}
	public Boolean getWillReset() {
		return willReset;
	}
	public void setWillReset(Boolean willReset) {
		this.willReset = willReset;
	}
}
