/*
 * ORMLite-mapped row for one saved conditioner name, holding a generated integer ID and the
 * creation time in milliseconds. The no-argument constructor serves ORMLite when it reads rows.
 * The two-argument one is used when a new name is added, and it leaves the ID for the database to
 * assign.
 */
package com.cg.android.babynursingrel.bathtime;

import com.j256.ormlite.field.DatabaseField;

public class BathTimeConditionerDB {
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;
	@DatabaseField(columnName = "CONDITIONER_NAME")
	private String conditioner_type;
	@DatabaseField(columnName = "CONDITIONER_TIME")
	private long conditioner_type_time;

	public BathTimeConditionerDB() {}

	public BathTimeConditionerDB(String str, long l) {
		conditioner_type = str;
		conditioner_type_time = l;
	}

	public String getConditioner_type() {
		return conditioner_type;
	}

	public long getConditioner_type_time() {
		return conditioner_type_time;
	}

	public int getId() {
		return id;
	}

	public void setConditioner_type(String conditioner_type) {
		this.conditioner_type = conditioner_type;
	}

	public void setConditioner_type_time(long conditioner_type_time) {
		this.conditioner_type_time = conditioner_type_time;
	}

	public void setId(int id) {
		this.id = id;
	}
}
