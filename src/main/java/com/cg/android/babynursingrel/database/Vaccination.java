package com.cg.android.babynursingrel.database;

import com.cg.android.babynursingrel.utils.Constants;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * There is no DatabaseTable annotation, so ORMLite falls back to its default table name based on
 * the class. No constructor is declared, which leaves the implicit no-argument one that ORMLite
 * needs.
 */
public class Vaccination implements Comparable<Vaccination>{

    @DatabaseField(generatedId = true, columnName = "ID")
    private int id;
    @DatabaseField(canBeNull = false, columnName = "AGE_TYPE")
    private int ageType;
    @DatabaseField(canBeNull = false, columnName = "AGE_VALUE")
    private int ageValue;
    @DatabaseField(canBeNull = false, columnName = "VACCINE_NAME")
    private String vaccine_name;
    @DatabaseField(canBeNull = false, columnName = "VACCINE_DESCRIPTION")
    private String vaccine_description;
    @DatabaseField(columnName = "COUNTRY")
    private String country;
    /**
     * Stored as an int rather than a boolean, and isVisible() returns that int unchanged.
     */
    @DatabaseField(columnName = "IS_VISIBLE")
    private int isVisible;
    @DatabaseField(columnName = "NOTES")
    private String notes;
    @DatabaseField(columnName = "IS_VACCINATED")
    private boolean isVaccinated;
    @DatabaseField(columnName = "IS_IGNORED")
    private boolean isIgnored;
    @DatabaseField(columnName = "VACCINATED_DATE")
    private Date vaccinatedDate;
    @DatabaseField(foreign = true, canBeNull = false)
    private BabyInfo babyInfo;
    
    /**
     * Unlike the other records, this sorts the earliest due date first. The date is computed from
     * the baby's birthday, ageType and ageValue. Entries with the same date fall back to vaccine
     * name order, so only entries with the same date and the same name compare equal. Both sides
     * need babyInfo, a birthday and a vaccine name set.
     */
    @Override
	public int compareTo(Vaccination another) {
    	// Both dates are recomputed on every comparison, so sorting n entries computes them about
    	// n log n times.
    	Date another_vaccinationDate = Constants.getVaccinationDate(another.getBabyInfo().getBirthDay(), another.getAgeType(), another.getAgeValue());
    	Date vaccinationDate = Constants.getVaccinationDate(this.getBabyInfo().getBirthDay(), this.getAgeType(), this.getAgeValue());
    	if(another_vaccinationDate.after(vaccinationDate)) {
			return -1;
		} else if(another_vaccinationDate.before(vaccinationDate)){
			return 1;
		} else {
			return this.getVaccine_name().compareTo(another.getVaccine_name());
		}
	}
    
	/**
	 * @return the ageType
	 */
	public int getAgeType() {
		return ageType;
	}
	/**
	 * @return the ageValue
	 */
	public int getAgeValue() {
		return ageValue;
	}
	/**
	 * @return the babyInfo
	 */
	public BabyInfo getBabyInfo() {
		return babyInfo;
	}
	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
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
	 * @return the vaccinatedDate
	 */
	public Date getVaccinatedDate() {
		return vaccinatedDate;
	}

	/**
	 * @return the vaccine_description
	 */
	public String getVaccine_description() {
		return vaccine_description;
	}

	/**
	 * @return the vaccine_name
	 */
	public String getVaccine_name() {
		return vaccine_name;
	}

	/**
	 * @return the isIgnored
	 */
	public boolean isIgnored() {
		return isIgnored;
	}

	/**
	 * @return the isVaccinated
	 */
	public boolean isVaccinated() {
		return isVaccinated;
	}

	/**
	 * @return the isVisible
	 */
	public int isVisible() {
		return isVisible;
	}

	/**
	 * @param ageType the ageType to set
	 */
	public void setAgeType(int ageType) {
		this.ageType = ageType;
	}

	/**
	 * @param ageValue the ageValue to set
	 */
	public void setAgeValue(int ageValue) {
		this.ageValue = ageValue;
	}

	/**
	 * @param babyInfo the babyInfo to set
	 */
	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * @param isIgnored the isIgnored to set
	 */
	public void setIgnored(boolean isIgnored) {
		this.isIgnored = isIgnored;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @param isVaccinated the isVaccinated to set
	 */
	public void setVaccinated(boolean isVaccinated) {
		this.isVaccinated = isVaccinated;
	}

	/**
	 * @param vaccinatedDate the vaccinatedDate to set
	 */
	public void setVaccinatedDate(Date vaccinatedDate) {
		this.vaccinatedDate = vaccinatedDate;
	}

	/**
	 * @param vaccine_description the vaccine_description to set
	 */
	public void setVaccine_description(String vaccine_description) {
		this.vaccine_description = vaccine_description;
	}

	/**
	 * @param vaccine_name the vaccine_name to set
	 */
	public void setVaccine_name(String vaccine_name) {
		this.vaccine_name = vaccine_name;
	}

	/**
	 * @param isVisible the isVisible to set
	 */
	public void setVisible(int isVisible) {
		this.isVisible = isVisible;
	}
}
