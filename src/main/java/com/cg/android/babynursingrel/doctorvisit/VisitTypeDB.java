package com.cg.android.babynursingrel.doctorvisit;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite-mapped row for one doctor visit type; the ID column is generated on insert, so new rows
 * leave id unset.
 */
public class VisitTypeDB {

    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;

    @DatabaseField(columnName = "VISIT_TYPE")
    private String visitType;

    @DatabaseField(columnName = "TIME")
    private long time;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public VisitTypeDB() {
    }

    public VisitTypeDB(String visitType, long time) {
        this.visitType = visitType;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getVisitType() {
        return visitType;
    }

    public long getTime() {
        return time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
