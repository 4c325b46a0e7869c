/*
 * Holds one stored toy row: a name and a long time value in TOYS_NAME and TOYS_TIME, with an ID
 * that ORMLite generates on insert.
 */
package com.cg.android.babynursingrel.bathtime;

import com.j256.ormlite.field.DatabaseField;

public class BathTimeToysDB {

	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;

	@DatabaseField(columnName = "TOYS_NAME")
	private String toy_type;

	@DatabaseField(columnName = "TOYS_TIME")
	private long toy_type_time;

	/**
	 * ORMLite needs this no-argument constructor to build rows.
	 */
	public BathTimeToysDB() {
	}

	/**
	 * id stays 0 until the database assigns one.
	 */
	public BathTimeToysDB(String toy_type, long toy_type_time) {
		this.toy_type = toy_type;
		this.toy_type_time = toy_type_time;
	}

	public int getId() {
		return id;
	}

	public String getToy_type() {
		return toy_type;
	}

	public long getToy_type_time() {
		return toy_type_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setToy_type(String toy_type) {
		this.toy_type = toy_type;
	}

	public void setToy_type_time(long toy_type_time) {
		this.toy_type_time = toy_type_time;
	}

}
