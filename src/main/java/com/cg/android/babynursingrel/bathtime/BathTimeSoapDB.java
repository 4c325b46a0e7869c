/*
 * Holds one stored soap row: a name and a long time value in SOAP_NAME and SOAP_TIME, with an ID
 * that ORMLite generates on insert.
 */
package com.cg.android.babynursingrel.bathtime;

import com.j256.ormlite.field.DatabaseField;

public class BathTimeSoapDB {

	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;

	@DatabaseField(columnName = "SOAP_NAME")
	private String soap_type;

	@DatabaseField(columnName = "SOAP_TIME")
	private long soap_type_time;

	/**
	 * ORMLite needs this no-argument constructor to build rows.
	 */
	public BathTimeSoapDB() {
	}

	/**
	 * id stays 0 until the database assigns one.
	 */
	public BathTimeSoapDB(String soap_type, long soap_type_time) {
		this.soap_type = soap_type;
		this.soap_type_time = soap_type_time;
	}

	public int getId() {
		return id;
	}

	public String getSoap_type() {
		return soap_type;
	}

	public long getSoap_type_time() {
		return soap_type_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSoap_type(String soap_type) {
		this.soap_type = soap_type;
	}

	public void setSoap_type_time(long soap_type_time) {
		this.soap_type_time = soap_type_time;
	}

}
