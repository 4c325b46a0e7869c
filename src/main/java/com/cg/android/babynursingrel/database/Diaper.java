package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * Diaper.java
 * 
 * This class represents the database object 'DIAPER'. This holds the
 * information pertaining to the diaper changing information.
 * 
 */
@DatabaseTable(tableName = "DIAPER")
public class Diaper implements Serializable, Comparable<Diaper> {

	/**
	 * Changing this number makes Java serialization reject instances written with the old value,
	 * throwing InvalidClassException.
	 */
	private static final long serialVersionUID = 4617273596691916059L;

	@DatabaseField(columnName = "DIAPER_TYPE")
	private int diaperType; 	// Value in the DB corresponds to the index of the value
								// in the array. The array resides in the resource file.

	@DatabaseField(generatedId = true, columnName = "ID")
	private int id;

	/**
	 * Only the ID of the BabyInfo row is stored, and it may not be null, so the BabyInfo must be
	 * created first. On query, only its ID is filled in unless it is refreshed.
	 */
	@DatabaseField(foreign = true, canBeNull = false)
	private BabyInfo babyInfo;

	@DatabaseField(columnName = "RECORD_DATE")
	private Date recordDate;

	@DatabaseField(columnName = "DESCRIPTION")
	private String description;

	@DatabaseField(columnName = "DIAPER_BRAND")
	private int diaperBrand; // Value in the DB corresponds to the index of the
								// value in the array. The array resides in the resource
								// file.

	@DatabaseField(columnName = "DIAPER_SIZE")
	private int diaperSize; // Value in the DB corresponds to the index of the
								// value in the array. The array resides in the
								// resource file.

	@DatabaseField(columnName = "NOTES")
	private String notes;

	/**
	 * Default constructor required by ORMLite.
	 */
	public Diaper() {
		super();
	}

	/**
	 * Constructor used for creation of new objects.
	 * 
	 * @param babyInfo
	 * @param diaperType
	 * @param recordDate
	 * @param description
	 * @param diaperBrand
	 * @param diaperSize
	 * @param notes
	 */
	public Diaper(final BabyInfo babyInfo, final int diaperType,
			final Date recordDate, final String description,
			final int diaperBrand, final int diaperSize, final String notes) {
		// The ID stays 0 until ORMLite creates the row.
		super();
		this.babyInfo = babyInfo;
		this.diaperType = diaperType;
		this.recordDate = recordDate;
		this.description = description;
		this.diaperBrand = diaperBrand;
		this.diaperSize = diaperSize;
		this.notes = notes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object) Compares the record
	 * dates of two objects.
	 */
	@Override
	public int compareTo(final Diaper another) {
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
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the diaperBrand
	 */
	public int getDiaperBrand() {
		return diaperBrand;
	}

	/**
	 * @return the diaperSize
	 */
	public int getDiaperSize() {
		return diaperSize;
	}

	/**
	 * @return the diaperType
	 */
	public int getDiaperType() {
		return diaperType;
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
	 * @param description
	 *            the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @param diaperBrand
	 *            the diaperBrand to set
	 */
	public void setDiaperBrand(final int diaperBrand) {
		this.diaperBrand = diaperBrand;
	}

	/**
	 * @param diaperSize
	 *            the diaperSize to set
	 */
	public void setDiaperSize(final int diaperSize) {
		this.diaperSize = diaperSize;
	}

	/**
	 * @param diaperType
	 *            the diaperType to set
	 */
	public void setDiaperType(final int diaperType) {
		this.diaperType = diaperType;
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
