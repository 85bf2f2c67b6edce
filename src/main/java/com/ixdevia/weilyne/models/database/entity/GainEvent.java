package com.ixdevia.weilyne.models.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A firmware version offered by the server: manufacturer code (type1), kind (type2, "02" for
 * band firmware), numeric version code, where to get the file and the release notes.
 */
@DatabaseTable
public class GainEvent {
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String type1;
	@DatabaseField
	private String type2;
	/**
	 * A number kept as text: compare it as a number, since as strings "9" sorts after "10".
	 */
	@DatabaseField
	private String code;
	@DatabaseField
	private String datapath;
	@DatabaseField
	private String cnMsg;
	@DatabaseField
	private String enMsg;

	public String getType1() {
		return type1;
	}
	public void setType1(String type1) {
		this.type1 = type1;
	}
	public String getType2() {
		return type2;
	}
	public void setType2(String type2) {
		this.type2 = type2;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDatapath() {
		return datapath;
	}
	public void setDatapath(String datapath) {
		this.datapath = datapath;
	}
	public String getCnMsg() {
		return cnMsg;
	}
	public void setCnMsg(String cnMsg) {
		this.cnMsg = cnMsg;
	}
	public String getEnMsg() {
		return enMsg;
	}
	public void setEnMsg(String enMsg) {
		this.enMsg = enMsg;
	}
}
