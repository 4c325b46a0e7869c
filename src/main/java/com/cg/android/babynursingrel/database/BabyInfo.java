package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * <p>
 * BabyInfo.java
 * 
 * This class represents the database object 'BABY_INFO'. This holds the basic
 * information about the baby.
 * 
 */
@DatabaseTable(tableName = "BABY_INFO")
public class BabyInfo {

	/**
	 * ORMLite assigns this ID when a row is created with 0, and keeps one already set, as the
	 * upgrade does with the old ids. Because equals compares it, an unsaved object never equals a
	 * stored row with the same details.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "ID")
	private int id;

	/**
	 * May be null. equals treats two null URIs as equal, and a null against a non-null as
	 * different.
	 */
	@DatabaseField(columnName = "BABY_PHOTO")
	private String babyPhotoURI;

	@DatabaseField(columnName = "BABY_NAME")
	private String babyName;

	/**
	 * The getter hands out this same Date instance. Changing the returned Date changes this entity
	 * and what equals sees.
	 */
	@DatabaseField(columnName = "BIRTHDAY")
	private Date birthDay;

	/**
	 * Every int field from here down is a position in a resource array, not the measured number
	 * itself. Reordering or inserting entries in those arrays changes the meaning of rows already
	 * stored. A value and its decimal part are separate indices into separate arrays.
	 */
	@DatabaseField(columnName = "GENDER")
	private int gender; // Value in the DB corresponds to the index of the value
						// in the array. The array resides in the resource
	// file.

	@DatabaseField(columnName = "BLOOD_GROUP")
	private int bloodGroup; // Value in the DB corresponds to the index of the
							// value in the array. The array resides in the
							// resource
	// file.

	@DatabaseField(columnName = "WEIGHT_UNIT")
	private int weightUnit; // Value in the DB corresponds to the index of the
							// value in the array. The array resides in the
							// resource
	// file.

	@DatabaseField(columnName = "WEIGHT_VALUE")
	private int weightValue; // Value in the DB corresponds to the index of the
								// value in the array. The array resides in the
								// resource

	@DatabaseField(columnName = "WEIGHT_VALUE_DEC")
	private int weightValueDec; // Value in the DB corresponds to the index of
								// the value in the array. The array resides in
								// the resource
	// file.

	@DatabaseField(columnName = "LENGTH_UNIT")
	private int lengthUnit; // Value in the DB corresponds to the index of the
							// value in the array. The array resides in the
							// resource
	// file.

	@DatabaseField(columnName = "LENGTH_VALUE")
	private int lengthValue; // Value in the DB corresponds to the index of the
								// value in the array. The array resides in the
								// resource

	@DatabaseField(columnName = "LENGTH_VALUE_DEC")
	private int lengthValueDec; // Value in the DB corresponds to the index of
								// the value in the array. The array resides in
								// the resource
	// file.

	@DatabaseField(columnName = "HEADSIZE_UNIT")
	private int headSizeUnit; // Value in the DB corresponds to the index of the
								// value in the array. The array resides in the
								// resource
	// file.

	@DatabaseField(columnName = "HEADSIZE_VALUE")
	private int headSizeValue; // Value in the DB corresponds to the index of
								// the value in the array. The array resides in
								// the resource
	// file.

	@DatabaseField(columnName = "HEADSIZE_VALUE_DEC")
	private int headSizeValueDec; // Value in the DB corresponds to the index of
									// the value in the array. The array resides
									// in the resource
	// file.

	/**
	 * Default constructor required by ORMLite.
	 */
	public BabyInfo() {
		super();
	}

	/**
	 * Constructor which is used while creating new objects.
	 * 
	 * @param babyPhotoURI
	 * @param babyName
	 * @param birthDay
	 * @param gender
	 * @param bloodGroup
	 * @param weightUnit
	 * @param weightValue
	 * @param weightValueDec
	 * @param lengthUnit
	 * @param lengthValue
	 * @param lengthValueDec
	 * @param headSizeUnit
	 * @param headSizeValue
	 * @param headSizeValueDec
	 */
	public BabyInfo(final String babyPhotoURI, final String babyName, final Date birthDay, final int gender,
			final int bloodGroup, final int weightUnit, final int weightValue, final int weightValueDec,
			final int lengthUnit, final int lengthValue, final int lengthValueDec, final int headSizeUnit,
			final int headSizeValue, final int headSizeValueDec) {
		// The ID is not set here and stays 0 until ORMLite creates the row.
		super();
		this.babyPhotoURI = babyPhotoURI;
		this.babyName = babyName;
		this.birthDay = birthDay;
		this.gender = gender;
		this.bloodGroup = bloodGroup;
		this.weightUnit = weightUnit;
		this.weightValue = weightValue;
		this.weightValueDec = weightValueDec;
		this.lengthUnit = lengthUnit;
		this.lengthValue = lengthValue;
		this.lengthValueDec = lengthValueDec;
		this.headSizeUnit = headSizeUnit;
		this.headSizeValue = headSizeValue;
		this.headSizeValueDec = headSizeValueDec;
	}

	/**
	 * Compares all the fields, including the ID, of two BabyInfo objects and
	 * decides whether they are the same or not.
	 */
	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(final Object object) {
		// The same reference is equal without checking any field. Null is never equal, and neither
		// is an object of a different runtime class, including a subclass.
		if (this == object)
			return true;
		if (object == null)
			return false;
		if (getClass() != object.getClass())
			return false;
		BabyInfo other = (BabyInfo) object;
		// The three object fields are compared null-safely, so two nulls match.
		if (babyName == null) {
			if (other.babyName != null)
				return false;
		} else if (!babyName.equals(other.babyName))
			return false;
		if (babyPhotoURI == null) {
			if (other.babyPhotoURI != null)
				return false;
		} else if (!babyPhotoURI.equals(other.babyPhotoURI))
			return false;
		if (birthDay == null) {
			if (other.birthDay != null)
				return false;
		} else if (!birthDay.equals(other.birthDay))
			return false;
		if (bloodGroup != other.bloodGroup)
			return false;
		if (gender != other.gender)
			return false;
		if (headSizeUnit != other.headSizeUnit)
			return false;
		if (headSizeValue != other.headSizeValue)
			return false;
		if (headSizeValueDec != other.headSizeValueDec)
			return false;
		// The ID takes part, so two records with identical details but different IDs are not
		// equal.
		if (id != other.id)
			return false;
		if (lengthUnit != other.lengthUnit)
			return false;
		if (lengthValue != other.lengthValue)
			return false;
		if (lengthValueDec != other.lengthValueDec)
			return false;
		if (weightUnit != other.weightUnit)
			return false;
		if (weightValue != other.weightValue)
			return false;
		if (weightValueDec != other.weightValueDec)
			return false;
		return true;
	}

	/**
	 * Combines the same fields that equals compares, so equal objects share a hash code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((babyName == null) ? 0 : babyName.hashCode());
		result = prime * result + ((babyPhotoURI == null) ? 0 : babyPhotoURI.hashCode());
		result = prime * result + ((birthDay == null) ? 0 : birthDay.hashCode());
		result = prime * result + bloodGroup;
		result = prime * result + gender;
		result = prime * result + headSizeUnit;
		result = prime * result + headSizeValue;
		result = prime * result + headSizeValueDec;
		result = prime * result + id;
		result = prime * result + lengthUnit;
		result = prime * result + lengthValue;
		result = prime * result + lengthValueDec;
		result = prime * result + weightUnit;
		result = prime * result + weightValue;
		result = prime * result + weightValueDec;
		return result;
	}

	/**
	 * @return the babyName
	 */
	public String getBabyName() {
		return babyName;
	}

	/**
	 * @return the babyPhotoURI
	 */
	public String getBabyPhotoURI() {
		return babyPhotoURI;
	}

	/**
	 * @return the birthDay
	 */
	public Date getBirthDay() {
		return birthDay;
	}

	/**
	 * @return the bloodGroup
	 */
	public int getBloodGroup() {
		return bloodGroup;
	}

	/**
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * @return the headSizeUnit
	 */
	public int getHeadSizeUnit() {
		return headSizeUnit;
	}

	/**
	 * @return the headSizeValue
	 */
	public int getHeadSizeValue() {
		return headSizeValue;
	}

	/**
	 * @return the headSizeValueDec
	 */
	public int getHeadSizeValueDec() {
		return headSizeValueDec;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the lengthUnit
	 */
	public int getLengthUnit() {
		return lengthUnit;
	}

	/**
	 * @return the lengthValue
	 */
	public int getLengthValue() {
		return lengthValue;
	}

	/**
	 * @return the lengthValueDec
	 */
	public int getLengthValueDec() {
		return lengthValueDec;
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
	 * @param babyName
	 *            the babyName to set
	 */
	public void setBabyName(final String babyName) {
		this.babyName = babyName;
	}

	/**
	 * @param babyPhotoURI
	 *            the babyPhotoURI to set
	 */
	public void setBabyPhotoURI(final String babyPhotoURI) {
		this.babyPhotoURI = babyPhotoURI;
	}

	/**
	 * @param birthDay
	 *            the birthDay to set
	 */
	public void setBirthDay(final Date birthDay) {
		this.birthDay = birthDay;
	}

	/**
	 * @param bloodGroup
	 *            the bloodGroup to set
	 */
	public void setBloodGroup(final int bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	/**
	 * @param gender
	 *            the gender to set
	 */
	public void setGender(final int gender) {
		this.gender = gender;
	}

	/**
	 * @param headSizeUnit
	 *            the headSizeUnit to set
	 */
	public void setHeadSizeUnit(final int headSizeUnit) {
		this.headSizeUnit = headSizeUnit;
	}

	/**
	 * @param headSizeValue
	 *            the headSizeValue to set
	 */
	public void setHeadSizeValue(final int headSizeValue) {
		this.headSizeValue = headSizeValue;
	}

	/**
	 * @param headSizeValueDec
	 *            the headSizeValueDec to set
	 */
	public void setHeadSizeValueDec(final int headSizeValueDec) {
		this.headSizeValueDec = headSizeValueDec;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final int id) {
		// ORMLite updates and deletes by this ID, so changing it points those calls at a different
		// row.
		this.id = id;
	}

	/**
	 * @param lengthUnit
	 *            the lengthUnit to set
	 */
	public void setLengthUnit(final int lengthUnit) {
		this.lengthUnit = lengthUnit;
	}

	/**
	 * @param lengthValue
	 *            the lengthValue to set
	 */
	public void setLengthValue(final int lengthValue) {
		this.lengthValue = lengthValue;
	}

	/**
	 * @param lengthValueDec
	 *            the lengthValueDec to set
	 */
	public void setLengthValueDec(final int lengthValueDec) {
		this.lengthValueDec = lengthValueDec;
	}

	/**
	 * @param weightUnit
	 *            the weightUnit to set
	 */
	public void setWeightUnit(final int weightUnit) {
		this.weightUnit = weightUnit;
	}

	/**
	 * @param weightValue
	 *            the weightValue to set
	 */
	public void setWeightValue(final int weightValue) {
		this.weightValue = weightValue;
	}

	/**
	 * @param weightValueDec
	 *            the weightValueDec to set
	 */
	public void setWeightValueDec(final int weightValueDec) {
		this.weightValueDec = weightValueDec;
	}

	/**
	 * The toString() method is overridden to return only the babyName.
	 */
	@Override
	public String toString() {
		// Returns null when no name has been set. String concatenation then shows "null".
		return babyName;
	}

}
