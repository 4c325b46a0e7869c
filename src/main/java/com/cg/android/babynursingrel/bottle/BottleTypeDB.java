/*
 * ORMLite entity for a bottle type. It holds a name and a long time value in the BOTTLE_TYPE and
 * BOTTLE_TYPE_TIME columns, plus a database-generated ID.
 */
package com.cg.android.babynursingrel.bottle;

import com.j256.ormlite.field.DatabaseField;

public class BottleTypeDB {

    /**
     * The database assigns this ID on insert, so a new object keeps 0 until it is created.
     */
    @DatabaseField(generatedId = true, columnName = "ID")
    private int id;
    @DatabaseField(columnName = "BOTTLE_TYPE")
    private String bottle_type;
    @DatabaseField(columnName = "BOTTLE_TYPE_TIME")
    private long bottle_type_time;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public BottleTypeDB() {

    }

    public BottleTypeDB(String bottle_type, long bottle_type_time) {
        this.bottle_type = bottle_type;
        this.bottle_type_time = bottle_type_time;
    }

    public String getBottle_type() {
        return bottle_type;
    }

    public long getBottle_type_time() {
        return bottle_type_time;
    }

    public int getId() {
        return id;
    }

    public void setBottle_type(String bottle_type) {
        this.bottle_type = bottle_type;
    }

    public void setBottle_type_time(long bottle_type_time) {
        this.bottle_type_time = bottle_type_time;
    }

    public void setId(int id) {
        this.id = id;
    }
}
