/*
 * ORMLite-mapped entity for a nursing position: a generated integer ID, the position text in
 * NURSING_POSITION and a long in TIME. The empty constructor lets ORMLite build instances from
 * rows; the two-argument one leaves id at 0 so the database assigns it on create.
 */
package com.cg.android.babynursingrel.nursing;

import com.j256.ormlite.field.DatabaseField;

public class NursingPositionDB {

    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;

    @DatabaseField(columnName = "NURSING_POSITION")
    private String nursing_position;

    @DatabaseField(columnName = "TIME")
    private long time;

    public NursingPositionDB() {
    }

    public NursingPositionDB(String nursing_position, long time) {
        this.nursing_position = nursing_position;
        this.time = time;
    }

    public int getId() {

        return id;
    }

    public String getNursing_position() {
        return nursing_position;
    }

    public long getTime() {
        return time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNursing_position(String nursing_position) {
        this.nursing_position = nursing_position;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
