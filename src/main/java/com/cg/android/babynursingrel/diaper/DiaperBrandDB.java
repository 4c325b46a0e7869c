package com.cg.android.babynursingrel.diaper;

import com.j256.ormlite.field.DatabaseField;

/**
 * OrmLite entity for one diaper brand record and its time.
 */
public class DiaperBrandDB {
	
	/**
	 * OrmLite needs this empty constructor to build objects from rows it reads.
	 */
	public DiaperBrandDB(){
		
	}
	
	public DiaperBrandDB(String diaper_brand, long time) {
		super();
		this.diaper_brand = diaper_brand;
		this.time = time;
	}
	
	/**
	 * The database assigns the id on create, so leave it unset on new objects.
	 */
	@DatabaseField(columnName = "ID",generatedId = true)
	private int id;
	
	@DatabaseField(columnName = "DIAPER_BRAND")
	private String diaper_brand;
	
	@DatabaseField(columnName = "TIME")
	private long time;

	public String getDiaper_brand() {
		return diaper_brand;
	}

	public void setDiaper_brand(String diaper_brand) {
		this.diaper_brand = diaper_brand;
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
