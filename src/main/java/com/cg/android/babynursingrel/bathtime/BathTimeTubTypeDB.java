/*
 * ORMLite-mapped row holding a tub type name and a long time value, with an ID the database
 * generates; the setters let ORMLite or callers fill each column.
 */
package com.cg.android.babynursingrel.bathtime;

import com.j256.ormlite.field.DatabaseField;

public class BathTimeTubTypeDB {

    @DatabaseField(generatedId = true, columnName = "ID")
    private int id;

    @DatabaseField(columnName = "TUBTYPE_NAME")
    private String tub_type;

    @DatabaseField(columnName = "TUBTYPE_TIME")
    private long tub_type_time;


	/**
	 * ORMLite needs this no-argument constructor to build instances when it reads rows.
	 */
	public BathTimeTubTypeDB() {
	}

    /**
     * Leaves id at zero so that ORMLite assigns it when the row is created.
     */
    public BathTimeTubTypeDB(String tub_type, long tub_type_time) {
        this.tub_type = tub_type;
        this.tub_type_time = tub_type_time;
    }

    public int getId() {
        return id;
    }

    public String getTub_type() {
        return tub_type;
    }

    public long getTub_type_time() {
        return tub_type_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTub_type(String tub_type) {
        this.tub_type = tub_type;
    }

    public void setTub_type_time(long tub_type_time) {
        this.tub_type_time = tub_type_time;
    }

}
