/*
 * Plain list entry pairing an id and a display name with a selection flag; BathTimeTypeAdapter
 * reads the name and flag to label each row and show or hide its selection icon.
 */
package com.cg.android.babynursingrel.bathtime;

public class DescriptionType {

    int id;
    String typeName;
    boolean selection;

    public DescriptionType(int id, String typeName, boolean selection) {
        this.id = id;
        this.typeName = typeName;
        this.selection = selection;
    }

    public int getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
