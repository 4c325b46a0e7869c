package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * <p>
 * Bottle.java
 * 
 * This class represents the database object 'BOTTLE'. This holds the information
 * pertaining to the bottle feeding information.
 * 
 */
@DatabaseTable(tableName = "BOTTLE")
public class Bottle implements Comparable<Bottle> {

	@DatabaseField(generatedId = true, columnName = "ID")
	private int id;

	/**
	 * Only the ID of the BabyInfo row is stored, and it may not be null, so the BabyInfo must be
	 * created first. On query, only its ID is filled in unless it is refreshed.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	private BabyInfo babyInfo;

	@DatabaseField(columnName = "BOTTLE_TYPE")
	private int bottleType; // Value in the DB corresponds to the index of the
							// value in the array. The array resides in the
							// resource file.

	@DatabaseField(columnName = "START_TIME")
	private Date startTime;

	/**
	 * Both start and end time must be set before any duration getter is called.
	 */
	@DatabaseField(columnName = "END_TIME")
	private Date endTime;

	/**
	 * getAmountFed reads none of the amount-fed fields. It works only from the started-at and
	 * ended-at indices.
	 */
	@DatabaseField(columnName = "AMOUNT_FED_UNIT")
	private int amountFedUnit; // Value in the DB corresponds to the index of
								// the value in the array. The array resides in
								// the
	// resource file.

	@DatabaseField(columnName = "AMOUNT_FED_VALUE")
	private int amountFedValue; // Value in the DB corresponds to the index of
								// the value in the array. The array resides in
								// the
								// resource

	@DatabaseField(columnName = "AMOUNT_FED_VALUE_DEC")
	private int amountFedValueDec;

	/**
	 * getAmountFed uses the started-at and ended-at value fields as indices into the value array,
	 * and the dec fields as indices into the decimal array.
	 */
	@DatabaseField(columnName = "STARTED_AT_UNIT")
	private int startedAtUnit; // Value in the DB corresponds to the index of
								// the
	// value in the array. The array resides in the
	// resource file.

	@DatabaseField(columnName = "STARTED_AT_VALUE")
	private int startedAtValue; // Value in the DB corresponds to the index of
								// the value in the array. The array resides in
								// the
								// resource

	@DatabaseField(columnName = "STARTED_AT_VALUE_DEC")
	private int startedAtValueDec;

	@DatabaseField(columnName = "ENDED_AT_UNIT")
	private int endedAtUnit; // Value in the DB corresponds to the index of the
								// value in the array. The array resides in the
								// resource file.

	@DatabaseField(columnName = "ENDED_AT_VALUE")
	private int endedAtValue; // Value in the DB corresponds to the index of the
								// value in the array. The array resides in the
								// resource

	@DatabaseField(columnName = "ENDED_AT_VALUE_DEC")
	private int endedAtValueDec;

	@DatabaseField(columnName = "NOTES")
	private String notes;

	/**
	 * Default constructor required by ORMLite.
	 */
	public Bottle() {
		super();
	}

	/**
	 * Constructor used for creation of new objects.
	 * 
	 * @param babyInfo
	 * @param bottleType
	 * @param startTime
	 * @param endTime
	 * @param amountFedUnit
	 * @param amountFedValue
	 * @param amountFedValueDec
	 * @param startedAtUnit
	 * @param startedAtValue
	 * @param startedAtValueDec
	 * @param endedAtUnit
	 * @param endedAtValue
	 * @param endedAtValueDec
	 * @param notes
	 */
	public Bottle(final BabyInfo babyInfo, final int bottleType,
			final Date startTime, final Date endTime, final int amountFedUnit,
			final int amountFedValue, final int amountFedValueDec,
			final int startedAtUnit, final int startedAtValue,
			final int startedAtValueDec, final int endedAtUnit,
			final int endedAtValue, final int endedAtValueDec,
			final String notes) {
		// The ID stays 0 until ORMLite creates the row.
		super();
		this.babyInfo = babyInfo;
		this.bottleType = bottleType;
		this.startTime = startTime;
		this.endTime = endTime;
		this.amountFedUnit = amountFedUnit;
		this.amountFedValue = amountFedValue;
		this.amountFedValueDec = amountFedValueDec;
		this.startedAtUnit = startedAtUnit;
		this.startedAtValue = startedAtValue;
		this.startedAtValueDec = startedAtValueDec;
		this.endedAtUnit = endedAtUnit;
		this.endedAtValue = endedAtValue;
		this.endedAtValueDec = endedAtValueDec;
		this.notes = notes;
	}

	/**
	 * This method calculates the duration of the event using the <i>Joda-time</i> library,
	 * it is used by getDurationHours() and getDurationMinutes().
	 * @return the duration between the start and end times as a Period
	 */
	private Period getDuration() {
		// Both times must be set, or this throws NullPointerException. Joda-Time rejects an end
		// before the start with IllegalArgumentException. Because days are split off, the hours
		// field stays below 24.
		return new Interval(startTime.getTime(), endTime.getTime())
				.toPeriod(PeriodType.yearMonthDayTime());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object) Compares the start
	 * times of two objects.
	 */
	@Override
	public int compareTo(final Bottle another) {
		// Sorts newest first: a later start time compares as smaller. A null start time on either
		// side throws NullPointerException.
		return (startTime.after(another.getStartTime()) ? -1
				: (startTime.equals(another.getStartTime()) ? 0 : 1));
	}

	/**
	 * Returns the amount fed as the difference between the ended-at and the
	 * started-at values, which are looked up in the given arrays by their
	 * stored indices.
	 * 
	 * @param amountFedUnitArray
	 * @param amountFedValueArray
	 * @param amountFedValueDecArray
	 * @return the amount fed as a string
	 */
	public String getAmountFed(final String[] amountFedUnitArray,
			final String[] amountFedValueArray,
			final String[] amountFedValueDecArray) {
		// Both value indices must lie inside amountFedValueArray and both dec indices inside
		// amountFedValueDecArray, or ArrayIndexOutOfBoundsException is thrown. Every entry read
		// must parse as a plain integer, or NumberFormatException is thrown.
		float startedAtValueFloat = Integer.parseInt(amountFedValueArray[startedAtValue]) +	/* Value before decimal */
				Integer.parseInt(amountFedValueDecArray[startedAtValueDec]) / 100f;		/* Value after decimal */
		float endedAtValueFloat = Integer.parseInt(amountFedValueArray[endedAtValue]) + 		/* Value before decimal */
				Integer.parseInt(amountFedValueDecArray[endedAtValueDec]) / 100f;		/* Value after decimal */
		// The started-at reading is subtracted from the ended-at one, so the result is negative
		// when the ended-at reading is lower. String.valueOf of a float always carries a decimal
		// point, so a whole difference prints as, for example, "12.0".
		return String.valueOf(endedAtValueFloat - startedAtValueFloat);
	}

	/**
	 * @return the amountFedUnit
	 */
	public int getAmountFedUnit() {
		return amountFedUnit;
	}

	/**
	 * @return the amountFedValue
	 */
	public int getAmountFedValue() {
		return amountFedValue;
	}

	/**
	 * @return the amountFedValueDec
	 */
	public int getAmountFedValueDec() {
		return amountFedValueDec;
	}

	/**
	 * @return the babyInfo
	 */
	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	/**
	 * @return the bottleType
	 */
	public int getBottleType() {
		return bottleType;
	}

	/**
	 * Returns only the hours field, not the total. For example, 25 h 30 min gives 1 here and 30
	 * from getDurationMinutes.
	 */
	public int getDurationHours() {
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
	 * @return the endedAtUnit
	 */
	public int getEndedAtUnit() {
		return endedAtUnit;
	}

	/**
	 * @return the endedAtValue
	 */
	public int getEndedAtValue() {
		return endedAtValue;
	}

	/**
	 * @return the endedAtValueDec
	 */
	public int getEndedAtValueDec() {
		return endedAtValueDec;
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
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @return the startedAtUnit
	 */
	public int getStartedAtUnit() {
		return startedAtUnit;
	}

	/**
	 * @return the startedAtValue
	 */
	public int getStartedAtValue() {
		return startedAtValue;
	}

	/**
	 * @return the startedAtValueDec
	 */
	public int getStartedAtValueDec() {
		return startedAtValueDec;
	}

	/**
	 * @param amountFedUnit
	 *            the amountFedUnit to set
	 */
	public void setAmountFedUnit(final int amountFedUnit) {
		this.amountFedUnit = amountFedUnit;
	}

	/**
	 * @param amountFedValue
	 *            the amountFedValue to set
	 */
	public void setAmountFedValue(final int amountFedValue) {
		this.amountFedValue = amountFedValue;
	}

	/**
	 * @param amountFedValueDec
	 *            the amountFedValueDec to set
	 */
	public void setAmountFedValueDec(final int amountFedValueDec) {
		this.amountFedValueDec = amountFedValueDec;
	}

	/**
	 * @param babyInfo
	 *            the babyInfo to set
	 */
	public void setBabyInfo(final BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	/**
	 * @param bottleType
	 *            the bottleType to set
	 */
	public void setBottleType(final int bottleType) {
		this.bottleType = bottleType;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(final Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param endedAtUnit
	 *            the endedAtUnit to set
	 */
	public void setEndedAtUnit(final int endedAtUnit) {
		this.endedAtUnit = endedAtUnit;
	}

	/**
	 * @param endedAtValue
	 *            the endedAtValue to set
	 */
	public void setEndedAtValue(final int endedAtValue) {
		this.endedAtValue = endedAtValue;
	}

	/**
	 * @param endedAtValueDec
	 *            the endedAtValueDec to set
	 */
	public void setEndedAtValueDec(final int endedAtValueDec) {
		this.endedAtValueDec = endedAtValueDec;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * @param notes
	 *            the notes to set
	 */
	public void setNotes(final String notes) {
		this.notes = notes;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param startedAtUnit
	 *            the startedAtUnit to set
	 */
	public void setStartedAtUnit(final int startedAtUnit) {
		this.startedAtUnit = startedAtUnit;
	}

	/**
	 * @param startedAtValue
	 *            the startedAtValue to set
	 */
	public void setStartedAtValue(final int startedAtValue) {
		this.startedAtValue = startedAtValue;
	}

	/**
	 * @param startedAtValueDec
	 *            the startedAtValueDec to set
	 */
	public void setStartedAtValueDec(final int startedAtValueDec) {
		this.startedAtValueDec = startedAtValueDec;
	}

}
