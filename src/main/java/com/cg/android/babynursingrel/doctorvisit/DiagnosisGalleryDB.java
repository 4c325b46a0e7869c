/*
 * ORMLite-mapped row linking a stored URI and its type to a doctor visit and a baby, with a
 * timestamp; the class holds only fields and accessors.
 */
package com.cg.android.babynursingrel.doctorvisit;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.j256.ormlite.field.DatabaseField;

public class DiagnosisGalleryDB {

	/**
	 * Generated by the database on create, so new rows need no setId call.
	 */
	@DatabaseField(columnName = "ID", generatedId = true)
	private int id;

	@DatabaseField(foreign = true, canBeNull = false)
	private BabyInfo babyInfo;

	/**
	 * Stored in DOCTOR_VISIT_ID although the Java field is named moduleID; queries must use the
	 * column name.
	 */
	@DatabaseField(columnName = "DOCTOR_VISIT_ID")
	private int moduleID;

	@DatabaseField(columnName = "TIME")
	private long time;

	@DatabaseField(columnName = "URI_LINK")
	private String uri;

	@DatabaseField(columnName = "GALLERY_TYPE")
	private String type;

	public BabyInfo getBabyInfo() {
		return babyInfo;
	}

	public int getId() {
		return id;
	}

	public int getModuleID() {
		return moduleID;
	}

	public long getTime() {
		return time;
	}

	public String getUri() {
		return uri;
	}

	public String getUriType() {
		return type;
	}

	public void setBabyInfo(BabyInfo babyInfo) {
		this.babyInfo = babyInfo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setModuleID(int moduleID) {
		this.moduleID = moduleID;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setUriType(String type) {
		this.type = type;
	}
}
