package com.cg.android.babynursingrel.database;

import com.cg.android.babynursingrel.bathtime.BathTimeConditionerDB;
import com.cg.android.babynursingrel.bathtime.BathTimeLotionDB;
import com.cg.android.babynursingrel.bathtime.BathTimeShampooDB;
import com.cg.android.babynursingrel.bathtime.BathTimeSoapDB;
import com.cg.android.babynursingrel.bathtime.BathTimeToysDB;
import com.cg.android.babynursingrel.bathtime.BathTimeTubTypeDB;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * <p>
 * BathTime.java
 * 
 * This class holds the information pertaining to the bath time information.
 * 
 */
public class BathTime implements Comparable<BathTime> {

	@DatabaseField(generatedId = true, columnName = "ID")
	private int id;

	/**
	 * Only the ID of the BabyInfo row is stored, and it may not be null, so the BabyInfo must be
	 * created first. A queried BathTime holds a BabyInfo with only its ID filled in unless it is
	 * refreshed.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	private BabyInfo babyInfo;

	@DatabaseField(columnName = "START_TIME")
	private Date startTime;

	@DatabaseField(columnName = "END_TIME")
	private Date endTime;

	/**
	 * This and the other bath item links below are optional and may be null.
	 */
	@DatabaseField(foreign = true, canBeNull = true)
	private BathTimeTubTypeDB tubType;

	@DatabaseField(foreign = true, canBeNull = true)
	private BathTimeSoapDB soapType;

	@DatabaseField(foreign = true, canBeNull = true)
	private BathTimeShampooDB shampooType;

	@DatabaseField(foreign = true, canBeNull = true)
	private BathTimeConditionerDB conditionerType;

	@DatabaseField(foreign = true, canBeNull = true)
	private BathTimeToysDB toysType;

	@DatabaseField(foreign = true, canBeNull = true)
	private BathTimeLotionDB lotionType;

	@DatabaseField(columnName = "NOTES")
	private String notes;

	/**
	 * Default constructor required by ORMLite.
	 */
	public BathTime() {
		super();
	}

	/**
	 * Constructor used for creation of new objects.
	 * 
	 * @param babyInfo
	 * @param startTime
	 * @param endTime
	 * @param tubType
	 * @param soapType
	 * @param shampooType
	 * @param conditionerType
	 * @param toysType
	 * @param lotionType
	 * @param bedTimeLocation
	 *            not stored
	 * @param notes
	 */
	public BathTime(final BabyInfo babyInfo, final Date startTime,
			final Date endTime, final BathTimeTubTypeDB tubType,
			final BathTimeSoapDB soapType,
			final BathTimeShampooDB shampooType,
			final BathTimeConditionerDB conditionerType,
			final BathTimeToysDB toysType, final BathTimeLotionDB lotionType,
			final String bedTimeLocation, final String notes) {
		// The ID stays 0 until ORMLite creates the row.
		super();
		this.babyInfo = babyInfo;
		this.startTime = startTime;
		this.endTime = endTime;
		this.tubType = tubType;
		this.soapType = soapType;
		this.shampooType = shampooType;
		this.conditionerType = conditionerType;
		this.toysType = toysType;
		this.lotionType = lotionType;
		this.notes = notes;
	}

	/**
	 * This method calculates the duration of the event using the <i>Joda-time</i> library,
	 * it is used by getDurationHours() and getDurationMinutes().
	 * @return the duration between the start and end times as a Period
	 */
	private Period getDuration() {
		// Both times must be set, or this throws NullPointerException. Joda-Time rejects an end
		// before the start with IllegalArgumentException. Because the period is split into years,
		// months and days, its hours field stays below 24.
		return new Interval(startTime.getTime(), endTime.getTime())
				.toPeriod(PeriodType.yearMonthDayTime());
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 * Compares the start times of two objects.
	 */
	@Override
	public int compareTo(final BathTime another) {
		// Sorts newest first: a later start time compares as smaller. A null start time on either
		// side throws NullPointerException.
		return (startTime.after(another.getStartTime()) ? -1
				: (startTime.equals(another.getStartTime()) ? 0 : 1));

	}

	/**
	 * @return the babyInfo
	 */
	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	/**
	 * @return the conditionerType
	 */
	public BathTimeConditionerDB getConditionerType() {
		return conditionerType;
	}

	public int getDurationHours() {
		// Returns only the hours field, not the total. For example, 25 h 30 min becomes 1 day, 1
		// hour and 30 minutes, so this gives 1 and getDurationMinutes gives 30.
		return getDuration().getHours();
	}

	public int getDurationMinutes() {
		return getDuration().getMinutes();
	}

	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the lotionType
	 */
	public BathTimeLotionDB getLotionType() {
		return lotionType;
	}

	/**
	 * @return the notes
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * @return the shampooType
	 */
	public BathTimeShampooDB getShampooType() {
		return shampooType;
	}

	/**
	 * @return the soapType
	 */
	public BathTimeSoapDB getSoapType() {
		return soapType;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @return the toysType
	 */
	public BathTimeToysDB getToysType() {
		return toysType;
	}

	/**
	 * @return the tubType
	 */
	public BathTimeTubTypeDB getTubType() {
		return tubType;
	}

	/**
	 * @param babyInfo
	 *            the babyInfo to set
	 */
	public void setBabyInfo(final BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	/**
	 * @param conditionerType
	 *            the conditionerType to set
	 */
	public void setConditionerType(final BathTimeConditionerDB conditionerType) {
		this.conditionerType = conditionerType;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(final Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * @param lotionType
	 *            the lotionType to set
	 */
	public void setLotionType(final BathTimeLotionDB lotionType) {
		this.lotionType = lotionType;
	}

	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(final String notes) {
		this.notes = notes;
	}

	/**
	 * @param shampooType
	 *            the shampooType to set
	 */
	public void setShampooType(final BathTimeShampooDB shampooType) {
		this.shampooType = shampooType;
	}

	/**
	 * @param soapType
	 *            the soapType to set
	 */
	public void setSoapType(final BathTimeSoapDB soapType) {
		this.soapType = soapType;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param toysType
	 *            the toysType to set
	 */
	public void setToysType(final BathTimeToysDB toysType) {
		this.toysType = toysType;
	}

	/**
	 * @param tubType
	 *            the tubType to set
	 */
	public void setTubType(final BathTimeTubTypeDB tubType) {
		this.tubType = tubType;
	}

}
