/*
 * ORMLite-mapped row for one doctor-visit attachment, holding the visit id it belongs to, the
 * owning baby, the media URI, its type label and a time value. The adapter queries it by
 * DOCTOR_VISIT_ID, sorted by TIME descending, to choose the newest attachment for a row preview.
 */
package com.cg.android.babynursingrel.doctorvisit;

import com.cg.android.babynursingrel.database.BabyInfo;
import com.j256.ormlite.field.DatabaseField;

/**
 * <p>This is the Visit Type Gallery DB structure for storing the attachment items of doctor visits in database.</p>
 */
public class VisitTypeGalleryDB {

    /**
     * generatedId lets the database assign the id on insert, and ORMLite writes it back to the
     * object on create.
     */
    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;
    /*Id of the doctor visit this attachment belongs to */
    @DatabaseField(columnName = "DOCTOR_VISIT_ID")
    private int moduleID;

    /**
     * As a foreign field only the BabyInfo id column is stored, and canBeNull false rejects rows
     * saved without a baby.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private BabyInfo babyInfo;

    @DatabaseField(columnName = "URI_LINK")
    private String uri;

    /**
     * Compared against "Audio", "Photo" and "Video" by the adapter and the attachment listeners.
     */
    @DatabaseField(columnName = "GALLERY_TYPE")
    private String type;

    /**
     * Sort key for picking the newest attachment of a visit.
     */
    @DatabaseField(columnName = "TIME")
    private long time;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public VisitTypeGalleryDB() {
    }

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
