/*
 * Maps one doctor visit for a baby to an ORMLite row, with each annotated field stored as its own
 * column and getters and setters for the database layer and callers. Weight, head size, length and
 * temperature are each kept as three ints: a unit code, a whole part and a decimal part. Notes,
 * diagnosis, visit notes and a visit type sit alongside them. The head-size and height records in
 * this package can point back to a visit through their DOCTOR_VISIT column. compareTo sorts visits
 * newest first by visit date.
 */
package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * There is no explicit constructor, so ORMLite uses Java's default no-argument constructor to
 * build visits from query rows.
 */
public class DoctorVisit implements Comparable<DoctorVisit>{

	/**
	 * The database assigns this key on insert and ORMLite writes it back into the field, so a new
	 * visit holds 0 here until its row is created.
	 */
	@DatabaseField(generatedId=true,columnName="ID")
	private int id;
	
	/**
	 * Only the referenced BabyInfo's id is stored, in a NOT NULL column, so a visit cannot be
	 * created without a baby. A loaded visit carries a BabyInfo whose other fields stay empty
	 * until it is refreshed.
	 */
	@DatabaseField(canBeNull=false,foreign=true)
	private BabyInfo babyInfo;
	
	@DatabaseField(columnName="TIME")
	private Date visitDate;
	
	/**
	 * Each measurement uses three int columns: unit, whole value and decimal value. The same
	 * pattern repeats for head size, length and temperature below.
	 */
	@DatabaseField(columnName="WEIGHT_UNIT")
	private int weightUnit;
	
	@DatabaseField(columnName="WEIGHT_VALUE")
	private int weightValue;
	
	@DatabaseField(columnName="WEIGHT_VALUE_DEC")
	private int weightValueDec;

	@DatabaseField(columnName="HEADSIZE_UNIT")
	private int headSizeUnit;
	
	@DatabaseField(columnName="HEADSIZE_VALUE")
	private int headSizeValue;
	
	@DatabaseField(columnName="HEADSIZE_VALUE_DEC")
	private int headSizeValueDec;
	
	@DatabaseField(columnName="LENGTH_UNIT")
	private int lengthUnit;
	
	@DatabaseField(columnName="LENGTH_VALUE")
	private int lengthValue;
	
	@DatabaseField(columnName="LENGTH_VALUE_DEC")
	private int lengthValueDec;
	
	@DatabaseField(columnName="NOTES")
	private String notes;

	@DatabaseField(columnName="DIAGNOSIS")
	private String diagnosis;

	@DatabaseField(columnName="TEMP_UNIT")
	private int tempUnit;
	
	@DatabaseField(columnName="TEMP_VALUE")
	private int tempValue;
	
	@DatabaseField(columnName="TEMP_VALUE_DEC")
	private int tempValueDec;
	
	@DatabaseField(columnName="VISIT_NOTES")
	private String visitNotes;

	@DatabaseField(columnName="VISIT_TYPE")
	private int visitType;

	/**
	 * The column and the field hold an int, not text.
	 */
	@DatabaseField(columnName="DOCTOR_NAME")
	private int doctorName;
	
	
	/**
	 * Reverses date order, so a later visitDate returns -1 and sorts first. For example, a visit
	 * on the 5th compared with one on the 3rd gives -1, the reverse call gives 1, and equal
	 * millisecond times give 0. A null visitDate on either object throws NullPointerException.
	 */
	@Override
	public int compareTo(DoctorVisit doctorVisit)
	{
		if(visitDate.after(doctorVisit.getVisitDate()))
			return -1;
		if(visitDate.equals(doctorVisit.getVisitDate()))
			return 0;
		return 1;
	}
	
	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	public String getDiagnosis() {
		return diagnosis;
	}
	public int getDoctorName() {
		return doctorName;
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

	public int getLengthUnit() {
		return lengthUnit;
	}

	public int getLengthValue() {
		return lengthValue;
	}
	public int getLengthValueDec() {
		return lengthValueDec;
	}
	public String getNotes() {
		return notes;
	}
	
	public int getTempUnit() {
		return tempUnit;
	}

	public int getTempValue() {
		return tempValue;
	}

	public int getTempValueDec() {
		return tempValueDec;
	}

	public Date getVisitDate() {
		return visitDate;
	}
	
	public String getVisitNotes() {
		return visitNotes;
	}
	
	public int getVisitType() {
		return visitType;
	}
	
	public int getWeightUnit() {
		return weightUnit;
	}

	public int getWeightValue() {
		return weightValue;
	}

	public int getWeightValueDec() {
		return weightValueDec;
	}

	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setDoctorName(int doctorName) {
		this.doctorName = doctorName;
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
	public void setLengthUnit(int lengthUnit) {
		this.lengthUnit = lengthUnit;
	}
	public void setLengthValue(int lengthValue) {
		this.lengthValue = lengthValue;
	}
	public void setLengthValueDec(int lengthValueDec) {
		this.lengthValueDec = lengthValueDec;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setTempUnit(int tempUnit) {
		this.tempUnit = tempUnit;
	}

	public void setTempValue(int tempValue) {
		this.tempValue = tempValue;
	}


	public void setTempValueDec(int tempValueDec) {
		this.tempValueDec = tempValueDec;
	}
	
	public void setVisitDate(Date visitDate) {
		this.visitDate = visitDate;
	}

	public void setVisitNotes(String visitNotes) {
		this.visitNotes = visitNotes;
	}

	public void setVisitType(int visitType) {
		this.visitType = visitType;
	}

	public void setWeightUnit(int weightUnit) {
		this.weightUnit = weightUnit;
	}

	public void setWeightValue(int weightValue) {
		this.weightValue = weightValue;
	}

	public void setWeightValueDec(int weightValueDec) {
		this.weightValueDec = weightValueDec;
	}
}
