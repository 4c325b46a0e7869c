/*
 * ORMLite-mapped row holding a diaper size string and a long time value, stored in the DIAPER_SIZE
 * and TIME columns under an ID key.
 */
package com.cg.android.babynursingrel.diaper;

import com.j256.ormlite.field.DatabaseField;

public class DiaperSizeDB {
	
	/**
	 * ORMLite needs a no-argument constructor to build objects from query rows.
	 */
	public DiaperSizeDB(){
		
	}
	
	public DiaperSizeDB(String diaper_size, long time) {
		super();
		this.diaper_size = diaper_size;
		this.time = time;
	}
	
	/**
	 * generatedId lets the database assign the key when the row is created, so the field stays 0
	 * until then.
	 */
	@DatabaseField(columnName = "ID",generatedId = true)
	private int id;
	
	@DatabaseField(columnName = "DIAPER_SIZE")
	private String diaper_size;
	
	@DatabaseField(columnName = "TIME")
	private long time;

	public String getDiaper_size() {
		return diaper_size;
	}

	public void setDiaper_size(String diaper_size) {
		this.diaper_size = diaper_size;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
