/*
 * Holds one stored shampoo row: a name and a long time value in SHAMPOO_NAME and SHAMPOO_TIME,
 * with an ID that ORMLite generates on insert.
 */
package com.cg.android.babynursingrel.bathtime;

import com.j256.ormlite.field.DatabaseField;

public class BathTimeShampooDB {

	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;

	@DatabaseField(columnName = "SHAMPOO_NAME")
	private String shampoo_type;

	@DatabaseField(columnName = "SHAMPOO_TIME")
	private long shampoo_type_time;

	/**
	 * ORMLite builds the rows it reads through this no-argument constructor.
	 */
	public BathTimeShampooDB() {
	}

	/**
	 * id stays 0 until the database assigns one on create.
	 */
	public BathTimeShampooDB(String shampoo_type, long shampoo_type_time) {
		this.shampoo_type = shampoo_type;
		this.shampoo_type_time = shampoo_type_time;
	}

	public int getId() {
		return id;
	}

	public String getShampoo_type() {
		return shampoo_type;
	}

	public long getShampoo_type_time() {
		return shampoo_type_time;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setShampoo_type(String shampoo_type) {
		this.shampoo_type = shampoo_type;
	}

	public void setShampoo_type_time(long shampoo_type_time) {
		this.shampoo_type_time = shampoo_type_time;
	}
}
