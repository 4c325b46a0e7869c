package com.cg.android.babynursingrel.doctorvisit;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite-mapped row for one doctor of the doctor directory. The ID column is generated on insert;
 * doctor visits keep that ID to name their doctor.
 */
public class CustomNewDoctor {

    @DatabaseField(columnName = "ID", generatedId = true)
    private int id;

    @DatabaseField(columnName = "NAME")
    private String name;

    @DatabaseField(columnName = "SPECIALTY")
    private String specialty;

    @DatabaseField(columnName = "PHONE_NO")
    private String phone_no;

    @DatabaseField(columnName = "TIME")
    private long time;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public CustomNewDoctor() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public long getTime() {
        return time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
