package com.cg.android.babynursingrel.solids;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite row pairing a meal type name with a long time value. ID is generated on insert.
 */
public class SolidsMealTypeDB {

	@DatabaseField(generatedId = true, columnName = "ID")
	private int id;
	
	@DatabaseField(columnName = "SOLIDS_MEAL_TYPE")
	private String meal_type;
	
	@DatabaseField(columnName = "TIME")
	private long time;
	
	/**
	 * ORMLite needs a no-argument constructor to build rows when reading.
	 */
	public SolidsMealTypeDB(){
		
	}

	/**
	 * 
	 * @param mealType the solids meal type
	 * @param time the time stored with the meal type
	 */
	public SolidsMealTypeDB(String mealType, long time) {
		super();
		this.meal_type = mealType;
		this.time = time;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the meal_type
	 */
	public String getMeal_type() {
		return meal_type;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param meal_type the meal_type to set
	 */
	public void setMeal_type(String meal_type) {
		this.meal_type = meal_type;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}
	
	
}
