/*
 * Records one height measurement for a baby in the HEIGHT table, as a unit code with whole and
 * decimal int parts. A record can also carry notes and an optional link to the doctor visit where
 * it was taken. Rows are built either by ORMLite through the empty constructor or by callers
 * through the full one. compareTo sorts them latest date first.
 */
package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName="HEIGHT")
public class HeightMeasurement implements Serializable,Comparable<HeightMeasurement>{

	/**
	 * A fixed serialization identifier, so serialized instances do not depend on a computed one.
	 */
	private static final long serialVersionUID = -5322929178313948039L;

	@DatabaseField(generatedId=true,columnName="ID")
	private int id;
	
	/**
	 * Stored as the baby's id in a NOT NULL column, so a height cannot be created without a baby.
	 */
	@DatabaseField(canBeNull=false,foreign=true)
	private BabyInfo babyInfo;
	
	@DatabaseField(columnName="RECORD_DATE")
	private Date recordDate;
	
	@DatabaseField(columnName="HEIGHT_UNIT")
	private int heightUnit;
	
	@DatabaseField(columnName="HEIGHT_VALUE")
	private int heightValue;
	
	@DatabaseField(columnName="HEIGHT_VALUE_DEC")
	private int heightValueDec;

	@DatabaseField(columnName="NOTES")
	private String notes;
	
	/**
	 * May stay null for measurements taken outside a visit; when it is set, only the visit id is
	 * stored.
	 */
	@DatabaseField(columnName="DOCTOR_VISIT",canBeNull=true,foreign=true)
	private DoctorVisit doctorVisit;
	
	/**
	 * ORMLite instantiates rows through this constructor and then fills the fields from the
	 * columns.
	 */
	public HeightMeasurement ()
	{
		
	}
	/**
	 * Takes every column except the generated id, so a new object keeps id 0 until it is inserted.
	 */
	public HeightMeasurement (BabyInfo babyInfo,Date recordDate, int heightUnit, int heightValue,int  heightValueDec, String notes,DoctorVisit doctorVisit)
	{
		this.babyInfo        = babyInfo;
        this.recordDate      = recordDate;
        this.heightUnit      = heightUnit;
        this.heightValue     = heightValue;
        this.heightValueDec  = heightValueDec;
        this.notes           = notes;
        this.doctorVisit     = doctorVisit;
	}
	/**
	 * A later recordDate returns -1, so sorting puts the most recent height first. A null date on
	 * either side throws NullPointerException.
	 */
	@Override
	public int compareTo(HeightMeasurement height) {
		if(recordDate.after(height.getRecordDate()))
			return -1;
		if(recordDate.equals(height.getRecordDate()))
			return 0;
		return 1;
	}

	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	public DoctorVisit getDoctorVisit() {
		return doctorVisit;
	}

	public int getHeightUnit() {
		return heightUnit;
	}

	public int getHeightValue() {
		return heightValue;
	}

	public int getHeightValueDec() {
		return heightValueDec;
	}

	public int getId() {
		return id;
	}

	public String getNotes() {
		return notes;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	public void setDoctorVisit(DoctorVisit doctorVisit) {
		this.doctorVisit = doctorVisit;
	}

	public void setHeightUnit(int heightUnit) {
		this.heightUnit = heightUnit;
	}

	public void setHeightValue(int heightValue) {
		this.heightValue = heightValue;
	}

	public void setHeightValueDec(int heightValueDec) {
		this.heightValueDec = heightValueDec;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}
}
