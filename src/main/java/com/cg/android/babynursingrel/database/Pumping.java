/*
 * Stores one pumping session for a baby in the PUMPING table, with left and right amounts, start
 * and end times, and notes. Each side's amount is kept as a unit plus a whole index and a decimal
 * index. getAmountPumped turns those indexes into a total by looking them up in string arrays the
 * caller passes in, so the result depends on those arrays matching the stored indexes. The
 * duration getters derive hours and minutes from the two times, and compareTo orders sessions
 * newest first by start time.
 */
package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

@DatabaseTable(tableName="PUMPING")
public class Pumping implements Comparable<Pumping>{

	@DatabaseField(generatedId=true,columnName="ID")
	private int id;
	
	@DatabaseField(canBeNull=false,foreign=true)
	private BabyInfo babyInfo;
	
	/**
	 * leftBreastValue and leftBreastValueDec hold positions into the arrays passed to
	 * getAmountPumped, not amounts themselves. The right side uses the same layout.
	 */
	@DatabaseField(columnName="LEFT_BREAST_UNIT")
	private int leftBreastUnit;
	
	@DatabaseField(columnName="LEFT_BREAST_VALUE")
	private int leftBreastValue;
	
	@DatabaseField(columnName="LEFT_BREAST_VALUE_DEC")
	private int leftBreastValueDec;
	

	@DatabaseField(columnName="RIGHT_BREAST_UNIT")
	private int rightBreastUnit;
	
	@DatabaseField(columnName="RIGHT_BREAST_VALUE")
	private int rightBreastValue;
	
	@DatabaseField(columnName="RIGHT_BREAST_VALUE_DEC")
	private int rightBreastValueDec;
	

	@DatabaseField(columnName="START_TIME")
	private Date startTime;
	

	/**
	 * This annotation still applies to endTime below, despite the blank lines between them. A null
	 * endTime makes the duration getters throw.
	 */
	@DatabaseField(columnName="END_TIME")
	

	private Date endTime;
	
	@DatabaseField(columnName="NOTES")
	private String notes;
	
	
	public Pumping ()
	{
		
	}

	

	/**
	 * Assigns every column except the generated id. Both times must be non-null before the
	 * duration getters run.
	 */
	public Pumping(BabyInfo babyInfo, int leftBreastUnit,
			int leftBreastValue, int leftBreastValueDec,
			int rightBreastUnit, int rightBreastValue,
			int rightBreastValueDec, Date startTime, Date endTime, String notes) {
		
		this.babyInfo = babyInfo;
		this.leftBreastUnit = leftBreastUnit;
		this.leftBreastValue = leftBreastValue;
		this.leftBreastValueDec = leftBreastValueDec;
		this.rightBreastUnit = rightBreastUnit;
		this.rightBreastValue = rightBreastValue;
		this.rightBreastValueDec = rightBreastValueDec;
		this.startTime = startTime;
		this.endTime = endTime;
		this.notes = notes;
	}



	/**
	 * Splits the span between the two timestamps the same way Nursing does. A null time throws
	 * NullPointerException, and an end before the start throws IllegalArgumentException.
	 */
	private Period getDuration()
	{
		Interval interval ;
		interval = new Interval(startTime.getTime(),endTime.getTime());
		return interval.toPeriod(PeriodType.yearMonthDayTime());
	}
	
	/**
	 * A later startTime returns -1 and sorts first, and equal times return 0. A null start on
	 * either side throws NullPointerException.
	 */
	@Override
	public int compareTo(Pumping pumping) {
		if(startTime.after(pumping.getStartTime()))
			return -1;
		if(startTime.equals(pumping.getStartTime()))
			return 0;
		return 1;
	}
	
	/**
	 * Reads each side's whole part from breastOunce and its hundredths from breastOuncePoint at
	 * the stored indexes, parsing both as ints. A decimal entry of "5" adds 0.05, while "50" adds
	 * 0.5. An index outside an array throws ArrayIndexOutOfBoundsException, and a non-numeric
	 * entry throws NumberFormatException.
	 */
	public String getAmountPumped(String[] diffBreastOunce,String[] breastOunce,String[] breastOuncePoint)
	{
		
		// Each side is the whole entry times 100 plus the decimal entry, divided by 100 in float
		// arithmetic. Entries "2","0" on the left and "1","0" on the right give 2 + 1, returned as "3.0".
		return String.valueOf((Integer.parseInt(breastOunce[leftBreastValue])*100 + Integer.parseInt(breastOuncePoint[leftBreastValueDec]))/100f+(Integer.parseInt(breastOunce[rightBreastValue])*100 + Integer.parseInt(breastOuncePoint[rightBreastValueDec]))/100f);
	}
	public BabyInfo getBabyInfo() {
		return babyInfo;
	}
	
	
	/**
	 * Returns only the period's hours field; whole days go to the days field instead.
	 */
	public int getDurationHours() {
		return getDuration().getHours();
	}

	/**
	 * Returns only the minutes within the hour, 0 to 59, to be read together with
	 * getDurationHours.
	 */
	public int getDurationMinutes() {
		return getDuration().getMinutes();
	}

	public Date getEndTime() {
		return endTime;
	}

	public int getId() {
		return id;
	}

	public int getLeftBreastUnit() {
		return leftBreastUnit;
	}

	public int getLeftBreastValue() {
		return leftBreastValue;
	}

	public int getLeftBreastValueDec() {
		return leftBreastValueDec;
	}

	public String getNotes() {
		return notes;
	}

	public int getRightBreastUnit() {
		return rightBreastUnit;
	}
	public int getRightBreastValue() {
		return rightBreastValue;
	}
	
	public int getRightBreastValueDec() {
		return rightBreastValueDec;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftBreastUnit(int leftBreastUnit) {
		this.leftBreastUnit = leftBreastUnit;
	}

	public void setLeftBreastValue(int leftBreastValue) {
		this.leftBreastValue = leftBreastValue;
	}

	public void setLeftBreastValueDec(int leftBreastValueDec) {
		this.leftBreastValueDec = leftBreastValueDec;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	public void setRightBreastUnit(int rightBreastUnit) {
		this.rightBreastUnit = rightBreastUnit;
	}

	public void setRightBreastValue(int rightBreastValue) {
		this.rightBreastValue = rightBreastValue;
	}

	public void setRightBreastValueDec(int rightBreastValueDec) {
		this.rightBreastValueDec = rightBreastValueDec;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
