/*
 * Stores one nursing session for a baby in the NURSING table. Each row holds the breast as text,
 * start and end times, a position code, and weights before and after, each split into unit, whole
 * and decimal ints, plus an amount fed and notes. Duration is not stored: the hour and minute
 * getters derive it from the two times through a Joda-Time period. Both times must therefore be
 * set before either getter is called. compareTo orders sessions newest first by start time.
 */
package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

@DatabaseTable(tableName="NURSING")
public class Nursing implements Comparable<Nursing>{

	@DatabaseField(generatedId=true,columnName="ID")
	private int id;
	
	@DatabaseField(canBeNull=false,foreign=true)
	private BabyInfo babyInfo;
	
	@DatabaseField(columnName="BREAST")
	private String breast;
	
	@DatabaseField(columnName="START_TIME")
	private Date startTime;
	

	@DatabaseField(columnName="END_TIME")
	private Date endTime;
	

	/**
	 * The field is spelled postion but maps to the POSITION column; the getter and setter keep
	 * that spelling.
	 */
	@DatabaseField(columnName="POSITION")
	private int postion;
	
	/**
	 * The before and after weights use the same unit, whole and decimal layout; this class does
	 * not compute their difference.
	 */
	@DatabaseField(columnName="BEFORE_WEIGHT_UNIT")
	private int beforeWeightUnit;
	
	@DatabaseField(columnName="BEFORE_WEIGHT_VALUE")
	private int beforeWeightValue;
	
	@DatabaseField(columnName="BEFORE_WEIGHT_VALUE_DEC")
	private int beforeWeightValueDec;

	@DatabaseField(columnName="AFTER_WEIGHT_UNIT")
	private int afterWeightUnit;
	
	@DatabaseField(columnName="AFTER_WEIGHT_VALUE")
	private int afterWeightValue;
	
	@DatabaseField(columnName="AFTER_WEIGHT_VALUE_DEC")
	private int afterWeightValueDec;
	
	@DatabaseField(columnName="AMOUNT_FED")
	private int amountFed;
	
	@DatabaseField(columnName="NOTES")
	private String notes;

	
	
	/**
	 * ORMLite needs this no-argument constructor to build sessions from query rows.
	 */
	public Nursing() {
		
	}


	/**
	 * Takes every column except the generated id, in the order the fields are declared.
	 */
	public Nursing(BabyInfo babyInfo, String breast, Date startTime,
			Date endTime, int postion, int beforeWeightUnit,
			int beforeWeightValue, int beforeWeightValueDec, int afterWeightUnit,
			int afterWeightValue, int afterWeightValueDec, int amountFed,
			String notes) {
		this.babyInfo = babyInfo;
		this.breast = breast;
		this.startTime = startTime;
		this.endTime = endTime;
		this.postion = postion;
		this.beforeWeightUnit = beforeWeightUnit;
		this.beforeWeightValue = beforeWeightValue;
		this.beforeWeightValueDec = beforeWeightValueDec;
		this.afterWeightUnit = afterWeightUnit;
		this.afterWeightValue = afterWeightValue;
		this.afterWeightValueDec = afterWeightValueDec;
		this.amountFed = amountFed;
		this.notes = notes;
	}



	/**
	 * Builds an Interval from the two timestamps in milliseconds and splits it into years, months,
	 * days, hours, minutes, seconds and millis. For example, 09:10 to 10:35 gives hours 1 and
	 * minutes 25. A null time throws NullPointerException, and an end before the start makes
	 * Interval throw IllegalArgumentException.
	 */
	private Period getDuration()
	{
		Interval interval ;
		interval = new Interval(startTime.getTime(),endTime.getTime());
		return interval.toPeriod(PeriodType.yearMonthDayTime());
	}
	
	/**
	 * A later startTime returns -1, so the newest session sorts first, and equal times return 0. A
	 * null start on either side throws NullPointerException.
	 */
	@Override
	public int compareTo(Nursing nursing) {
		if(startTime.after(nursing.getStartTime()))
			return -1;
		if(startTime.equals(nursing.getStartTime()))
			return 0;
		return 1;
	}
	


	public int getAfterWeightUnit() {
		return afterWeightUnit;
	}

	public int getAfterWeightValue() {
		return afterWeightValue;
	}

	public int getAfterWeightValueDec() {
		return afterWeightValueDec;
	}

	public int getAmountFed() {
		return amountFed;
	}

	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	public int getBeforeWeightUnit() {
		return beforeWeightUnit;
	}

	public int getBeforeWeightValue() {
		return beforeWeightValue;
	}

	public int getBeforeWeightValueDec() {
		return beforeWeightValueDec;
	}

	public String getBreast() {
		return breast;
	}

	/**
	 * Returns only the period's hours field. A 26-hour span reports 2 here, because the whole day
	 * goes into the days field.
	 */
	public int getDurationHours() {
		return getDuration().getHours();
	}

	/**
	 * Returns only the minutes within the hour, 0 to 59; pair it with getDurationHours for the
	 * full time.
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
	public String getNotes() {
		return notes;
	}
	
	public int getPostion() {
		return postion;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setAfterWeightUnit(int afterWeightUnit) {
		this.afterWeightUnit = afterWeightUnit;
	}

	public void setAfterWeightValue(int afterWeightValue) {
		this.afterWeightValue = afterWeightValue;
	}

	public void setAfterWeightValueDec(int afterWeightValueDec) {
		this.afterWeightValueDec = afterWeightValueDec;
	}

	public void setAmountFed(int amountFed) {
		this.amountFed = amountFed;
	}

	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	public void setBeforeWeightUnit(int beforeWeightUnit) {
		this.beforeWeightUnit = beforeWeightUnit;
	}

	public void setBeforeWeightValue(int beforeWeightValue) {
		this.beforeWeightValue = beforeWeightValue;
	}

	public void setBeforeWeightValueDec(int beforeWeightValueDec) {
		this.beforeWeightValueDec = beforeWeightValueDec;
	}

	public void setBreast(String breast) {
		this.breast = breast;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	
	
}
