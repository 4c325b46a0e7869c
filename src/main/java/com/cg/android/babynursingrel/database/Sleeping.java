package com.cg.android.babynursingrel.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;

/**
 * Rows map to the SLEEPING table through ORMLite. Neither time column is required, but the
 * duration getters need both times set.
 */
@DatabaseTable(tableName = "SLEEPING")
public class Sleeping implements Comparable<Sleeping>{
	
	@DatabaseField(generatedId = true, columnName = "ID")
	private int id;
	
	// foreign key to BabyInfo collection
	@DatabaseField(foreign = true, canBeNull = false)
	private BabyInfo babyInfo;
	
	@DatabaseField(columnName = "START_TIME")
	private Date startTime;
	
	@DatabaseField(columnName = "END_TIME")
	private Date endTime;
	
	@DatabaseField(columnName = "DESCRIPTION")
	private String description;
	
	@DatabaseField(columnName = "NOTES")
	private String notes;
	
	/**
	 * ORMLite creates instances through this no-argument constructor, so it has to stay.
	 */
	public Sleeping(){
		
	}

	/**
	 * @param babyInfo
	 * @param startTime
	 * @param endTime
	 * @param description
	 * @param notes
	 */
	public Sleeping(BabyInfo babyInfo, Date startTime, Date endTime,
			String description, String notes) {
		this.babyInfo = babyInfo;
		this.startTime = startTime;
		this.endTime = endTime;
		this.description = description;
		this.notes = notes;
	}
	
	/**
	 * Joda's Interval throws IllegalArgumentException when the end is before the start, and a null
	 * time throws NullPointerException.
	 */
	private Period getDuration() {
		Interval dateIntervall = new Interval(startTime.getTime(), endTime.getTime());
		// This period type moves whole days out of the hours field, so a 26 h 30 min sleep gives 1
		// day, 2 hours and 30 minutes.
		Period period = dateIntervall.toPeriod(PeriodType.yearMonthDayTime());
		return period;
	}

	/**
	 * Sorts newest first, because a later start time compares as smaller. Equal start times return
	 * 0.
	 */
	@Override
	public int compareTo(Sleeping another) {
		if(startTime.after(another.getStartTime())) {
			return -1;
		} else if(startTime.equals(another.getStartTime())) {
			return 0;
		} else {
			return 1;
		}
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
	 * @return the durationHours
	 */
	public int getDurationHours() {
		// Returns only the hours left over after whole days, so a 26 hour sleep gives 2.
		Period duration = getDuration();
		return duration.getHours();
	}

	/**
	 * @return the durationMinutes
	 */
	public int getDurationMinutes() {
		Period duration = getDuration();
		return duration.getMinutes();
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
	 * @param babyInfo the babyInfo to set
	 */
	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
}
