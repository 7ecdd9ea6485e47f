/*
 * Holds one list row: a title and description for display, a hide flag, and an untyped reference
 * to the object behind the row. Only that reference can change after construction, and readers
 * must cast it to the type they expect.
 */
package com.dravoza.sidigeerp.dto;

/**
 * A line of the field and button setup lists: title, description, whether it is hidden, and the object
 * it stands for (oRel, a Campos or a Maetabdet).
 */
public class DTOItem {
    private String title;
    private String description;
    private boolean ocultar;
    private Object oRel;

    public DTOItem(String title, String description, boolean ocultar, Object oRel) {
        this.title = title;
        this.description = description;
        this.ocultar = ocultar;
        this.oRel = oRel;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isOcultar() {
        return ocultar;
    }

    public Object getoRel() {
        return oRel;
    }

    public void setoRel(Object oRel) {
        this.oRel = oRel;
    }
}
