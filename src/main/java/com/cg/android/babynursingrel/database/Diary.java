package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * <p>
 * Diary.java
 * 
 * This class represents the database object 'DIARY'. This holds the information
 * pertaining to the baby diary information.
 * 
 */
@DatabaseTable(tableName = "DIARY")
public class Diary implements Comparable<Diary> {

	@DatabaseField(generatedId = true, columnName = "ID")
	private int id;

	/**
	 * Only the ID of the BabyInfo row is stored, and it may not be null, so the BabyInfo must be
	 * created first.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	private BabyInfo babyInfo;

	@DatabaseField(columnName = "RECORD_DATE")
	private Date recordDate;
	
	@DatabaseField(columnName = "DETAILS")
	private String details;

	@DatabaseField(columnName = "NOTES")
	private String notes;

	/**
	 * Default constructor required by ORMLite.
	 */
	public Diary() {
		super();
	}

	/**
	 * Constructor used for creation of new objects.
	 * 
	 * @param babyInfo
	 * @param recordDate
	 * @param details
	 * @param notes
	 */
	public Diary(final BabyInfo babyInfo, final Date recordDate,
			final String details, final String notes) {
		// The ID stays 0 until ORMLite creates the row.
		super();
		this.babyInfo = babyInfo;
		this.recordDate = recordDate;
		this.details = details;
		this.notes = notes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object) Compares the record
	 * dates of two objects.
	 */
	@Override
	public int compareTo(final Diary another) {
		// Sorts newest first: a later record date compares as smaller. A null record date on
		// either side throws NullPointerException.
		return (recordDate.after(another.getRecordDate()) ? -1 : (recordDate
				.equals(another.getRecordDate()) ? 0 : 1));

	}

	/**
	 * @return the babyInfo
	 */
	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	/**
	 * @return the details
	 */
	public String getDetails() {
		return details;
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
	 * @param babyInfo
	 *            the babyInfo to set
	 */
	public void setBabyInfo(final BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	/**
	 * @param details the details to set
	 */
	public void setDetails(final String details) {
		this.details = details;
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
	 * @param recordDate
	 *            the recordDate to set
	 */
	public void setRecordDate(final Date recordDate) {
		this.recordDate = recordDate;
	}

}
