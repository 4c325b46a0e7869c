/*
 * Records one head-size measurement for a baby as a row of the HEADSIZE table. The value is split
 * into a unit code plus whole and decimal ints, with notes and an optional link to a doctor visit.
 * The full constructor fills every column except the id, which the database generates on insert.
 * compareTo sorts records newest first by record date.
 */
package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName="HEADSIZE")
public class HeadSizeMeasurement implements Serializable,Comparable<HeadSizeMeasurement>{

	/**
	 * A fixed stream identifier, so Java serialization does not derive one from the class's shape.
	 */
	private static final long serialVersionUID = 9202580215791362285L;

	@DatabaseField(generatedId=true,columnName="ID")
	private int id;
	
	/**
	 * The baby's id goes into a NOT NULL column, so this must be set before the row is created.
	 */
	@DatabaseField(canBeNull=false,foreign=true)
	private BabyInfo babyInfo;
	
	@DatabaseField(columnName="RECORD_DATE")
	private Date recordDate;
	
	@DatabaseField(columnName="HEADSIZE_UNIT")
	private int headSizeUnit;
	
	@DatabaseField(columnName="HEADSIZE_VALUE")
	private int headSizeValue;
	
	@DatabaseField(columnName="HEADSIZE_VALUE_DEC")
	private int headSizeValueDec;

	@DatabaseField(columnName="NOTES")
	private String notes;
	
	/**
	 * A nullable foreign key, so a measurement can exist without a visit. When it is set, only the
	 * visit's id is written to DOCTOR_VISIT.
	 */
	@DatabaseField(columnName="DOCTOR_VISIT",canBeNull=true,foreign=true)
	private DoctorVisit doctorVisit;
	
	/**
	 * ORMLite needs this no-argument constructor to build objects from query rows.
	 */
	public HeadSizeMeasurement ()
	{
		
	}
	/**
	 * Leaves id at 0 so that creating the row lets the database choose the key.
	 */
	public HeadSizeMeasurement (BabyInfo babyInfo,Date recordDate, int headSizeUnit, int headSizeValue,int  headSizeValueDec, String notes,DoctorVisit doctorVisit)
	{
		this.babyInfo          = babyInfo;
        this.recordDate        = recordDate;
        this.headSizeUnit      = headSizeUnit;
        this.headSizeValue     = headSizeValue;
        this.headSizeValueDec  = headSizeValueDec;
        this.notes             = notes;
        this.doctorVisit       = doctorVisit;
	}
	/**
	 * Uses the same ordering as DoctorVisit: a later recordDate returns -1 and sorts first, and
	 * equal times return 0. A null date on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(HeadSizeMeasurement headSize) {
		if(recordDate.after(headSize.getRecordDate()))
			return -1;
		if(recordDate.equals(headSize.getRecordDate()))
			return 0;
		return 1;
	}

	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	public DoctorVisit getDoctorVisit() {
		return doctorVisit;
	}

	public int getHeadSizeUnit() {
		return headSizeUnit;
	}

	public int getHeadSizeValue() {
		return headSizeValue;
	}

	public int getHeadSizeValueDec() {
		return headSizeValueDec;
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

	public void setHeadSizeUnit(int headSizeUnit) {
		this.headSizeUnit = headSizeUnit;
	}

	public void setHeadSizeValue(int headSizeValue) {
		this.headSizeValue = headSizeValue;
	}

	public void setHeadSizeValueDec(int headSizeValueDec) {
		this.headSizeValueDec = headSizeValueDec;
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
