package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Rows map to the WEIGHT table through ORMLite, and the class can be serialized. A non-null
 * babyInfo and doctorVisit are serialized along with it, so their classes must be serializable
 * too.
 */
@DatabaseTable(tableName = "WEIGHT")
public class WeightMeasurement implements Serializable, Comparable<WeightMeasurement>{
	
	/**
	 * This value is fixed so that serialized forms stay readable after compatible changes. Change
	 * it only when the fields change incompatibly.
	 */
	private static final long serialVersionUID = -5384193350325924865L;
    
    @DatabaseField(generatedId = true, columnName = "ID")
    private int id;
    
    @DatabaseField(columnName = "RECORD_DATE")
    private Date recordDate;
    @DatabaseField(columnName = "WEIGHT_UNIT")
    private int weightUnit;
    /**
     * The weight is kept in two int columns, weightValue and weightValueDec, next to a unit code.
     * Nothing in this class combines them.
     */
    @DatabaseField(columnName = "WEIGHT_VALUE")
    private int weightValue;
    @DatabaseField(columnName = "WEIGHT_VALUE_DEC")
    private int weightValueDec;
    @DatabaseField(columnName = "NOTES")
    private String notes;
    
	@DatabaseField(canBeNull = false, foreign = true)
    private BabyInfo babyInfo;
	
	/**
	 * Optional, and null when the measurement is not attached to a doctor visit.
	 */
	@DatabaseField(canBeNull = true, foreign = true, columnName = "DOCTOR_VISIT")
    private DoctorVisit doctorVisit;
	
	/**
	 * ORMLite creates instances through this no-argument constructor, so it has to stay.
	 */
	public WeightMeasurement(){
		
	}

	/**
	 * @param babyInfo
	 * @param recordDate
	 * @param weightUnit
	 * @param weightValue
	 * @param weightValueDec
	 * @param notes
	 * @param doctorVisit
	 */
	public WeightMeasurement(BabyInfo babyInfo, Date recordDate, int weightUnit,
			int weightValue, int weightValueDec, String notes, DoctorVisit doctorVisit) {
		this.babyInfo = babyInfo;
		this.recordDate = recordDate;
		this.weightUnit = weightUnit;
		this.weightValue = weightValue;
		this.weightValueDec = weightValueDec;
		this.notes = notes;
		this.doctorVisit = doctorVisit;
	}
	
	/**
	 * Sorts newest first, because a later recordDate compares as smaller. Equal dates return 0. A
	 * null recordDate throws NullPointerException.
	 */
	@Override
	public int compareTo(WeightMeasurement another) {
		if(this.recordDate.after(another.getRecordDate())) {
			return -1;
		} else if(this.recordDate.equals(another.getRecordDate())) {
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
	 * @return the doctorVisit
	 */
	public DoctorVisit getDoctorVisit() {
		return doctorVisit;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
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
	 * @return the weightUnit
	 */
	public int getWeightUnit() {
		return weightUnit;
	}

	/**
	 * @return the weightValue
	 */
	public int getWeightValue() {
		return weightValue;
	}

	/**
	 * @return the weightValueDec
	 */
	public int getWeightValueDec() {
		return weightValueDec;
	}

	/**
	 * @param babyInfo the babyInfo to set
	 */
	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	/**
	 * @param doctorVisit the doctorVisit to set
	 */
	public void setDoctorVisit(DoctorVisit doctorVisit) {
		this.doctorVisit = doctorVisit;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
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

	/**
	 * @param weightUnit the weightUnit to set
	 */
	public void setWeightUnit(int weightUnit) {
		this.weightUnit = weightUnit;
	}

	/**
	 * @param weightValue the weightValue to set
	 */
	public void setWeightValue(int weightValue) {
		this.weightValue = weightValue;
	}

	/**
	 * @param weightValueDec the weightValueDec to set
	 */
	public void setWeightValueDec(int weightValueDec) {
		this.weightValueDec = weightValueDec;
	}
}
