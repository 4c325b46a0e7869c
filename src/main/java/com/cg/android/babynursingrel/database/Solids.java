package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Rows map to the SOLIDS table through ORMLite, and the class can also be serialized. A non-null
 * babyInfo is serialized with it, so BabyInfo must be serializable too.
 */
@DatabaseTable(tableName = "SOLIDS")
public class Solids implements Serializable, Comparable<Solids>{
	
	private static final long serialVersionUID = 5344234306099844842L;

	@DatabaseField(generatedId = true, columnName = "ID")
	private int id;
	
	// foreign key to BabyInfo collection
	@DatabaseField(foreign = true, canBeNull = false)
	private BabyInfo babyInfo;
	
	@DatabaseField(columnName = "RECORD_DATE")
    private Date recordDate;
    @DatabaseField(columnName = "MEAL_TYPE")
    private int mealType;
    @DatabaseField(columnName = "FOOD")
    private String food;
    @DatabaseField(columnName = "NOTES")
    private String notes;
    
    /**
     * ORMLite creates instances through this no-argument constructor, so it has to stay.
     */
    public Solids(){
    	
    }

	/**
	 * @param babyInfo
	 * @param recordDate
	 * @param mealType
	 * @param food
	 * @param notes
	 */
	public Solids(BabyInfo babyInfo, Date recordDate, int mealType,
			String food, String notes) {
		this.babyInfo = babyInfo;
		this.recordDate = recordDate;
		this.mealType = mealType;
		this.food = food;
		this.notes = notes;
	}

	/**
	 * Sorts newest first, because a later recordDate compares as smaller. Equal dates return 0. A
	 * null recordDate on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(Solids another) {
		if(recordDate.after(another.getRecordDate())) {
			return -1;
		} else if(recordDate.equals(another.getRecordDate())) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * @return the babyInfo
	 */
	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	/**
	 * @return the food
	 */
	public String getFood() {
		return food;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the mealType
	 */
	public int getMealType() {
		return mealType;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @return the recordDate
	 */
	public Date getRecordDate() {
		return recordDate;
	}

	/**
	 * @param babyInfo the babyInfo to set
	 */
	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	/**
	 * @param food the food to set
	 */
	public void setFood(String food) {
		this.food = food;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param mealType the mealType to set
	 */
	public void setMealType(int mealType) {
		this.mealType = mealType;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @param recordDate the recordDate to set
	 */
	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}
}
