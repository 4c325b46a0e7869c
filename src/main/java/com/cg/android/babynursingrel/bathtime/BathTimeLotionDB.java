/*
 * Holds one stored lotion row: a name and a long time value in LOTION_NAME and LOTION_TIME, with
 * an ID that ORMLite generates on insert.
 */
package com.cg.android.babynursingrel.bathtime;

import com.j256.ormlite.field.DatabaseField;

public class BathTimeLotionDB {

	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;

	@DatabaseField(columnName = "LOTION_NAME")
	private String lotion_type;

	@DatabaseField(columnName = "LOTION_TIME")
	private long lotion_type_time;

	/**
	 * ORMLite needs this no-argument constructor to build the rows it reads.
	 */
	public BathTimeLotionDB() {
	}

	/**
	 * id stays 0 until the database assigns one on create.
	 */
	public BathTimeLotionDB(String lotion_type, long lotion_type_time) {
		this.lotion_type = lotion_type;
		this.lotion_type_time = lotion_type_time;
	}

	public int getId() {
		return id;
	}

	public String getLotion_type() {
		return lotion_type;
	}

	public long getLotion_type_time() {
		return lotion_type_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLotion_type(String lotion_type) {
		this.lotion_type = lotion_type;
	}

	public void setLotion_type_time(long lotion_type_time) {
		this.lotion_type_time = lotion_type_time;
	}

}
